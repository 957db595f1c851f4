/*
 * Holds one page of activities as TravelVo items together with a total count.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

/**
 * 城市合伙人举办活动列表
 */
public class PartnerActivitiesVo implements BaseModel {

    public int totalCount;
    public List<TravelVo> list;

}
