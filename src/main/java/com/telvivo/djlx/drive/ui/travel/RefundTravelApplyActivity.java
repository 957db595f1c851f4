/*
 * Hosts RefundTravelApplyFragment in a base activity, with a light status bar and a
 * back-navigation toolbar titled 申请退款.
 */
package com.telvivo.djlx.drive.ui.travel;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class RefundTravelApplyActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return RefundTravelApplyFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        // The back icon is set while the base class requests the title.
        setBackNavigationIcon();
        return "申请退款";
    }
}
