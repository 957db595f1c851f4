/*
 * Hosts a TravelDestinateListFragment created with an empty info string, switches the status bar
 * to light mode before the base view setup, and titles the screen with the intent's "key_title",
 * or "落地自驾" when that is absent.
 */
package com.telvivo.djlx.drive.ui.travel;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class TravelDestinateListActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return TravelDestinateListFragment.newInstance("");
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        String title = getIntent().getStringExtra("key_title");
        if (title == null) {
            title = "落地自驾";
        }
        return title;
    }
}
