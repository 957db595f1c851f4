/*
 * Hosts the travel order form in a new TravelOrderCreateFragment, with a dark status bar and the
 * toolbar hidden on every resume. Back presses are caught so that leaving the form needs a
 * confirmation.
 */
package com.telvivo.djlx.drive.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.TravelOrderCreateFragment;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class TravelOrderCreateActivity extends BaseActivity {
    @Override
    protected void initActivityView() {
        setStatusBar();
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        super.initActivityView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume() on every resume, so the toolbar is hidden again each time
        // the screen returns.
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected Fragment getFragment() {
        return TravelOrderCreateFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "填写旅游订单";
    }
    @Override
    public void onBackPressed() {
        new XPopup.Builder(this).asConfirm("", "确认关闭订单!", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        }).show();
        return;
    }
}
