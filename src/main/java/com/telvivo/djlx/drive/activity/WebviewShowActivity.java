/*
 * Opens a WebviewShowFragment with the url and info extras from the intent, under a light status
 * bar. The toolbar shows the title extra, or a fixed fallback when none is given.
 */
package com.telvivo.djlx.drive.activity;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.WebviewShowFragment;

public class WebviewShowActivity extends BaseActivity {
    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        // Clears the back icon by passing null, as a side effect of building the fragment.
        setBackNavigationIcon(null);
        return WebviewShowFragment.newInstance(getIntent().getStringExtra("url"),getIntent().getStringExtra("info"));
    }

    @Override
    public String getToolbarTitle() {
        String title = getIntent().getStringExtra("title");
        // TextUtils.isEmpty is true for both null and "", so a missing or blank title extra falls
        // back to the fixed text.
        if(!TextUtils.isEmpty(title)){
            return title;
        }else {
            return "详情";
        }
    }
}
