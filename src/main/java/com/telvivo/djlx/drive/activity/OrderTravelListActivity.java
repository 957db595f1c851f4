/*
 * Lists all travel orders by hosting OrderTravelListFragment under a light status bar, with a
 * back-enabled toolbar titled 全部订单.
 */
package com.telvivo.djlx.drive.activity;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.OrderTravelListFragment;

/**
 * 类描述：全部订单-旅游
 */
public class OrderTravelListActivity extends BaseActivity {
    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        // The fragment is created with an empty string argument.
        return OrderTravelListFragment.newInstance("");
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "全部订单";
    }

}
