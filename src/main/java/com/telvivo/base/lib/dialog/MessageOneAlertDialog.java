/*
 * One-button message dialog that builds an AlertDialog from its own layout and registers itself as
 * the show listener. Once shown, it wires ok_btn, so a click notifies the click listener and
 * dismisses the dialog.
 */
package com.telvivo.base.lib.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.telvivo.base.lib.R;
import com.telvivo.base.lib.base.BaseDialog;

/**
 * 单按钮提示框：提示文字 tv_title 由 OnShowListener 填写，点确定 ok_btn 关闭
 */
public class MessageOneAlertDialog extends BaseDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AlertDialog.Builder(requireContext()).setView(R.layout.libbase_dialog_message_one).create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // super runs the caller's OnShowListener first, so the text can be filled in before the
        // button is wired.
        super.onShow(dialog);
        registerClickEvent(R.id.ok_btn);
    }
}
