/*
 * Carries the outcome of a goods order: order number and id, status, price values, points gained
 * and the pay type, which starts at 2.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class AddGoodOrderVo implements BaseModel {

    public String actPrice;
    public int status;
    public String orderNo;
    public int orderId;
    /**
     * 获得积分
     */
    public String getScore;
    /**
     * 2微信 3支付宝
     */
    public int payType=2;
    /**
     * 待支付的订单号
     */
    public String toPayOrderNo;
    public double payPrice;

}
