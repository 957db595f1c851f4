/*
 * Hosts one of two address pickers, chosen by the boolean intent extra "key_flag". The remote-data
 * fragment is used when the extra is true and the local-asset list otherwise. Back presses go to
 * the remote fragment first, when there is one, so that it can consume them.
 */
package com.telvivo.djlx.drive.ui.navigation;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class ChinaCityListActivity extends DriveBaseActivity {

    private ChinaCityListRemoteFragment fragment;
    private ChinaCityListFragment cityListFragment;

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        // A missing extra reads as false and selects the local list.
        boolean iselect = getIntent().getBooleanExtra("key_flag", false);
        if(iselect) {
            fragment = ChinaCityListRemoteFragment.newInstance();
            return fragment;
        }else {
            // This fragment is not kept in a field, so back presses on it always take the
            // activity's default path.
            return ChinaCityListFragment.newInstance();
        }

    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "选择地址";
    }


    @Override
    public void onBackPressed() {
        // When the remote fragment reports that it handled back, nothing more happens; otherwise
        // the default back behaviour runs.
        if (fragment != null && fragment.onBackPressed()) {

        } else {
            super.onBackPressed();
        }
    }
}
