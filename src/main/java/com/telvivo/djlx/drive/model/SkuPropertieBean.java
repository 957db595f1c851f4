/*
 * Holds one SKU property option: an id, its value text and an integer state.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class SkuPropertieBean implements BaseModel {
    public int id;
    public String value;
    public int state;
}
