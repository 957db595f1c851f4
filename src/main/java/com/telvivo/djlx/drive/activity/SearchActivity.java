/*
 * Hosts the search page around a new SearchFragment. It sets a light status bar before the base
 * setup and overrides onLogout with an empty body.
 */
package com.telvivo.djlx.drive.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.SearchFragment;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume after super.onResume, so the toolbar stays hidden while the page is
        // visible. The title and back icon set in getToolbarTitle therefore never show.
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected Fragment getFragment() {
        return SearchFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "搜索";
    }

    // 退出登录时不做处理
    @Override
    protected void onLogout() {}
}
