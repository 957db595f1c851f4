/*
 * Pairs a total count with a list of TravelVo results.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class ActivitySearchVo implements BaseModel {
    public int totalCount;
    public List<TravelVo> list;
}
