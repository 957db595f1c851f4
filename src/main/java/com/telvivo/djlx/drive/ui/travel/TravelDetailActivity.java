/*
 * Hosts TravelDetailFragment as the travel detail screen. It switches the status bar to dark mode
 * before the base class builds the view, and hides the base toolbar each time the screen resumes.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

/**
 * 旅游详情页
 */

public class TravelDetailActivity extends DriveBaseActivity {


    @Override
    protected void initActivityView() {
        this.setStatusBar();
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return TravelDetailFragment.newInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();

        getToolbar().setVisibility(View.GONE);
    }

    @Override
    public String getToolbarTitle() {
        // Sets the back navigation icon as a side effect whenever the base class asks for the
        // title.
        setBackNavigationIcon();
        return "旅游详情页";
    }

    @Override
    protected void onLogout() {

    }
}
