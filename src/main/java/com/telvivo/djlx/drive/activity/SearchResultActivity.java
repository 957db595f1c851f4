/*
 * Hosts the search results page around a new SearchResultFragment. It sets a light status bar
 * before the base setup and overrides onLogout with an empty body.
 */
package com.telvivo.djlx.drive.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.SearchResultFragment;

/**
 * 搜索页面
 */
public class SearchResultActivity extends BaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hidden again on every resume, after super.onResume, so the toolbar stays gone while the
        // page is shown. The title and back icon from getToolbarTitle do not appear.
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected Fragment getFragment() {
        return SearchResultFragment.newInstance();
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
