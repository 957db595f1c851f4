/*
 * Hosts SettingFragment under a toolbar titled 系统设置 with a back icon, and switches the status bar
 * to light mode before the base class builds the view.
 */
package com.telvivo.djlx.drive.ui.mine;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class SettingActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return SettingFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "系统设置";
    }
}
