package com.telvivo.djlx.drive.widget.skuselect;

/**
 * 规格选择回调，数组按属性分组顺序给出各组选中的值（未选为 null）
 */
public interface SKUInterface {
    /**
     * 每组都已选中
     */
    void selectedAttribute(String[] titleArray);

    /**
     * 还有组未选
     */
    void uncheckAttribute(String[] titleArray);
}
