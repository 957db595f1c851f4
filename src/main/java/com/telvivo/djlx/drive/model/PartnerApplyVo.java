/*
 * Holds the order created for a partner application: its id, order number, status and the amount
 * as a string.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class PartnerApplyVo implements BaseModel {


    /**
     * orderId : 6
     * status : 1
     * actPrice : 120000.00
     */

    public int orderId;
    public int status;
    public String orderNo;
    public String actPrice;




}
