/*
 * Hosts the travel order form fragment with a dark status bar, hides the toolbar each time the
 * screen resumes, and asks for confirmation before back leaves.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class TravelOrderCreateActivity extends DriveBaseActivity {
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
        return TravelOrderCreateFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "填写旅游订单";
    }

    @Override
    public void onBackPressed() {
        // Back only finishes the activity after the dialog is confirmed; dismissing the dialog
        // keeps the form open.
        new XPopup.Builder(this).asConfirm("", "确认关闭订单!", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        }).show();
    }
}
