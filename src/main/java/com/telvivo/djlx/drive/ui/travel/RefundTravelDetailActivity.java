/*
 * Hosts RefundTravelDetailFragment: it sets a light status bar before the base view setup, and the
 * toolbar gets a back icon and the title "退款详情".
 */
package com.telvivo.djlx.drive.ui.travel;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class RefundTravelDetailActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return RefundTravelDetailFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "退款详情";
    }
}
