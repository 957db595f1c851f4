/*
 * Pairs a list of GoodVo items with a total count that is set separately from the list.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class GoodListVo implements BaseModel {
    /** 商品列表 */
    public List<GoodVo> list;

    /** 总数 */
    public int totalCount;
}
