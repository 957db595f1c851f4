/*
 * Envelope whose data field holds a single int, beside untyped map, list and token fields.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class CartAddVO implements BaseModel {


    public Object map;
    public Object list;
    public int allPageNumber;
    public Object token;
    public int count;
    public int data;
}
