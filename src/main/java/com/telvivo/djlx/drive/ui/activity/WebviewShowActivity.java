/*
 * Hosts WebviewShowFragment, built from the url and info extras, under a toolbar titled by the
 * title extra.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;
import com.telvivo.djlx.drive.ui.fragment.WebviewShowFragment;

public class WebviewShowActivity extends DriveBaseActivity {
    @Override
    protected void initActivityView() {
        // Light status-bar mode is set before the base class builds its view.
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return WebviewShowFragment.newInstance(getIntent().getStringExtra("url"), getIntent().getStringExtra("info"));
    }

    @Override
    public String getToolbarTitle() {
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        // Fallback used when the title extra is null or empty.
        return "详情";
    }
}
