/*
 * Two-button confirm dialog built like the one-button variant, wiring ok_btn and
 * libbase_cancel_btn. Callers tell the buttons apart by the id passed to OnClickListener, and
 * either one closes the dialog.
 */
package com.telvivo.base.lib.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.telvivo.base.lib.R;
import com.telvivo.base.lib.base.BaseDialog;

/**
 * 确认框：提示文字 tv_title 由 OnShowListener 填写，确定 ok_btn / 取消两个按钮，点击后关闭
 */
public class MessageTwoAlertDialog extends BaseDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AlertDialog.Builder(requireContext()).setView(R.layout.libbase_dialog_message_two).create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // Both ids are registered in one call, and a layout that lacks either one leaves that
        // button unwired.
        registerClickEvent(R.id.ok_btn, R.id.libbase_cancel_btn);
    }
}
