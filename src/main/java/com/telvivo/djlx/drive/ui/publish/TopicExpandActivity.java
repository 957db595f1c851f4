/*
 * Hosts TopicExpandFragment for the topic id read from the "key_id" extra, which is 0 when the
 * extra is missing, with a light status bar, a back icon and an empty toolbar title.
 */
package com.telvivo.djlx.drive.ui.publish;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

/**
 * 话题详情页面
 */
public class TopicExpandActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        // Light mode is set before the base class builds the view.
        QMUIStatusBarHelper.setStatusBarLightMode(this);//状态栏使用浅色模式
        super.initActivityView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onLogout() {

    }

    @Override
    protected Fragment getFragment() {
        int id = getIntent().getIntExtra("key_id", 0);
        TopicExpandFragment fragment = TopicExpandFragment.newInstance(id, "mSearch", "mcity");
        return fragment;
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "";
    }
}
