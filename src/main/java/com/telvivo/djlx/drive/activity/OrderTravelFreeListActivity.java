/*
 * Lists the user's free-travel orders by hosting OrderTravelFreeListFragment under a light status
 * bar, with a back-enabled toolbar titled 我的自由行.
 */
package com.telvivo.djlx.drive.activity;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.OrderTravelFreeListFragment;

/**
 * 类描述：我的自由行
 */
public class OrderTravelFreeListActivity extends BaseActivity {
    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        // The fragment is created with an empty string argument.
        return OrderTravelFreeListFragment.newInstance("");
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "我的自由行";
    }

}
