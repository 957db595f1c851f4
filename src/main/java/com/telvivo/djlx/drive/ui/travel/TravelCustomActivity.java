/*
 * Hosts TravelCustomFragment for the advanced customization screen, with a dark status bar set up
 * before the base view.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

/**
 * 高级定制
 */

public class TravelCustomActivity extends DriveBaseActivity {


    @Override
    protected void initActivityView() {
        setStatusBar();
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        super.initActivityView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the base toolbar is hidden again each time the screen comes
        // back.
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected Fragment getFragment() {
        return TravelCustomFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "高级定制";
    }
}
