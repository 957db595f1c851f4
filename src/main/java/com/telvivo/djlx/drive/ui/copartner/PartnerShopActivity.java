/*
 * Hosts PartnerShopFragment in a DriveBaseActivity with a dark status bar. It sets a toolbar title
 * and back icon, yet hides the toolbar on every resume.
 */
package com.telvivo.djlx.drive.ui.copartner;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class PartnerShopActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        // The status bar is styled before the base class builds the activity view.
        setStatusBar();
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return PartnerShopFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "门店合伙人";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the toolbar stays hidden even after the title is set.
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected void onLogout() {

    }
}
