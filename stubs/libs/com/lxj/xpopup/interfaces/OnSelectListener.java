// Replacement for XPopup 2.x: listener of the centered list popup (position and text of the tapped row).
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
