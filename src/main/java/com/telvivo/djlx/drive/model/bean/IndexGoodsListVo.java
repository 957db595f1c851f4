/*
 * Holds a description text and a list of goods categories, each carrying its own goods.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class IndexGoodsListVo implements BaseModel {
    public String describe;
    public List<GoodsCategoryVo> categoryList;

}
