/*
 * Pairs a total count with a list of BusinessMessageVo messages.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class BusinessMessageListVo implements BaseModel {
    public int totalCount;
    public List<BusinessMessageVo> list;
}
