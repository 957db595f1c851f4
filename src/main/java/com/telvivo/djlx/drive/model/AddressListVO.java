/*
 * List model: totalCount plus the AddressVO entries.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class AddressListVO implements BaseModel {
    public int totalCount;
    public List<AddressVO> list;
}
