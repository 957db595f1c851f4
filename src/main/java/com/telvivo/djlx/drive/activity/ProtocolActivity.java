/*
 * Shows the software usage agreement: a BaseActivity host that switches the status bar to light
 * mode before the base setup, fills its content with a new ProtocolFragment, and calls
 * setBackNavigationIcon while returning the agreement title for the toolbar.
 */
package com.telvivo.djlx.drive.activity;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.ProtocolFragment;

/**
 * 软件使用协议
 */
public class ProtocolActivity extends BaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return ProtocolFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "用户协议隐私协议";
    }

}
