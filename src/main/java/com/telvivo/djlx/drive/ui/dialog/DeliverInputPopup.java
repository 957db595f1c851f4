/*
 * Centered form for a courier company and a tracking number, prefilled from the constructor
 * values. The confirm button reads both fields and stops with a short toast when either is empty.
 * Otherwise it passes both values to the listener and dismisses. The close text and close button
 * dismiss without calling the listener.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvivo.base.lib.utils.Msgs;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.lxj.xpopup.core.CenterPopupView;

public class DeliverInputPopup extends CenterPopupView {

    private String mContent;
    private String mNumber;

    private TextView tv_close;
    private Button btn_close;
    private Button btn_sure;

    private EditText et_company;
    private EditText et_number;

    private OnDeliverInputListener mlistener;

    public DeliverInputPopup(@NonNull Context context, String content, String number, OnDeliverInputListener listener) {
        super(context);
        this.mContent = content;
        this.mNumber = number;
        this.mlistener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_popup_deliver_input;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        et_company = Views.find(this, R.id.et_company);
        et_number = Views.find(this, R.id.et_number);

        // The prefill happens only once the views are found here. A null argument shows as an
        // empty field, because TextView treats null text as empty.
        et_company.setText(mContent);
        et_number.setText(mNumber);

        tv_close = Views.find(this, R.id.tv_close);
        tv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_close = Views.find(this, R.id.btn_close);
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_sure = Views.find(this, R.id.btn_sure);
        btn_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String company = et_company.getText().toString();
                String number = et_number.getText().toString();
                // The company is checked before the number, so with both empty only the company
                // message appears. Whitespace-only input passes, since TextUtils.isEmpty checks
                // only length.
                if (TextUtils.isEmpty(company)) {
                    Msgs.shortToast(getContext(), "快递公司不能为空");
                    return;
                }
                if (TextUtils.isEmpty(number)) {
                    Msgs.shortToast(getContext(), "快递单号不能为空");
                    return;
                }
                if (mlistener != null) {
                    mlistener.onInput(company, number);
                }
                // Dismisses after valid input even when no listener is set.
                dismiss();
            }
        });
    }

    public interface OnDeliverInputListener {
        void onInput(String company, String number);
    }
}
