/*
 * Bottom popup that offers two withdrawal rows. Tapping one opens the take-cash screen with a type
 * code of 2 for ll_ali or 1 for ll_wx. Every click the shared listener receives, including the
 * close text, ends by dismissing the popup.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.ShareInfoBean;
import com.lxj.xpopup.core.BottomPopupView;

/**
 * 提现
 */

public class AccountCashPopup extends BottomPopupView {

    /**
     * The context must be an Activity, because the cast throws ClassCastException for any other
     * Context.
     */
    public AccountCashPopup(Context context, ShareInfoBean info) {
        super(context);
        this.mAct = (Activity) context;
    }

    private Activity mAct;
    private TextView tv_close;
    private Button btn_cancel;

    @Override
    protected void onCreate() {
        super.onCreate();

        tv_close = Views.find(this, R.id.tv_close);
        Views.find(this, R.id.tv_close).setOnClickListener(listener);
        Views.find(this, R.id.ll_ali).setOnClickListener(listener);
        Views.find(this, R.id.ll_wx).setOnClickListener(listener);
    }

    /**
     * One listener serves all three views; a click on a view other than the two rows skips
     * navigation and only dismisses.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_ali) {
                AppPageDispatch.beginTakeCashActivity(mAct, 2);
            } else if (v.getId() == R.id.ll_wx) {
                AppPageDispatch.beginTakeCashActivity(mAct, 1);
            }
            dismiss();
        }
    };

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_account_cash;
    }

}
