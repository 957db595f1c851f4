/*
 * Hosts SaleServeListFragment, built with an empty string argument, inside the DriveBaseActivity
 * shell with a light status bar and a back icon.
 */
package com.telvivo.djlx.drive.ui.activity;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;
import com.telvivo.djlx.drive.ui.fragment.SaleServeListFragment;

public class SaleServeListActivity extends DriveBaseActivity {
    @Override
    protected void initActivityView() {
        // Status bar mode is applied before the base class builds the activity view.
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return SaleServeListFragment.newInstance("");
    }

    @Override
    public String getToolbarTitle() {
        // Each call to getToolbarTitle also sets the back navigation icon.
        setBackNavigationIcon();
        return "售后服务";
    }
}
