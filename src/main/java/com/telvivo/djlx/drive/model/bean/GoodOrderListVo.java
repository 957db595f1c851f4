/*
 * Pairs a list of GoodOrderVo orders with an overall totalCount value.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class GoodOrderListVo implements BaseModel {
    public int totalCount;
    public List<GoodOrderVo> list;

}
