/*
 * Hosts LeaderMainFragment as the leader main page, with a light status bar and a back button in
 * the toolbar.
 */
package com.telvivo.djlx.drive.ui.copartner;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

/**
 * <p>
 * <p>
 * <p>
 * <p>
 * 领队主页
 * <p>
 */
public class LeaderMainActivity extends DriveBaseActivity {


    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(LeaderMainActivity.this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return LeaderMainFragment.newInstance();
    }


    @Override
    public String getToolbarTitle() {
        // The back icon is set as a side effect each time the base class asks for the title.
        setBackNavigationIcon();
        return "领队主页";
    }


}
