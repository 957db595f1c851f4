/*
 * Holds the detail of one travel order, including buyers, prices as text, and cancel and refund
 * times in milliseconds, and derives three display labels from its codes. getStatus and
 * getSaleServiceStatus use the same tables as TravelFreeOrderVo, so changing what a code means
 * needs a matching edit there.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class TravelOrderInfoVo implements BaseModel {

    public int orderId;
    public int activityOrderId;
    public int activityId;
    public int freeTravelType;
    public int saleServiceStatus;
    public int payWay;
    public String name;
    public int adultCnt;
    public String adultSaleFee;
    public int babyCnt;
    public String createTime;
    public String childSaleFee;
    public String deductFee;
    public String actualPayPrice;
    public String contractNo;
    public String mainImage;
    public int childCnt;
    public String appointmentTime;
    public long orderCancelMilliTime;
    public String orderNo;
    public long orderRefundMilliTime;
    public int saleServiceId;
    public String payTime;
    public String contactPhone;
    public String activityStartTime;
    public String contactName;
    public int status;
    public String periodStartTime;
    public int isFullScore;
    public String originPrice;
    public String signTime;
    public String activityEndTime;
    public String periodEndTime;
    public int getScore;
    public List<OrderBuyerBean> buyerList;

    /**
     * Any code outside 1 to 4 gives an empty string, so an order with no refund shows no label.
     */
    public String getSaleServiceStatus() {
        if (saleServiceStatus == 1) {
            return "退款中";
        } else if (saleServiceStatus == 2) {
            return "退款成功";
        } else if (saleServiceStatus == 3) {
            return "退款失败";
        } else if (saleServiceStatus == 4) {
            return "退款关闭";
        }
        return "";
    }

    /**
     * payWay is checked first: 1 or 2 decides the label, and only otherwise does isFullScore 1
     * give points-only. For example, payWay 0 with isFullScore 0 gives unknown.
     */
    public String getPayWay() {
        if (payWay == 1) {
            return "微信支付";
        } else if (payWay == 2) {
            return "支付宝支付";
        } else if (isFullScore == 1) {
            return "纯积分兑换";
        }
        return "未知";
    }

    /**
     * Codes 2 and 3 share one label, and 7 to 9 share another, so the text cannot recover the
     * code. Branch on status itself in any logic.
     */
    public String getStatus() {
        if (status == 1) {
            return "等待付款";
        } else if (status == 2) {
            return "待出行";
        } else if (status == 3) {
            return "待出行";
        } else if (status == 4) {
            return "出行中";
        } else if (status == 5) {
            return "待评价";
        } else if (status == 6) {
            return "交易成功";
        } else if (status == 7) {
            return "交易关闭";
        } else if (status == 8) {
            return "交易关闭";
        } else if (status == 9) {
            return "交易关闭";
        } else {
            return "未知";
        }
    }

}
