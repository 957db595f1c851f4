/*
 * Hosts TravelAdvancedListFragment, created with an empty string. A light status bar is set before
 * base setup, and the toolbar title comes from the "key_title" extra, falling back to the default
 * text.
 */
package com.telvivo.djlx.drive.ui.travel;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class TravelAdvancedListActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return TravelAdvancedListFragment.newInstance("");
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        String stringExtra = getIntent().getStringExtra("key_title");
        return stringExtra == null ? "高级定制" : stringExtra;
    }
}
