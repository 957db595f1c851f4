/*
 * Hosts the franchise application screen with the toolbar hidden and dark status bar icons, and
 * shows either the application fragment or the upgrade fragment.
 */
package com.telvivo.djlx.drive.ui.copartner;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class FranchiserApplyActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        setStatusBar();
        //沉浸式状态栏
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        super.initActivityView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getToolbar().setVisibility(View.GONE);
    }

    private boolean isUpgrade;
    @Override
    protected Fragment getFragment() {
        // Intent extra key_flag, false when absent, selects the upgrade fragment instead of the
        // plain application fragment.
        isUpgrade = getIntent().getBooleanExtra("key_flag", false);

        if (isUpgrade) {
            return FranchiserApplyUpgradeFragment.newInstance();
        }
        return FranchiserApplyFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "申请加盟";
    }
}
