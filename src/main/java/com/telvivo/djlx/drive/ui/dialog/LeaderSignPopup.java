/*
 * Centered prompt with three actions. The hotline text shows and dials the support number from
 * AccountUtil. The submit button opens the franchiser description page for the city of the current
 * operating location, then dismisses. Cancel only dismisses.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.lxj.xpopup.core.CenterPopupView;

public class LeaderSignPopup extends CenterPopupView {

    private TextView tv_phone_hot;
    private TextView tv_strategy;
    private TextView btn_cancel;

    private String mcontent;

    public LeaderSignPopup(@NonNull Context context, String content) {
        super(context);
        this.mcontent = content;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_popup_leader_sign;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        tv_phone_hot = Views.find(this, R.id.tv_phone_hot);
        tv_phone_hot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the number again on each tap instead of from the label, so the dial uses
                // the current AccountUtil value. The popup stays open after dialing.
                String phone = AccountUtil.getInstance().getPhoneHotLine();
                AppPageDispatch.beginCallPhoneDialActivity(getContext(), phone);
            }
        });
        tv_phone_hot.setText("咨询电话：" + AccountUtil.getInstance().getPhoneHotLine());

        Views.find(this, R.id.btn_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getOptLocation is dereferenced directly, so it must be non-null whenever the
                // button is tapped.
                String city = AccountUtil.getInstance().getOptLocation().city;
                AppPageDispatch.beginFranchiserDescActivity(getContext(), city);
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

}
