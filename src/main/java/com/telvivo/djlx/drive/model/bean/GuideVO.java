/*
 * Plain holder of an id, a good_name and a property string.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class GuideVO implements BaseModel {
    public int id;
    public String good_name;
    public String property;
}
