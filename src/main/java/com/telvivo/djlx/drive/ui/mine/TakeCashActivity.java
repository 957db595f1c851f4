/*
 * Hosts TakeCashFragment inside the drive base activity, with light status bar mode set before
 * base view setup and a back icon added when the toolbar title is requested.
 */
package com.telvivo.djlx.drive.ui.mine;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class TakeCashActivity extends DriveBaseActivity {
    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return TakeCashFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "提现";
    }
}
