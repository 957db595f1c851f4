/*
 * Hosts a FriendNoteListFragment created with an empty info string, with a light status bar and a
 * back icon.
 */
package com.telvivo.djlx.drive.ui.travelnotes;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

/**
 * 好友游记列表
 */

public class FriendNoteListActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return FriendNoteListFragment.newInstance("");
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "游记直播";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar is hidden again on every resume, so the title supplied above is not
        // displayed.
        getToolbar().setVisibility(View.GONE);
    }
}
