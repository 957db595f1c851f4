/*
 * Holds a goods after-sale request: order id, type, reason, remark, and the picture string with
 * the picked media kept beside it.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class RefundGoodAddBean implements BaseModel {

    public int goodsOrderId;
    /**1.退货退款 2.换货*/
    public int type = 1;
    /**退货原因*/
    public String refundReason;
    /**图片地址*/
    public String pictures;
    public List<LocalMedia> mediaList;
    /**备注*/
    public String remark;


    public int saleServiceId;

}
