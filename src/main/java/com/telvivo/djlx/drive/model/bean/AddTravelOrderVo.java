/*
 * Holds order number, id, status, a price string and points gained for an order.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class AddTravelOrderVo implements BaseModel {

    public String actPrice;
    public int status;
    public String orderNo;
    public int orderId;
    /**
     * 获得积分
     */
    public String getScore;

}
