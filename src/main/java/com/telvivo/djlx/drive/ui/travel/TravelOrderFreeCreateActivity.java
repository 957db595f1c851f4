/*
 * Hosts the fragment that fills in a free-travel order. The screen has a dark status bar and a
 * hidden toolbar. The back key asks for confirmation before the screen closes.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * 自由行 填写订单
 */
public class TravelOrderFreeCreateActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        // Status bar styling is applied before the base class builds the activity view.
        setStatusBar();
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        super.initActivityView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super on every resume, so the toolbar is hidden again each time the screen
        // comes back.
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected Fragment getFragment() {
        return TravelFreeOrderCreateFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        // Setting the back icon is a side effect of the base class asking for the title.
        setBackNavigationIcon();
        return "填写订单";
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back closes the screen only when the dialog is
        // confirmed; dismissing the dialog keeps the order form open.
        new XPopup.Builder(this)
                .asConfirm("", "确认关闭订单!", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                })
                .show();
    }
}
