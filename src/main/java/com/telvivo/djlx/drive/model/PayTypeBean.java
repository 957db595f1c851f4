/*
 * Builds payment requests. Each factory sets orderType to one of the three constants, copies in
 * orderId and payType, and leaves price null.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class PayTypeBean implements BaseModel {

    /**
     * Order type codes are 1 for join-in, 2 for travel and 3 for goods; each factory picks exactly
     * one of them.
     */
    public static final int KEY_PAY_ORDER_TYPE_JOIN_IN=1;
    public static final int KEY_PAY_ORDER_TYPE_TRAVEL=2;
    public static final int KEY_PAY_ORDER_TYPE_GOOD=3;

    /**
     * payType defaults to 2 only for beans built directly; every factory overwrites it with its
     * payType argument.
     */
    public int payType=2;
    public int orderId;
    public int orderType;
    public String price;

    /**
     * 获取文旅支付单
     */
    public static PayTypeBean getTravelOrder(int orderId,int payType){
        // For example, getTravelOrder(9, 1) gives orderType 2, orderId 9 and payType 1.
        PayTypeBean payTypeBean=new PayTypeBean();
        payTypeBean.orderType=KEY_PAY_ORDER_TYPE_TRAVEL;
        payTypeBean.orderId=orderId;
        payTypeBean.payType=payType;
        return payTypeBean;
    }
    /**
     * 获取商品支付单
     */
    public static PayTypeBean getGoodOrder(int orderId,int payType){
        PayTypeBean payTypeBean=new PayTypeBean();
        payTypeBean.orderType=KEY_PAY_ORDER_TYPE_GOOD;
        payTypeBean.orderId=orderId;
        payTypeBean.payType=payType;
        return payTypeBean;
    }

    /**
     * 获取加盟支付单
     */
    public static PayTypeBean getJoinOrder(int orderId,int payType){
        PayTypeBean payTypeBean=new PayTypeBean();
        payTypeBean.orderType=KEY_PAY_ORDER_TYPE_JOIN_IN;
        payTypeBean.orderId=orderId;
        payTypeBean.payType=payType;
        return payTypeBean;
    }


}
