/*
 * Hosts the search screen: a drive base activity whose content fragment is a fresh SearchFragment,
 * shown with light status bar icons and with its toolbar hidden.
 */
package com.telvivo.djlx.drive.ui.search;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class SearchActivity extends DriveBaseActivity {

    @Override
    protected void onLogout() {
    }

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume on every resume, so the toolbar stays hidden each time the
        // screen comes back.
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected Fragment getFragment() {
        return SearchFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "搜索";
    }

}
