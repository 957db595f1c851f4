/*
 * Hosts a TopicListFragment in the base activity, with light status bar mode and a toolbar titled
 * "选择话题" that uses a close-style back icon.
 */
package com.telvivo.djlx.drive.ui.publish;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

/**
 * 选择话题
 */
public class TopicListActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        // Light status bar mode is set before the base class builds the activity's views.
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected void onLogout() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected Fragment getFragment() {
        return TopicListFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        // The back icon is set at the point where the base class asks for the title.
        setBackNavigationIcon(R.drawable.fanhui_22x_close);
        return "选择话题";
    }

}
