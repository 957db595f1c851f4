/*
 * Hosts one OrderTravelListFragment created with an empty info string, under a light status bar
 * and a toolbar showing a back icon and the all-orders title.
 */
package com.telvivo.djlx.drive.ui.travel;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class OrderTravelListActivity extends DriveBaseActivity {


    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return OrderTravelListFragment.newInstance("");
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "全部订单";
    }

}
