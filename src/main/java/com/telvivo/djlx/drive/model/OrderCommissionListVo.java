/*
 * Pairs a list of OrderCommissionVo entries with a total count that is set separately from the
 * list.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class OrderCommissionListVo implements BaseModel {
    /** 分销订单佣金信息 */
    public List<OrderCommissionVo> list;
    /** 总数 */
    public int totalCount;
}
