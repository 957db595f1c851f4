/*
 * Wraps one AddressVO in data, next to allPageNumber, count and untyped fields.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class AddressDetailVO implements BaseModel {

    public int allPageNumber;
    public int count;
    public AddressVO data;
    /**
     * list, map and token are typed Object, so any JSON shape can fill them.
     */
    public Object list;
    public Object map;
    public Object token;
}
