/*
 * Pairs a total count with a list of CollectVo entries.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class CollectListVo implements BaseModel {
    public int totalCount;
    public List<CollectVo> list;
}
