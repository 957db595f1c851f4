/*
 * Pairs a list of GoodOrderVo entries with a total count that is set separately from the list.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class GoodOrderListVo implements BaseModel {
    /** 订单信息 */
    public List<GoodOrderVo> list;

    /** 总数 */
    public int totalCount;
}
