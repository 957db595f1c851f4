/*
 * One page of partner goods: total count plus the GoodVo list.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class PartnerGoodsListVo implements BaseModel {
    public int totalCount;
    public List<GoodVo> list;
}
