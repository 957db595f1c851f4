/*
 * Order-creation result type of user_addActivityOrder: order id and number, score, price and
 * status.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class AddTravelOrderVo implements BaseModel {
    public int orderId;
    public String orderNo;

    public String getScore;
    public String actPrice;
    public int status;

}
