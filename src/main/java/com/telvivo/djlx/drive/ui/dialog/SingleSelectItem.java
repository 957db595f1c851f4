/*
 * Adapts a plain string to the picker's item interface, so the picker both displays and returns
 * that string as its text.
 */
package com.telvivo.djlx.drive.ui.dialog;

import top.defaults.view.PickerView;

public class SingleSelectItem implements PickerView.PickerItem {

    public String item;

    public SingleSelectItem(String item) {
        this.item = item;
    }

    @Override
    public String getText(){
        return item;
    }
}
