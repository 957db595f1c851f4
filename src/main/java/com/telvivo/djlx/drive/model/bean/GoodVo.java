/*
 * Carries one goods item's data: images, name and labels, prices as strings, sale, read and
 * collect counts, inventory and its warning level, like and points flags, description, the raw
 * skuPropertie string and its SkuVO list.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class GoodVo implements BaseModel {
    public String indexImage;
    public String smallIndexImage;
    public String name;
    public String labels;
    public String price;
    public String promotionPrice;
    public int goodsId;
    public int saleCnt;
    public int readCnt;
    public int collectCnt;
    public int num;
    public String skuPropertie;
    public int inventory;
    public int inventoryWarning;
    public int isLike;
    public int isFullScore;
    public int buyCnt;
    public String description;
    public List<SkuVO> goodsSkuList;
    public int fullScore;

}
