/*
 * Holds one SKU property as a name and value pair.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * 一个sku的属性
 */

public class SkuPropertieVO implements BaseModel {
    public int id;
    /**
     * Gson also fills name from a "key" entry, so both name/value and key/value shapes are read.
     */
    @SerializedName(value = "name", alternate = "key")
    public String name;
    public String value;
}
