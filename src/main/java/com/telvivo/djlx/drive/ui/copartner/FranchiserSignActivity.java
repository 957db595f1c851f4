/*
 * Hosts the signing screen, choosing the renew-fee fragment or the standard sign fragment from the
 * intent, and hides the toolbar on each resume.
 */
package com.telvivo.djlx.drive.ui.copartner;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class FranchiserSignActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        // Status bar setup runs before the base view setup.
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
        // The "key_flag" extra defaults to false, so the standard sign fragment is used unless the
        // caller sets it.
        if (getIntent().getBooleanExtra("key_flag", false)){
            return FranchiserSignRenewFeeFragment.newInstance();
        }else {
            return FranchiserSignFragment.newInstance();
        }
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "签约信息";
    }
}
