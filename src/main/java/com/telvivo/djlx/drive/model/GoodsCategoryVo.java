/*
 * Holds one goods category: its id, display name and how many goods it contains.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class GoodsCategoryVo implements BaseModel {
    /** 分类Id */
    public int categoryId;

    /** 分类名称 */
    public String name;

    /** 商品数 */
    public int goodsCnt;
}
