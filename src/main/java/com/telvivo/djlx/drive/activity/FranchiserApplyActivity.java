/*
 * Hosts FranchiserApplyFragment full screen. It applies setStatusBar, switches to light status-bar
 * text, and then hides the toolbar on every resume so only the fragment's own layout shows.
 */
package com.telvivo.djlx.drive.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.FranchiserApplyFragment;

/**
 * Description: 申请加盟
 */
public class FranchiserApplyActivity extends BaseActivity {

    @Override
    protected void initActivityView() {
        setStatusBar();
        //将状态栏字体颜色设置为浅色
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        super.initActivityView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after super.onResume and again on each resume, so it overrides any toolbar
        // visibility the base class sets during resume.
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected Fragment getFragment() {
        return FranchiserApplyFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "申请加盟";
    }

}
