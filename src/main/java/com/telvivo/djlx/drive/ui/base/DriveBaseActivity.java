/*
 * Adds two things to the shared base activity: a test of whether a touch falls outside a given
 * text field, used to decide when to close the soft keyboard, and a method that forwards to the
 * inherited keyboard hider.
 */
package com.telvivo.djlx.drive.ui.base;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.telvivo.base.lib.base.BaseActivity;

/**
 * 应用页面的基类：在 BaseActivity 之上加点击输入框以外区域时收起键盘的判断
 */
public abstract class DriveBaseActivity extends BaseActivity {

    /**
     * 焦点在输入框上且触点落在输入框以外时返回 true
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (!(v instanceof EditText)) {
            return false;
        }
        int[] location = new int[2];
        v.getLocationInWindow(location);
        float x = event.getX();
        float y = event.getY();
        // Compares the event coordinates with the view's position in the window. For a field at
        // (100, 200) sized 300 by 80, a touch at x 450 is outside because 450 > 400. A point
        // exactly on an edge counts as inside.
        return x < location[0] || x > location[0] + v.getWidth()
                || y < location[1] || y > location[1] + v.getHeight();
    }

    public void hideSoftKeybord() {
        hideSoftKeyboard();
    }
}
