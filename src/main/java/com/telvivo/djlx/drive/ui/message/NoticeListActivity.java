/*
 * Hosts NoticeListFragment as this activity's content. It turns on light status bar mode before
 * the base class sets up its view, and it gives a fixed title with back navigation.
 */
package com.telvivo.djlx.drive.ui.message;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class NoticeListActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return NoticeListFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "消息";
    }

}
