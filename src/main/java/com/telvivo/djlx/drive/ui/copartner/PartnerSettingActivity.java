/*
 * Hosts PartnerSettingFragment under a toolbar titled with the system-settings label and a back
 * icon. It turns on the light status bar before the base class builds the view.
 */
package com.telvivo.djlx.drive.ui.copartner;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class PartnerSettingActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return PartnerSettingFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "系统设置";
    }

}
