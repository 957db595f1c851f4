/*
 * Groups a category's id, name and goods count with the GoodVo items that belong to it.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class GoodsCategoryVo implements BaseModel {
    public int categoryId;
    public String name;
    public int goodsCnt;
    public List<GoodVo> goodsList;

}
