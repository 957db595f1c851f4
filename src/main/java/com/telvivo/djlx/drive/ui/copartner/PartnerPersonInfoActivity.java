/*
 * Hosts PartnerPersonInfoFragment under a toolbar titled for editing profile data, with a back
 * icon, switching the status bar to light mode before the base class builds the view.
 */
package com.telvivo.djlx.drive.ui.copartner;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class PartnerPersonInfoActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);//状态栏文字设置黑色
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return PartnerPersonInfoFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "编辑资料";
    }

}
