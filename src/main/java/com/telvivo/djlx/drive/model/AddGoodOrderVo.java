/*
 * Result of creating a goods order: order id and number, payment fields, score, price and status.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class AddGoodOrderVo implements BaseModel {
    public int orderId;
    public String orderNo;

    /**
     * Starts at 2 on construction and stays 2 unless something assigns another value.
     */
    public int payType = 2;//1-微信支付,2-支付宝
    public double payPrice;

    public String getScore;
    public String actPrice;
    public int status;

}
