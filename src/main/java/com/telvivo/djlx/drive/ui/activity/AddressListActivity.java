/*
 * Hosts the address screen in the BaseActivity shell. The boolean intent extra key_flag chooses
 * both the fragment and the toolbar title.
 */
package com.telvivo.djlx.drive.ui.activity;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.fragment.AddressChoiceListFragment;
import com.telvivo.djlx.drive.ui.fragment.AddressListFragment;

/**
 * 地址管理
 */
public class AddressListActivity extends BaseActivity {
    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        // key_flag true opens the list for picking a recipient; false or a missing extra opens
        // address management.
        if (getIntent().getBooleanExtra("key_flag", false)) {
            return AddressChoiceListFragment.newInstance();
        } else {
            return AddressListFragment.newInstance();
        }

    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        // Reads the same flag as getFragment, so the title 选择收货人 (choose recipient) or 地址管理
        // (address management) matches the fragment shown.
        if (getIntent().getBooleanExtra("key_flag", false)) {
            return "选择收货人";
        } else {
            return "地址管理";
        }
    }
}
