/*
 * Bottom-aligned AlertDialog built from the goods model detail layout with the BTTDialog style.
 * Its submit view is registered for clicks once the dialog is shown. Every registered click goes
 * to mClickListener with the dialog, the clicked view and -1.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.djlx.drive.R;

/**
 * 商品规格弹窗
 */
public class GoodsModelNumDetailDialog extends BaseDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.BTTDialog)
                .setView(R.layout.store_dialog_goods_model_num_detail);
        AlertDialog dialog = builder.create();
        // Listens for its own show event so that onShow can register clicks once the layout's
        // views are in place.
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
        registerClickEvent(R.id.btn_submit);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click does nothing and the dialog stays open.
        if (mClickListener != null) {
            mClickListener.onClick(getDialog(), v, -1);
        }
    }
}
