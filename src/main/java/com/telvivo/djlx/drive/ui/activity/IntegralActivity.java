/*
 * Hosts IntegralFragment under a light status bar, with a back arrow and a fixed
 * points-explanation title.
 */
package com.telvivo.djlx.drive.ui.activity;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.fragment.IntegralFragment;

public class IntegralActivity extends BaseActivity {
    @Override
    protected void initActivityView() {
        // 将状态栏字体颜色设置为深色（状态栏显示白色）
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return IntegralFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        // The back icon is set as a side effect of supplying the title, and the title is constant.
        setBackNavigationIcon();
        return "积分说明";
    }
}
