/*
 * Pairs a list of LeaderVo entries with a total count that is set separately from the list.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class LeaderListVo implements BaseModel {

    /** 领队信息 */
    public List<LeaderVo> list;

    /** 总数 */
    public int totalCount;
}
