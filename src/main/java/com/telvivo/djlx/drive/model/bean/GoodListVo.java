/*
 * Pairs a total count with a list of GoodVo entries.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class GoodListVo implements BaseModel {
    public int totalCount;
    public List<GoodVo> list;
}
