/*
 * Hosts the account-deletion feedback fragment under a light status bar, with a back button and a
 * fixed toolbar title.
 */
package com.telvivo.djlx.drive.ui.activity;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;
import com.telvivo.djlx.drive.ui.fragment.FeedbackLogoffFragment;

/**
 * 注销账号意见反馈
 */
public class FeedbackLogoffActivity extends DriveBaseActivity {
    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return FeedbackLogoffFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        // Besides returning the fixed title, this turns on the back navigation icon as a side
        // effect.
        setBackNavigationIcon();
        return "注销账号";
    }
}
