package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * images carries every picture in one delimited String; star is a float.
 */
public class GoodCommentBean implements BaseModel {
    /** 商品订单Id */
    public int goodsOrderId;
    /** 是否匿名 1是 0否 */
    public int isAnonymous;
    /** 评论星级 */
    public float star;
    /** 评论内容 */
    public String content;
    /** 评论图片 ，分隔 */
    public String images;
}
