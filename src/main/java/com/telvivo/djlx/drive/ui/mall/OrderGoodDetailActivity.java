/*
 * Hosts the order-detail screen. It turns on a light status bar before the base setup runs,
 * supplies an OrderGoodDetailFragment, and sets the toolbar title "订单详情" with a back icon.
 */
package com.telvivo.djlx.drive.ui.mall;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class OrderGoodDetailActivity extends DriveBaseActivity {
    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }
    @Override
    protected Fragment getFragment() {
        return OrderGoodDetailFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "订单详情";
    }
}
