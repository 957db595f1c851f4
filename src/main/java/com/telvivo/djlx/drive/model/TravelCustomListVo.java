/*
 * Pairs a list of TravelCustomVo entries with a total count.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class TravelCustomListVo implements BaseModel {
    public int totalCount;
    public List<TravelCustomVo> list;
}
