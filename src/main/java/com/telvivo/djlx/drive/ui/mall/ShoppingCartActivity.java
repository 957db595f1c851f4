/*
 * Hosts the shopping cart screen: the base activity shows the NaviShopCartFragment returned by
 * getFragment, sets a light status bar before base view setup, and hides the toolbar on every
 * resume despite setting its title.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class ShoppingCartActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected Fragment getFragment() {
        return NaviShopCartFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "购物车";
    }

}
