/*
 * Shows the refund application for a travel order. The host sets a light status bar ahead of the
 * base setup, fills its content with a new RefundTravelApplyFragment, and calls
 * setBackNavigationIcon while returning the toolbar title.
 */
package com.telvivo.djlx.drive.activity;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.RefundTravelApplyFragment;

/**
 * 退款
 */
public class RefundTravelApplyActivity extends BaseActivity {
    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return RefundTravelApplyFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "申请退款";
    }

}
