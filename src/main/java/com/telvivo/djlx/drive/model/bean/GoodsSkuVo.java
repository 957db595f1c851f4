/*
 * Describes one SKU of a goods item. Unlike most beans here, price is an int rather than a string.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class GoodsSkuVo implements BaseModel {
    public int goodsSkuId;
    public int goodsId;
    public String goodsSkuJson;
    public int inventory;
    public int inventoryWarning;
    public int price;
    public String createTime;
    public String image;

}
