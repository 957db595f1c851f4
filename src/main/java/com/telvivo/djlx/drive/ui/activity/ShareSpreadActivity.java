/*
 * Hosts ShareSpreadFragment with a dark status bar and hides the base toolbar on every resume, so
 * the title it supplies is not shown. onLogout is overridden with an empty body, so the base
 * class's logout handling is skipped for this screen.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;
import com.telvivo.djlx.drive.ui.fragment.ShareSpreadFragment;

public class ShareSpreadActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        setStatusBar();
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        super.initActivityView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the base class's onResume, so the toolbar is hidden again each time the
        // screen comes back.
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected Fragment getFragment() {
        return ShareSpreadFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "分享推广";
    }

    @Override
    protected void onLogout() {
        // 登出时不做处理
    }
}
