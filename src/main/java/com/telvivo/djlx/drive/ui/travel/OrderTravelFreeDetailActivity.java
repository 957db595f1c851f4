/*
 * Hosts the free-travel order detail fragment under a light status bar, with a back button and a
 * fixed title.
 */
package com.telvivo.djlx.drive.ui.travel;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class OrderTravelFreeDetailActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        // Light status bar mode is set before the base class builds the activity view.
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return OrderTravelFreeDetailFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        // Fetching the title also turns on back navigation, as a side effect.
        setBackNavigationIcon();
        return "订单详情";
    }
}
