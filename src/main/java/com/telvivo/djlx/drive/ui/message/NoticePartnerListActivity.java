/*
 * Hosts NoticePartnerListFragment as its page, with a light status bar and a back icon beside the
 * title.
 */
package com.telvivo.djlx.drive.ui.message;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class NoticePartnerListActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        // Light mode is set before the base class builds the activity view.
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return NoticePartnerListFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        // The back icon is set as a side effect of supplying the title.
        setBackNavigationIcon();

        return "消息";
    }

}
