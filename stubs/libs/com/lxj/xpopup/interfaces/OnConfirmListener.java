// Replacement for XPopup 2.x: listener of the confirm button of ConfirmPopupView.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
