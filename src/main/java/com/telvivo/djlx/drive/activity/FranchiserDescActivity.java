/*
 * Hosts FranchiserDescFragment full screen. It applies setStatusBar with dark status-bar text and
 * hides the toolbar on every resume, so the title is never visible.
 */
package com.telvivo.djlx.drive.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.FranchiserDescFragment;

/**
 * Description: 招商加盟简介
 */
public class FranchiserDescActivity extends BaseActivity {

    @Override
    protected void initActivityView() {
        setStatusBar();
        //将状态栏字体颜色设置为深色(状态栏显示白色)
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hiding happens after super.onResume on each resume, which overrides any visibility the
        // base class restores while resuming.
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected Fragment getFragment() {
        return FranchiserDescFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "招商加盟";
    }

}
