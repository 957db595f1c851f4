/*
 * Groups the cart entries of one merchant, identified by goodsCreatorId, with the company name, a
 * remark, an item count and a position index.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class ShopSubBean implements BaseModel {

    public int goodsCreatorId;//商家的ID
    public String remark;
    public String companyName;
    public int goodsCartCnt;
    public int position;
    public List<CartSubBean> cartlist;
}
