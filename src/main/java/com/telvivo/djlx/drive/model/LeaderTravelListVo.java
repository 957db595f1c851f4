/*
 * Pairs a list of TravelVo entries with a separately set total count.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class LeaderTravelListVo implements BaseModel {
    public List<TravelVo> list;
    public int totalCount;
}
