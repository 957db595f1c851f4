/*
 * Hosts the Alipay payout account screen. It switches the status bar to light mode before the base
 * setup runs, supplies AliPayAccountFragment as its content and titles the toolbar 收款账户 with a
 * back icon.
 */
package com.telvivo.djlx.drive.ui.mine;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

/**
 * 支付宝账户
 */
public class AliPayAccountActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);//设置状态栏白色
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return AliPayAccountFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "收款账户";
    }
}
