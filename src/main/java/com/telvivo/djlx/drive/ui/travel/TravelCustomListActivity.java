/*
 * Screen for the user's own advanced customization requests. It sets a light status bar before the
 * base layout, shows a back icon with a fixed title, and hosts a TravelCustomListFragment created
 * with an empty string.
 */
package com.telvivo.djlx.drive.ui.travel;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

/**
 * 我的高级定制
 */
public class TravelCustomListActivity extends DriveBaseActivity {
    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return TravelCustomListFragment.newInstance("");
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "我的高级定制";
    }

}
