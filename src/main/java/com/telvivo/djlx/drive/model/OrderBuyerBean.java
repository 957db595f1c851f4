/*
 * Holds one buyer on an activity order, with identity, adult or child type and refund state. type
 * starts at 1, so a newly created buyer counts as an adult unless it is changed.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class OrderBuyerBean implements BaseModel {
    public String name;
    public String idcode;
    /** 1 成人 2儿童 */
    public int type = 1;
    /** 活动订单id */
    public int activityOrderId;
    /** 购买人信息id */
    public int activityBuyerId;
    /** 实际退款金额 */
    public String actualRefundPrice;
    /** 退款状态 */
    public int refundStatus;

}
