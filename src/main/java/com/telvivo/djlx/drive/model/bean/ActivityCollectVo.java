/*
 * Holds a total count alongside a list of TravelVo entries.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class ActivityCollectVo implements BaseModel {
    public int totalCount;
    public List<TravelVo> list;
}
