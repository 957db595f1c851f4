/*
 * Hosts PartnerSettingFragment inside the shared BaseActivity shell. It gives the fragment through
 * getFragment and the title through getToolbarTitle, and it sets a light status bar first.
 */
package com.telvivo.djlx.drive.activity;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.PartnerSettingFragment;

public class PartnerSettingActivity extends BaseActivity {
    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return PartnerSettingFragment.newInstance();
    }

    /**
     * Asking for the title also turns on the back icon, so the icon is set up whenever the base
     * class reads the title.
     */
    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "系统设置";
    }
}
