/*
 * Response model pairing a totalCount with the returned TravelVo items.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class ActivityCollectVo implements BaseModel {
    public int totalCount;
    public List<TravelVo> list;
}
