/*
 * Result of a partner application order: order id and number, the price as a string, and a status
 * code.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class PartnerApplyVo implements BaseModel {
    public int orderId;
    public String orderNo;
    public String actPrice;
    public int status;
}
