/*
 * Hosts FranchiserDescFragment under the title "招商加盟" with a light status bar, but hides the
 * toolbar on each resume.
 */
package com.telvivo.djlx.drive.ui.copartner;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

/**
 * 招商加盟描述界面
 */
public class FranchiserDescActivity extends DriveBaseActivity {


    @Override
    protected void initActivityView() {
        setStatusBar();
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected Fragment getFragment() {
        return FranchiserDescFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        // Installs the back icon as a side effect of supplying the title.
        setBackNavigationIcon();
        return "招商加盟";
    }

}
