// Replacement for XPopup 2.x: the options that XPopup.Builder hands to a popup.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.SimpleCallback;

public class PopupInfo {
    public boolean hasShadowBg = true;
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public boolean autoOpenSoftInput = false;
    /** PartShadowPopupView 显示在这个 View 下方 */
    public View atView;
    public int offsetY;
    public SimpleCallback callback;
}
