/*
 * Pairs a totalCount with a list of LeaderVo summaries.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class LeaderListVo implements BaseModel {
    public int totalCount;
    public List<LeaderVo> list;

}
