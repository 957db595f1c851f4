/*
 * Hosts SearchResultFragment for the search screen. The status bar is set to light mode before the
 * base setup runs. The base toolbar is hidden on every resume, because the fragment provides its
 * own back and close controls.
 */
package com.telvivo.djlx.drive.ui.search;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class SearchResultActivity extends DriveBaseActivity{
    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        getToolbar().setVisibility(View.GONE);
    }
    @Override
    protected Fragment getFragment() {
        return SearchResultFragment.newInstance();
    }
    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "搜索";
    }
    @Override
    protected void onLogout() {

    }
}
