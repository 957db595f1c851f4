/*
 * Hosts TravelNotePictureFragment in the shared drive activity shell. It sets a light status bar
 * before the base view setup and hides the toolbar on each resume.
 */
package com.telvivo.djlx.drive.ui.travelnotes;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class TravelNotePictureActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is done after super.onResume on every resume, so the toolbar stays hidden whenever
        // the activity returns.
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected Fragment getFragment() {
        return TravelNotePictureFragment.newInstance("");
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "游记详情-图文";
    }

}
