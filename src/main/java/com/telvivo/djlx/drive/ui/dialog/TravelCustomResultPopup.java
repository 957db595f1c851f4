/*
 * Centered result popup whose submit and cancel buttons both simply dismiss it. The content string
 * and listener are stored at construction, and the layout comes from
 * dialog_popup_travel_custom_result.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.lxj.xpopup.core.CenterPopupView;

public class TravelCustomResultPopup extends CenterPopupView {
    private String mcontent;
    private TextView tv_strategy;
    private TextView btn_cancel;
    private OnTravelCustomResultListener listener;

    public TravelCustomResultPopup(@NonNull Context context, String content, OnTravelCustomResultListener listener) {
        super(context);
        this.listener = listener;
        this.mcontent = content;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Submit only closes the popup; no callback runs before the dismissal.
        Views.find(this, R.id.btn_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_cancel = Views.find(this, R.id.btn_cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_popup_travel_custom_result;
    }

    public interface OnTravelCustomResultListener {
        boolean onClick(View v);
    }
}
