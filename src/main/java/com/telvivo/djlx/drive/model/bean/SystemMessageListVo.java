/*
 * Pairs a totalCount with a list of SystemMessageVo messages.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class SystemMessageListVo implements BaseModel {
    public int totalCount;
    public List<SystemMessageVo> list;

}
