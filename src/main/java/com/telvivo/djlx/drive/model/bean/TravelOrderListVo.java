/*
 * Travel order list: a total count plus the TravelOrderVo rows.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

/**
 * 旅行订单列表
 */
public class TravelOrderListVo implements BaseModel {
    public int totalCount;
    public List<TravelOrderVo> list;
}
