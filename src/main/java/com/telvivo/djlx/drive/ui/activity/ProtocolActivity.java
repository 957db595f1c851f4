/*
 * Hosts ProtocolFragment inside the DriveBaseActivity shell, with a light status bar, a back icon
 * and a fixed toolbar title.
 */
package com.telvivo.djlx.drive.ui.activity;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;
import com.telvivo.djlx.drive.ui.fragment.ProtocolFragment;

/**
 * 类描述：用户协议及隐私政策
 */
public class ProtocolActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        // Status bar mode is applied before the base class builds the activity view.
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return ProtocolFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        // Each call to getToolbarTitle also sets the back navigation icon.
        setBackNavigationIcon();
        return "用户协议隐私协议";
    }
}
