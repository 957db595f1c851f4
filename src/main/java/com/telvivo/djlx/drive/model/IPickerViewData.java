package com.telvivo.djlx.drive.model;

/**
 * PickerView Entity 需要实现的接口
 */
public interface IPickerViewData {

    /**
     * PickerView 显示的文本
     */
    String getPickerViewText();

}
