/*
 * Linked posts: a total count plus a list of TravelVo items.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

/**
 * 关联动态
 */
public class TravelLinkedVo implements BaseModel {
    public int totalCount;
    public List<TravelVo> list;
}
