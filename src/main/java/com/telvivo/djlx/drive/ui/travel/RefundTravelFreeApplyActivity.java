/*
 * Hosts RefundTravelFreeApplyFragment as the refund-application page for free trips, with a light
 * status bar, a back icon and the title "申请退款".
 */
package com.telvivo.djlx.drive.ui.travel;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

/**
 * 免费旅游 退款申请
 */
public class RefundTravelFreeApplyActivity extends DriveBaseActivity {
    @Override
    protected void initActivityView() {
        // 状态栏 亮色
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return RefundTravelFreeApplyFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        // The back icon is set as a side effect whenever the base class asks for the title.
        setBackNavigationIcon();

        return "申请退款";
    }
}
