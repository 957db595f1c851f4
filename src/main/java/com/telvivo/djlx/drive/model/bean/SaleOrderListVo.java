/*
 * One page of after-sale orders: total count plus the SaleOrderVo list.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class SaleOrderListVo implements BaseModel {
    public int totalCount;
    public List<SaleOrderVo> list;
}
