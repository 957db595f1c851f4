/*
 * Shows the share-and-promote screen through a new ShareSpreadFragment, with a dark status bar and
 * the toolbar hidden each time the activity resumes.
 */
package com.telvivo.djlx.drive.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.ShareSpreadFragment;

public class ShareSpreadActivity extends BaseActivity {
    @Override
    protected void initActivityView() {
        setStatusBar();
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        super.initActivityView();
    }

    /**
     * Left empty, so a logout does nothing to this screen.
     */
    @Override
    protected void onLogout() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume() on every resume, so the toolbar is hidden again each time
        // the screen returns to the foreground.
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected Fragment getFragment() {
        return ShareSpreadFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        // The back icon is set as a side effect whenever the title is asked for.
        setBackNavigationIcon();
        return "分享推广";
    }
}
