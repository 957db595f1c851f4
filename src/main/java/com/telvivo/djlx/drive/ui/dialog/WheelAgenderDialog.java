/*
 * Shows a dialog anchored to the bottom of the screen, with content from the dialog_wheel_age_view
 * layout, and wires its cancel and submit buttons. onCreateDialog builds the AlertDialog and
 * registers this fragment as its show listener. That way onShow runs once the dialog is displayed
 * and can register the clicks.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.djlx.drive.R;

public class WheelAgenderDialog extends BaseDialog {
    private int mViewID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.BTTDialog)
                .setView(R.layout.dialog_wheel_age_view)
                .create();
        dialog.setOnShowListener(this);
        // 设置窗口显示的位置
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);

        // Click registration happens here rather than in onCreateDialog, so it runs only after the
        // dialog's content view has been set up on show.
        registerClickEvent(R.id.cancle,R.id.submit);
    }

}
