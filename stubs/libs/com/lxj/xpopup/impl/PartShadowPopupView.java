// Replacement for XPopup 2.x: popup that drops down below the view given to XPopup.Builder.atView;
// the shadow covers only the area below that view, so the screen above it stays usable.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.core.BasePopupView;

public class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams contentLayoutParams() {
        return new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
    }

    @Override
    protected int layerTop(ViewGroup parent) {
        View anchor = popupInfo.atView;
        if (anchor == null) {
            return popupInfo.offsetY;
        }
        int[] a = new int[2];
        int[] p = new int[2];
        anchor.getLocationInWindow(a);
        parent.getLocationInWindow(p);
        return Math.max(0, a[1] - p[1] + anchor.getHeight() + popupInfo.offsetY);
    }
}
