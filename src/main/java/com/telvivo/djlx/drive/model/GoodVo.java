package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * Goods list item. fullScore is a score amount, and 0 means it is not a full-score item, unlike
 * the 1/0 flag in GoodDetailVo.
 */
public class GoodVo implements BaseModel {
    /** 商品Id */
    public int goodsId;

    /** 商品名称 */
    public String name;

    /** 商品价格  */
    public String price;

    /** 商品主图url */
    public String indexImage;

    /** 标签，多个用，隔开 */
    public String labels;

    /** 商品描述 */
    public String description;

    /** 销售数 */
    public int saleCnt;

    /** 满积分数 0为不是满积分商品 */
    public int fullScore;
    /** 收藏数 */
    public int collectCnt;

    /** 促销价格 */
    public String promotionPrice;
    /** 是否设置喜欢 0 否 1是 */
    public int isLike;
    /** 浏览 */
    public int readCnt;

    /**
     * 库存
     */
    public int inventory;
    public int num;

    /** 库存预警值 */
    public int inventoryWarning;

    /** 商品规格 */
    public String skuPropertie;
}
