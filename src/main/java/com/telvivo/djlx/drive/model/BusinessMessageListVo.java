/*
 * Message list model: totalCount plus BusinessMessageVo entries.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class BusinessMessageListVo implements BaseModel {
    public int totalCount;
    public List<BusinessMessageVo> list;
}
