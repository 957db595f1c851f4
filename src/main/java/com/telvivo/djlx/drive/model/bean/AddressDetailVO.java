/*
 * Wraps one AddressVO in data beside untyped map, list, token and count fields.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class AddressDetailVO implements BaseModel {


    public Object map;
    public Object list;
    public int allPageNumber;
    public Object token;
    public int count;
    public AddressVO data;
}
