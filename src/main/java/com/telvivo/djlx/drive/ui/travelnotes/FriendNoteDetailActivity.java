/*
 * Hosts the travel-note detail fragment on a screen with a light status bar, a back icon and the
 * title 游记详情.
 */
package com.telvivo.djlx.drive.ui.travelnotes;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class FriendNoteDetailActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        //设置状态栏浅色模式
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        // The fragment is always created with an empty string argument.
        return FriendNoteDetailFragment.newInstance("");
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "游记详情";
    }
}
