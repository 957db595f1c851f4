/*
 * Holds one commission record for an order and turns two codes into Chinese labels. getStatus
 * describes the commission's settlement state. getOrderStatus describes the order's state, using a
 * table chosen by type: 1 for trips and 2 for mall orders, per the inline comments.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class OrderCommissionVo implements BaseModel {
    public int commissionId;
    public int orderStatus;
    public int orderId;
    public String orderNo;
    public String orderName;
    public String orderUserName;
    public String orderUserPhone;
    public String orderTime;
    public String orderImage;
    public String createTime;
    public String orderPrice;
    public int status;
    public String orderCommission;
    public String orderActualFee;
    public String fee;
    public String orderUserTime;
    public String orderActualCommission;
    public int type;

    public String getStatus() {
        // Codes 1 to 5 run from record created, through awaiting settlement and settled, to
        // settlement refused and revoked by refund. Anything else gives unknown.
        if (status == 1) {
            return "下单记录形成";
        } else if (status == 2) {
            return "交易完成待结算";
        } else if (status == 3) {
            return "已结算";
        } else if (status == 4) {
            return "拒绝结算";
        } else if (status == 5) {
            return "已撤销（退款）";
        } else {
            return "未知";
        }
    }

    public String getOrderStatus() {
        // The type decides which table applies, so orderStatus 5 reads as trip ended awaiting
        // review for type 1 but as reviewed for type 2.
        if (type == 1) {//行程
            if (orderStatus == 1) {
                return "等待付款";
            } else if (orderStatus == 2) {
                return "待出行未成团";
            } else if (orderStatus == 3) {
                return "已成团待出行";
            } else if (orderStatus == 4) {
                return "出行中";
            } else if (orderStatus == 5) {
                return "出行结束待评价";
            } else if (orderStatus == 6) {
                return "已评价";
            } else if (orderStatus == 7) {
                return "不成团失效";
            } else if (orderStatus == 8) {
                return "取消订单";
            } else if (orderStatus == 9) {
                return "完全退款订单结束";
            } else {
                return "未知";
            }
        } else if (type == 2) {//商城
            if (orderStatus == 1) {
                return "等待付款";
            } else if (orderStatus == 2) {
                return "待发货";
            } else if (orderStatus == 3) {
                return "待收货";
            } else if (orderStatus == 4) {
                return "待评价";
            } else if (orderStatus == 5) {
                return "已评价";
            } else if (orderStatus == 6) {
                return "已取消";
            } else if (orderStatus == 7) {
                return "退款成功";
            } else {
                return "未知";
            }
        }
        // A type other than 1 or 2 gives an empty string. An unknown orderStatus within a known
        // type gives unknown instead.
        return "";
    }

}
