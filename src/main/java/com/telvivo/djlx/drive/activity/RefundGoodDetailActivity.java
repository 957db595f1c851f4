/*
 * Shows the refund details for a goods order. The host switches to a light status bar before the
 * base setup, puts a new RefundGoodDetailFragment in as content, and calls setBackNavigationIcon
 * when supplying the toolbar title.
 */
package com.telvivo.djlx.drive.activity;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.RefundGoodDetailFragment;

/**
 * 退款详情
 */
public class RefundGoodDetailActivity extends BaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return RefundGoodDetailFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "退款详情";
    }
}
