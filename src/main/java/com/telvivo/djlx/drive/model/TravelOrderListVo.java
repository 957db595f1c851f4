/*
 * Pairs a list of TravelOrderVo entries with a total count.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class TravelOrderListVo implements BaseModel {

    public int totalCount;
    public List<TravelOrderVo> list;
}
