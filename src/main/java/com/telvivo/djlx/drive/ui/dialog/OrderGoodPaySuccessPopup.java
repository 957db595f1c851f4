/*
 * Centered popup shown after a goods order is paid, with an order button and a cancel view. Both
 * pass the tapped view to the same OnPaySuccessListener, which can tell them apart by id; a true
 * return keeps the popup open, otherwise it dismisses.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 商品订单支付成功
 */
public class OrderGoodPaySuccessPopup extends CenterPopupView {

    private OnPaySuccessListener listener;
    private Button btn_order;
    private TextView btn_cancel;
    private TextView tv_strategy;
    private String mcontent;

    public OrderGoodPaySuccessPopup(Context context, String content, OnPaySuccessListener listener) {
        super(context);
        this.listener = listener;
        this.mcontent = content;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        btn_order = Views.find(this, R.id.btn_order);
        btn_order.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the callback is shared, the caller must check v's id to know whether the
                // order button or the cancel view was tapped.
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
                if (listener != null && listener.onClick(v)) {
                    return;
                }
                dismiss();
            }
        });

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_popup_order_good_pay_success;
    }

    public interface OnPaySuccessListener {

        /**
         * Return true to keep the popup showing after handling the click.
         */
        boolean onClick(View v);
    }
}
