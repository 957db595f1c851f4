package com.telvivo.djlx.drive.model.bean;

/**
 * Items shown in a picker implement this to supply their label.
 */
public interface IPickerViewData {
    /**
     * PickerView will use this method result as the View's Text.
     *
     * @return The text you want to display.
     */
    String getPickerViewText();
}
