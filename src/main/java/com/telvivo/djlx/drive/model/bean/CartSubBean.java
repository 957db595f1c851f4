/*
 * Flat record of one goods line with its sku, price, quantity, stock, image and name, plus
 * points-rule fields and their _max variants.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class CartSubBean implements BaseModel {

    public int scoreRuleId;
    /**0：不可用1:可用**/
    public int isFullScore;
    public int fullScore;
    public int fullScore_max;
    public  int goodsCartId;
    public  int scoreRuleId_max;
    public  int buyCnt;
    public  int creatorId;
    public  String skuName;
    public  double price;
    public  int skuId;
    public  int goodsId;
    public int inventory;
    public int scoreRulePosi;
    public String good_pic;
    public String name;
}
