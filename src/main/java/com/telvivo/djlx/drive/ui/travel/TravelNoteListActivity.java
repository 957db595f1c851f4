/*
 * Hosts TravelNoteListFragment, created with an empty string argument, under a toolbar titled
 * "我的游记" with a back icon, and sets the status bar to light mode before the base view setup.
 */
package com.telvivo.djlx.drive.ui.travel;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class TravelNoteListActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return TravelNoteListFragment.newInstance("");
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "我的游记";
    }
}
