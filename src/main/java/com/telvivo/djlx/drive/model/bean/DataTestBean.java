/*
 * Generic holder of five int and four String arguments plus an id, each named only by its position
 * number.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class DataTestBean implements BaseModel {

    public int argInt0;
    public int argInt1;
    public int argInt2;
    public int argInt3;
    public int argInt4;
    public String argStr0;
    public String argStr1;
    public String argStr2;
    public String argStr3;

    public int id;
}
