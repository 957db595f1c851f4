/*
 * Hosts PersonInfoFragment under the title "编辑资料" with dark status-bar text. It passes activity
 * results and saved state on to UMShareAPI, and releases UMShareAPI in onDestroy.
 */
package com.telvivo.djlx.drive.ui.mine;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;
import com.umeng.socialize.UMShareAPI;

/**
 * 编辑资料
 */
public class PersonInfoActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        // Light mode is set before the base class builds the activity view.
        QMUIStatusBarHelper.setStatusBarLightMode(this);// 状态栏黑色字体
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return PersonInfoFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        // The title getter also sets the back navigation icon as a side effect.
        setBackNavigationIcon();
        return "编辑资料";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is passed on to UMShareAPI after the base handling runs.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // UMShareAPI's state is saved into the same Bundle as the activity's.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }
}
