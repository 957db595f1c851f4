/*
 * Shows BindPhoneFragment in the BaseActivity shell with a light status bar and a back-enabled
 * toolbar titled 手机绑定 (phone binding).
 */
package com.telvivo.djlx.drive.ui.activity;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.fragment.BindPhoneFragment;

/**
 * 手机绑定
 */
public class BindPhoneActivity extends BaseActivity{
    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return BindPhoneFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        // The back icon is registered each time the base class asks for the title.
        setBackNavigationIcon();
        return "手机绑定";
    }
}
