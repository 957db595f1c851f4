/*
 * Hosts MsgListFragment under the title "订单消息" and hides the soft keyboard on a touch-down when
 * isShouldHideInput reports that the touch is away from the focused view.
 */
package com.telvivo.djlx.drive.ui.message;

import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

/**
 * 消息
 */
public class MsgListActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        // The light status bar mode is set before the base class lays out the activity view.
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return MsgListFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        // Besides returning the title, this also installs the back navigation icon.
        setBackNavigationIcon();
        return "订单消息";
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down is checked, and the event is always passed on to super, so normal touch
        // handling continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideInput(this.getCurrentFocus(), ev)) {
                hideSoftKeybord();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
