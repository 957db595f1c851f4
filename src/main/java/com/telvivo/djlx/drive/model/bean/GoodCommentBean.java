package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

/**商品或行程评论**/
public class GoodCommentBean implements BaseModel {
    //    "goodsOrderId": "4",    //否 goodsOrderId(和订单详情里的id不是同一个)
//    "goodsOrderListId": "5",    //否 订单列表id
//    "content": "好好好", //评论内容
//    "star": "3",      //星级
//    "images":[...]  //图片集合

    public String content;
    public String images;
    public int isAnonymous;
    /**
     * Per the note above, this goodsOrderId differs from the id shown in order details.
     */
    public int goodsOrderId;
    public float star;
    public int goodsOrderListId;
}
