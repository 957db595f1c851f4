/*
 * Bottom popup offering full payment or a deposit, with the deposit line showing the per-person
 * fee. Both options share one handler that passes the clicked view to the caller's listener and
 * then always dismisses, so the caller picks the option by view id.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.lxj.xpopup.core.BottomPopupView;

public class TravelOrderDepositHintBottomPopup extends BottomPopupView {

    View.OnClickListener listener;

    /**
     * Created with the instance, so it is ready before onCreate attaches it to both options.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onClick(view);
            }
            TravelOrderDepositHintBottomPopup.this.dismiss();
        }
    };

    private Context mContext;
    private String fee;

    public TravelOrderDepositHintBottomPopup(@NonNull Context context,String fee, View.OnClickListener listener) {
        super(context);
        this.mContext = context;
        this.fee=fee;
        this.listener = listener;

    }


    @Override
    protected void onCreate() {
        super.onCreate();

        TextView tv_all = Views.find(this, R.id.tv_all);
        TextView tv_deposit = Views.find(this, R.id.tv_deposit);
        // The fee is inserted by %s exactly as given. For example, a fee of "200" yields
        // "定金（￥200/人）,成团后支付尾款".
        tv_deposit.setText(String.format("定金（￥%s/人）,成团后支付尾款",fee));
        tv_all.setOnClickListener(onClickListener);
        tv_deposit.setOnClickListener(onClickListener);

    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_travel_order_deposit_hint;
    }
}
