/*
 * Hosts RefundTravelFreeDetailFragment under a fixed refund-details title, with a light status bar
 * and a back navigation icon.
 */
package com.telvivo.djlx.drive.ui.travel;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class RefundTravelFreeDetailActivity extends DriveBaseActivity {
    @Override
    protected void initActivityView() {
        // Set before the base class builds the view.
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return RefundTravelFreeDetailFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "退款详情";
    }
}
