/*
 * Describes what is being paid: an order type constant, the order id, an optional order number and
 * price, and a pay type that defaults to 2. Four static factories each fix the order type and copy
 * in the id and pay type.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class PayTypeBean implements BaseModel {

    /**
     * Order type codes set by the factories below: join-in, travel, goods and join-in-again.
     */
    public static final int KEY_PAY_ORDER_TYPE_JOIN_IN = 1;
    public static final int KEY_PAY_ORDER_TYPE_TRAVEL = 2;
    public static final int KEY_PAY_ORDER_TYPE_GOOD = 3;
    public static final int KEY_PAY_ORDER_TYPE_JOIN_IN_AGAIN = 4;


    public int orderType;
    public int orderId;
    public String orderNo;
    public String price;
    public int payType = 2;

    /**
     * Example: getTravelOrder(12, 1) gives orderType 2, orderId 12 and payType 1, with orderNo and
     * price null.
     */
    public static PayTypeBean getTravelOrder(int orderId, int payType) {
        PayTypeBean bean = new PayTypeBean();
        bean.orderType = KEY_PAY_ORDER_TYPE_TRAVEL;
        bean.orderId = orderId;
        bean.payType = payType;
        return bean;
    }

    /**
     * Only this factory also sets orderNo. No factory sets price, so it stays null unless it is
     * assigned afterwards.
     */
    public static PayTypeBean getGoodOrder(int orderId, String orderNo, int payType) {
        PayTypeBean bean = new PayTypeBean();
        bean.orderType = KEY_PAY_ORDER_TYPE_GOOD;
        bean.orderId = orderId;
        bean.orderNo = orderNo;
        bean.payType = payType;
        return bean;
    }

    public static PayTypeBean getJoinOrder(int orderId, int payType) {
        PayTypeBean bean = new PayTypeBean();
        bean.orderType = KEY_PAY_ORDER_TYPE_JOIN_IN;
        bean.orderId = orderId;
        bean.payType = payType;
        return bean;
    }

    public static PayTypeBean getJoinAgainOrder(int orderId, int payType) {
        PayTypeBean bean = new PayTypeBean();
        bean.orderType = KEY_PAY_ORDER_TYPE_JOIN_IN_AGAIN;
        bean.orderId = orderId;
        bean.payType = payType;
        return bean;
    }
}
