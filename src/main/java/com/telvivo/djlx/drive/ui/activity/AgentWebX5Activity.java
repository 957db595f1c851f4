/*
 * Hosts one WebviewShowFragment under a light status bar. The "url" extra is passed to it either
 * as a web address or as HTML content, and the toolbar title comes from the "title" extra.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;
import com.telvivo.djlx.drive.ui.fragment.WebviewShowFragment;

/**
 * 网页展示（系统 WebView）。extra "url" 可为网址，也可为 HTML 内容。
 */
public class AgentWebX5Activity extends DriveBaseActivity {
    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        String url = getIntent().getStringExtra("url");
        // isNetworkUrl accepts only http and https addresses, so anything else, including a null
        // or empty extra, goes in the second argument as HTML content.
        if (URLUtil.isNetworkUrl(url)) {
            return WebviewShowFragment.newInstance(url, null);
        }
        return WebviewShowFragment.newInstance(null, url);
    }

    @Override
    public String getToolbarTitle() {
        // Besides returning the title, this call turns on the back navigation icon as a side
        // effect.
        setBackNavigationIcon();
        return getIntent().getStringExtra("title");
    }
}
