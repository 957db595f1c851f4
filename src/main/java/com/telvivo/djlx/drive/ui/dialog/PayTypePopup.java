/*
 * Bottom popup that shows a price and offers two payment options plus a close view. One internal
 * click handler forwards the close tap and both option taps to the caller's listener and then
 * dismisses the popup, so the caller decides by view id what to do.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.lxj.xpopup.core.BottomPopupView;

/**
 * 支付方式
 */
public class PayTypePopup extends BottomPopupView {

    private OnClickListener mOnClickListener;
    private String mPrice;
    private Activity mAct;
    private TextView tv_close;
    private TextView tv_price;

    public PayTypePopup(Context context, String price, OnClickListener listener) {
        super(context);
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        mAct = (Activity) context;
        mPrice = price;
        mOnClickListener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        tv_close = Views.find(this, R.id.tv_close);
        tv_price = Views.find(this, R.id.tv_price);
        // The price string is shown unformatted after a space and the yuan sign; for example,
        // 12.50 becomes " ￥12.50".
        tv_price.setText(" ￥"+mPrice);
        Views.find(this, R.id.tv_close).setOnClickListener(listener);
        Views.find(this, R.id.ll_ali).setOnClickListener(listener);
        Views.find(this, R.id.ll_wx).setOnClickListener(listener);
    }

    /**
     * Created by a field initializer, so it exists before onCreate attaches it; every click ends
     * in dismiss, even one that matches no branch.
     */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_ali) {//支付宝
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            } else if (v.getId() == R.id.ll_wx) {//微信
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            } else if (v.getId() == R.id.tv_close) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
            dismiss();
        }
    };

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_pay_type;
    }
}
