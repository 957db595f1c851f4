/*
 * Hosts the full goods list: it sets a light status bar, builds GoodTotalListFragment from the
 * intent's "key_info" string extra, and shows a back icon with the title 商品列表.
 */
package com.telvivo.djlx.drive.ui.mall;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class GoodTotalListActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        String key_info = getIntent().getStringExtra("key_info");
        return GoodTotalListFragment.newInstance(key_info);
    }



    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "商品列表";
    }
}
