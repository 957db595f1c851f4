/*
 * Dialog-fragment version of the payment-type picker: it builds an AlertDialog from the pay-type
 * layout with the BTTDialog style, pins its window to the bottom, and waits for the show event to
 * hand the close and two payment-option ids to the base class's click registration.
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

public class PayTypeBottomDialog extends BaseDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AlertDialog.Builder(getContext(), R.style.BTTDialog).setView(R.layout.dialog_pay_type).create();
        dialog.setOnShowListener(this);
        Window window = dialog.getWindow();
        if (window != null)
            window.setGravity(Gravity.BOTTOM);

        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // Done on show because an AlertDialog inflates a layout given by id only while it is being
        // shown, so the views cannot be found earlier.
        registerClickEvent(R.id.tv_close, R.id.ll_ali, R.id.ll_wx);
    }

}
