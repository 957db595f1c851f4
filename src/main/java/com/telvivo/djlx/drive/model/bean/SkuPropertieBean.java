/*
 * Plain data holder for one property value with an id and a state code.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class SkuPropertieBean implements BaseModel {

    public int id;
    public int state;
    public String value;
}
