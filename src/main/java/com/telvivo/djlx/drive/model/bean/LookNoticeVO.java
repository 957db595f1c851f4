/*
 * Generic response shape with a loosely typed map and list, a double data value, a count and a
 * total page number.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class LookNoticeVO implements BaseModel {
    public String token;
    public Object map;
    public double data;
    public List<?> list;
    public int count;
    public int allPageNumber;


}
