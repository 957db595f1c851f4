/*
 * Pairs a list of SystemMessageVo entries with a total count.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class SystemMessageListVo implements BaseModel {
    public int totalCount;
    public List<SystemMessageVo> list;
}
