/*
 * Hosts the messages screen with a light status bar, a back-navigable toolbar titled "消息", and a
 * fresh MessageFragment as its content.
 */
package com.telvivo.djlx.drive.ui.message;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class MessageActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return MessageFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        // The back icon is enabled as a side effect each time the title is requested.
        setBackNavigationIcon();
        return "消息";
    }
}
