/*
 * Shows a goods order's detail by hosting OrderGoodDetailFragment under a light status bar, with a
 * back-enabled toolbar titled 订单详情.
 */
package com.telvivo.djlx.drive.activity;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.OrderGoodDetailFragment;

/**
 * 类描述：商品订单详情
 */
public class OrderGoodDetailActivity extends BaseActivity {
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
        // Asking for the title also installs the back navigation icon as a side effect.
        setBackNavigationIcon();
        return "订单详情";
    }
}
