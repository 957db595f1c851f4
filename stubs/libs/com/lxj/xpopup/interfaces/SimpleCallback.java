// Replacement for XPopup 2.x: popup callback; override only the events that are needed.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback {
    /** 弹窗已显示 */
    public void onShow(BasePopupView popupView) {
    }

    /** 弹窗已关闭 */
    public void onDismiss(BasePopupView popupView) {
    }
}
