/*
 * One page of partner activities: total count plus the TravelVo list.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class PartnerActivitiesVo implements BaseModel {
    public int totalCount;
    public List<TravelVo> list;
}
