/*
 * Holds one page of SaleOrderVo items together with a total count.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class SaleOrderListVo implements BaseModel {

    public int totalCount;

    public List<SaleOrderVo> list;
}
