/*
 * Bottom-aligned AlertDialog built from the goods model number layout with the BTTDialog style.
 * Once the dialog is shown, its submit and close views are registered with BaseDialog's click
 * handling.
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

public class GoodsModelNumDialog extends BaseDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.BTTDialog)
                .setView(R.layout.store_dialog_goods_model_num);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(this);

        Window window = dialog.getWindow();
        if (window != null){
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // Registration waits for onShow, after the dialog has built its content from the layout
        // passed to setView.
        registerClickEvent(R.id.tv_submit, R.id.tv_close);
    }
}
