/*
 * Holds a paged response envelope whose map and list members are untyped, so their contents are
 * not interpreted here.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class LookNoticeVO implements BaseModel {

    /**
     * count: 0
     * allPageNumber: 0
     * list: []
     * map: {}
     * token: "<token>"
     * data: 1.58509752869646E12
     */

    public int count;
    public int allPageNumber;
    public Object map;
    public String token;
    /**
     * Declared as a double, which matches the sample value written in exponent notation.
     */
    public double data;
    public List<?> list;
}
