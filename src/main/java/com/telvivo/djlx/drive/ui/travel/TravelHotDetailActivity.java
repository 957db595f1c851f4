/*
 * Full-screen host for the seasonal hot-topics page: it supplies TravelHotDetailFragment as its
 * content, sets a dark status bar before the base class builds the view, hides the toolbar on each
 * resume and does nothing on logout.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

/**
 * 当季热门，页面
 */
public class TravelHotDetailActivity extends DriveBaseActivity {
    @Override
    protected void initActivityView() {
        setStatusBar();
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        super.initActivityView();
    }

    @Override
    protected void onLogout() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected Fragment getFragment() {
        return TravelHotDetailFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "当季热门";
    }
}
