/*
 * Search result model: a totalCount and the matching TravelVo items.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class ActivitySearchVo implements BaseModel {
    public int totalCount;
    public List<TravelVo> list;
}
