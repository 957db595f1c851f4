/*
 * Hosts the goods order list fragment, created with an empty argument, under a toolbar with a back
 * icon.
 */
package com.telvivo.djlx.drive.ui.mall;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class OrderGoodListActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return OrderGoodListFragment.newInstance("");
    }

    @Override
    public String getToolbarTitle() {
        // Building the title also installs the back navigation icon as a side effect.
        setBackNavigationIcon();
        return "全部订单";
    }
}
