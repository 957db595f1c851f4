/*
 * Shows the city partner page by hosting PartnerCityFragment under a dark status bar, with the
 * shared toolbar hidden on every resume. Logout events are overridden to do nothing here.
 */
package com.telvivo.djlx.drive.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.PartnerCityFragment;

/**
 * 类描述：城市合伙人
 */
public class PartnerCityActivity extends BaseActivity {
    @Override
    protected void initActivityView() {
        // setStatusBar runs before dark mode is chosen, and both run before the base view setup.
        setStatusBar();
        //设置状态栏颜色
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        super.initActivityView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //隐藏公共标题
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected Fragment getFragment() {
        // Unlike several sibling screens, this fragment is created without arguments.
        return PartnerCityFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "城市合伙人";
    }

    /**
     * The empty body replaces the base onLogout, so a logout while this screen is open runs none
     * of the base logout handling.
     */
    @Override
    protected void onLogout() {
    }
}
