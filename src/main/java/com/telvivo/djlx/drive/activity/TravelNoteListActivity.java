/*
 * Shows the user's travel-note list through a TravelNoteListFragment, with a light status bar and
 * a fixed toolbar title.
 */
package com.telvivo.djlx.drive.activity;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.TravelNoteListFragment;

public class TravelNoteListActivity extends BaseActivity {
    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        // A new fragment is built on each call and given an empty string as its argument.
        return TravelNoteListFragment.newInstance("");
    }

    @Override
    public String getToolbarTitle() {
        // Setting the back icon is a side effect of asking for the title.
        setBackNavigationIcon();
        return "我的游记";
    }
}
