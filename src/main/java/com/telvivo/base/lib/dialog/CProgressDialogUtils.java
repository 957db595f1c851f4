/*
 * One process-wide progress dialog held in a static field. Showing a new one always closes the
 * previous one first.
 */
package com.telvivo.base.lib.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 全局一个的加载中对话框
 */
public class CProgressDialogUtils {

    private static ProgressDialog sDialog;

    public static void showProgressDialog(Activity activity) {
        cancelProgressDialog();
        if (activity.isFinishing()) {
            return;
        }
        sDialog = new ProgressDialog(activity);
        sDialog.setMessage("加载中...");
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();
    }

    public static void cancelProgressDialog() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        // Reset even when the dialog was not showing, so no reference to an old activity's dialog
        // remains.
        sDialog = null;
    }
}
