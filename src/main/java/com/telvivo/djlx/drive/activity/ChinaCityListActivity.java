/*
 * Hosts a city-list screen in the BaseActivity shell. The boolean intent extra key_flag picks one
 * of two fragments, and only the remote fragment is given first chance to handle Back.
 */
package com.telvivo.djlx.drive.activity;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.ChinaCityListFragment;
import com.telvivo.djlx.drive.fragment.ChinaCityListRemoteFragment;

public class ChinaCityListActivity extends BaseActivity {
    private ChinaCityListRemoteFragment fragment;
    private ChinaCityListFragment fragment2;

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        // key_flag true selects the remote list and keeps a reference for Back handling; false or
        // a missing extra opens the local list, which is not stored.
        if (getIntent().getBooleanExtra("key_flag", false)) {
            fragment= ChinaCityListRemoteFragment.newInstance();
            return fragment;
        } else {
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
        // Only the stored remote fragment is asked. If its onBackPressed returns true it has
        // consumed the press; otherwise the default Back handling runs.
        if(fragment!=null){
            if(fragment.onBackPressed()){
                return;
            }
        }
        super.onBackPressed();
    }

}
