/*
 * Hosts the order-filling screen: it sets a light status bar, puts GoodOrderCreate2Fragment in the
 * content area, and gives the toolbar a back icon and the title "填写订单".
 */
package com.telvivo.djlx.drive.ui.mall;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class GoodOrderCreateActivity extends DriveBaseActivity
{
    @Override protected void initActivityView()
    {
        // Light status-bar mode is set before the base class builds the activity view.
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override protected Fragment getFragment()
    {
        return GoodOrderCreate2Fragment.newInstance();
    }

    @Override public String getToolbarTitle()
    {
        // The back icon is set as a side effect each time the base class asks for the title.
        setBackNavigationIcon();
        return "填写订单";
    }


}
