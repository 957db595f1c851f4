/*
 * Shows the order message list in MsgListFragment under a light status bar and a back-enabled
 * toolbar, and hides the soft keyboard when the user touches outside the input.
 */
package com.telvivo.djlx.drive.activity;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.fragment.MsgListFragment;

/**
 * 类描述：订单消息列表页
 */
public class MsgListActivity extends BaseActivity {
    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return MsgListFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        // Asking for the title also installs the back navigation icon.
        setBackNavigationIcon();
        return "订单消息";
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The check runs only on ACTION_DOWN, so each tap is tested once rather than on every move
        // event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                hideSoftKeybord();
            }
        }
        // The event is always passed on, so normal touch handling still runs after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(event);
    }
}
