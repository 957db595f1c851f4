/*
 * Holds one SKU attribute pair. Gson fills name from either a name or a key JSON field, and writes
 * it out as name.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;
import com.google.gson.annotations.SerializedName;

public class SkuPropertieVO implements BaseModel {
    public int id;
    @SerializedName(value = "name", alternate = {"key"})
    public String name;//属性名称
    public String value;
}
