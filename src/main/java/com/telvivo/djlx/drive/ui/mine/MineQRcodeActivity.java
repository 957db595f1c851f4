/*
 * Hosts the QR-code page: it switches the status bar to light mode before the base class builds
 * the view, supplies a new MineQRcodeFragment as the content, and shows a back arrow with the
 * title.
 */
package com.telvivo.djlx.drive.ui.mine;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class MineQRcodeActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return MineQRcodeFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        // The back arrow is set as a side effect of the base class asking for the title.
        setBackNavigationIcon();
        return "二维码";
    }
}
