/*
 * Hosts the score-detail list. getFragment supplies a MineScoreListFragment built with an empty
 * argument, status bar setup runs before the base activity initialises its view, and the base
 * toolbar is hidden on every resume, which leaves the fragment's own title row as the header.
 */
package com.telvivo.djlx.drive.ui.mine;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class MineScoreListActivity extends DriveBaseActivity {
    @Override
    protected void initActivityView() {
        setStatusBar();
        QMUIStatusBarHelper.setStatusBarDarkMode(this);

        super.initActivityView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected Fragment getFragment() {
        return MineScoreListFragment.newInstance("");
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        // For a simple title just return a String here
        return "积分明细";
    }
}
