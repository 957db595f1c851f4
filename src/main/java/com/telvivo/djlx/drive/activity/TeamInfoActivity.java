/*
 * Shows the team description screen through a new TeamInfoFragment, with a light status bar and a
 * fixed toolbar title.
 */
package com.telvivo.djlx.drive.activity;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.TeamInfoFragment;

public class TeamInfoActivity extends BaseActivity {
    @Override
    protected void initActivityView() {
        // The status bar mode is set before super.initActivityView() runs.
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return TeamInfoFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        // Setting the back icon is a side effect of asking for the title.
        setBackNavigationIcon();
        return "团队说明";
    }
}
