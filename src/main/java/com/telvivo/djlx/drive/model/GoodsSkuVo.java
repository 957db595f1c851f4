package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * price is an int here, while other goods prices are Strings; goodsSkuJson holds the spec as JSON
 * text.
 */
public class GoodsSkuVo implements BaseModel {

    /**
     * 商品sku ID
     */
    public int goodsSkuId;
    /**
     * 商品ID
     */
    public int goodsId;

    /**
     * 商品sku JSON
     */
    public String goodsSkuJson;

    /**
     * sku图片
     */
    public String image;

    /** 库存 */
    public int inventory;

    /** 库存预警值 */
    public int inventoryWarning;

    /** 价格 */
    public int price;

    /** 创建时间 */
    public String createTime;

}
