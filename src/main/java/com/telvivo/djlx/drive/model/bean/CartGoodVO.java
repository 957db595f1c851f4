/*
 * Holds one goods line in a shopping cart: item details, chosen spec, quantity, a checked flag and
 * a list position. CartShopVO.computePrice sums price times buyCnt over checked lines, and
 * feachCartIds joins goodsCartId values. These fields therefore drive the group totals and the id
 * string.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

/**购物车的商品列表**/
public class CartGoodVO implements BaseModel{
    /**序列化的Json**/
    public  String skuJson;
    public  double price;
    /**规格列表**/
    public  List<SkuVO> skuList;
    public  String sendAddress;
    public  int creatorId;
    public int user_id;
    public  int fullScore;
    public  String description;
    public  int isFullScore;
    public  int inventory;
    public  int inventoryWarning;
    public  String name;
    public  int status;
    public  int scoreRuleId;
    public  String indexImage;
    public  String labels;
    public  int goodsCartId;
    /**商品的数量**/
    public  int buyCnt;
    public  int saleCnt;
    public  int collectCnt;
    /**规格id**/
    public int skuId;
    public int goodsId;
    public String createTime;
    /**阅读量**/
    public int readCnt;
    /**是否勾选**/
    public boolean isCheck;
    /**在列表中的位置**/
    public int position;

}
