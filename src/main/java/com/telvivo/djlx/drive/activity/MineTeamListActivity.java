/*
 * Shows the user's team list by hosting MineTeamListFragment in a screen with a dark status bar
 * and the shared toolbar hidden.
 */
package com.telvivo.djlx.drive.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.MineTeamListFragment;

public class MineTeamListActivity extends BaseActivity {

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
        // The toolbar is hidden again on every resume, so the title below is never shown while
        // this screen is in front.
        super.onResume();
        //隐藏公共标题
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected Fragment getFragment() {
        // The fragment is created with an empty string argument.
        return MineTeamListFragment.newInstance("");
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "我的团队";
    }
}
