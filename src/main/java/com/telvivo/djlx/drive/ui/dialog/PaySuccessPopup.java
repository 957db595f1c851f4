/*
 * Centered payment-success popup with a message, a hotline label that opens a dial screen, and two
 * buttons. The message replaces the layout text only when it is non-empty. Both buttons share one
 * OnPaySuccessListener, whose true return keeps the popup open.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 支付成功
 */
public class PaySuccessPopup extends CenterPopupView {

    private OnPaySuccessListener listener;
    private TextView btn_submit;
    private TextView btn_cancel;
    private String mcontent;
    private TextView tv_phone_hot;
    private TextView tv_msg;

    public PaySuccessPopup(Context context, String content, OnPaySuccessListener listener) {
        super(context);
        this.listener = listener;
        this.mcontent = content;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_msg = Views.find(this, R.id.tv_msg);
        tv_phone_hot = Views.find(this, R.id.tv_phone_hot);
        tv_phone_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read again on every tap, while the label below is set only once,
                // so the two can differ if the stored hotline changes while the popup is open.
                String phoneHotLine = AccountUtil.getInstance().getPhoneHotLine();
                AppPageDispatch.beginCallPhoneDialActivity(getContext(), phoneHotLine);
            }
        });
        tv_phone_hot.setText("咨询电话："+ AccountUtil.getInstance().getPhoneHotLine());
        btn_submit = Views.find(this, R.id.btn_submit);
        // Enabled explicitly, overriding whatever enabled state the layout sets.
        btn_submit.setEnabled(true);
        btn_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && listener.onClick(v)) {
                    return;
                }
                dismiss();
            }
        });

        btn_cancel = Views.find(this, R.id.btn_cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same callback as the submit button, so the caller tells the two apart by v's id;
                // false or no listener dismisses.
                if (listener != null && listener.onClick(v)) {
                    return;
                }
                dismiss();
            }
        });

        // Null or empty content leaves the layout's default message in place.
        if(!TextUtils.isEmpty(mcontent)){
            tv_msg.setText(mcontent);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_popup_pay_success;
    }

    public interface OnPaySuccessListener {

        boolean onClick(View v);
    }
}
