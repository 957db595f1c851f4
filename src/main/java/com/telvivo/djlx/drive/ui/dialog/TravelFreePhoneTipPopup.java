/*
 * Centered tip popup with a close control and a confirm button. Close only dismisses. Confirm
 * first forwards the click to the caller's listener, if one is set, and then always dismisses, so
 * the caller cannot keep the popup open.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.lxj.xpopup.core.CenterPopupView;

public class TravelFreePhoneTipPopup extends CenterPopupView {
    private TextView tv_close;
    private View.OnClickListener listener;
    private Context context;

    public TravelFreePhoneTipPopup(@NonNull Context context, View.OnClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_close = Views.find(this, R.id.tv_close);
        tv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Views.find(this, R.id.btn_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it sees the popup still showing.
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_popup_travel_free_phone_tip;
    }

}
