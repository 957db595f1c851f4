/*
 * Pairs a totalCount with a list of TravelCustomVo entries.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class TravelCustomListVo implements BaseModel {
    public int totalCount;
    public List<TravelCustomVo> list;
}
