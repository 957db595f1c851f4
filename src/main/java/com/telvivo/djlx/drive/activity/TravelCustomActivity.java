/*
 * Shows the advanced-customisation screen through a new TravelCustomFragment, with a dark status
 * bar and the toolbar hidden on every resume.
 */
package com.telvivo.djlx.drive.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.TravelCustomFragment;

public class TravelCustomActivity extends BaseActivity {
    @Override
    protected void initActivityView() {
        // Both status bar calls run before super.initActivityView().
        setStatusBar();
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        super.initActivityView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume() on every resume, so the toolbar is hidden again each time
        // the screen returns.
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected Fragment getFragment() {
        return TravelCustomFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        // The back icon is still set whenever the title is asked for, even though the toolbar is
        // hidden.
        setBackNavigationIcon();
        return "高级定制";
    }
}
