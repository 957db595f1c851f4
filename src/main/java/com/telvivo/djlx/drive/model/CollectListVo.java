/*
 * Collection list model: totalCount plus CollectVo entries.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class CollectListVo implements BaseModel {

    public int totalCount;

    public List<CollectVo> list;

}
