/*
 * Holds one buyer on an activity order: name, id code, phone, main-contact flag, refund status and
 * refunded amount, and a type that defaults to 1.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class OrderBuyerBean implements BaseModel {
    public String idcode;
    public int isMainContact;
    public String phone;
    public int activityOrderId;
    public String name;
    public int activityBuyerId;
    public int refundStatus;
    public String actualRefundPrice;
    public int type = 1;
}
