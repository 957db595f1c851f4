/*
 * Hosts PartnerShopFragment full screen on a dark status bar. It hides the base toolbar each time
 * the screen resumes, and it overrides the logout hook with an empty body.
 */
package com.telvivo.djlx.drive.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.PartnerShopFragment;

public class PartnerShopActivity extends BaseActivity {

    @Override
    protected void initActivityView() {
        setStatusBar();
        // Dark mode is applied after setStatusBar, so it is the last status-bar setting before the
        // base setup runs.
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        super.initActivityView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so the toolbar stays hidden even if something shows
        // it again while the activity is stopped.
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected Fragment getFragment() {
        return PartnerShopFragment.newInstance();
    }

    @Override
    protected void onLogout() {

    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "门店合伙人";
    }
}
