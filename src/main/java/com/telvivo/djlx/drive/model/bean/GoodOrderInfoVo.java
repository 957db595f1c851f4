/*
 * Holds one goods order's detail, including address, fees, logistics and its OrderInfoVo items. It
 * also maps three integer codes to Chinese display labels: after-sale status, payment way and
 * order status each have their own getter. An unmatched code gives an empty string for after-sale
 * status and "未知" (unknown) for the other two.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class GoodOrderInfoVo implements BaseModel {
    public int goodsId;
    public String indexImage;
    public int buyCnt;
    public String goodsSkuJson;
    public int goodsOrderId;
    public String orderNo;

    public String toPayOrderNo;
    public String payTime;
    public String signTime;
    public String createTime;
    public String postNumber;
    public String postCompany;
    public String nickname;
    public String phone;
    public String address;
    public String province;
    public String district;
    public String city;
    public String goodsTotalPrice;
    public String postFee;
    public int payWay;
    public String deductFee;
    public String actualPayPrice;//实付款
    public int status;
    public long orderCancelMilliTime;
    public long orderRefundMilliTime;
    public int saleServiceId;
    public int saleServiceStatus;
    public String name;
    public String singlePrice;
    public String originPrice;
    public String contractNo;
    public String actualPrice;

    public int isFullScore;
    public List<OrderInfoVo> orderInfoList;

    public String getSaleServiceStatus() {
        // Codes 1 and 5 both read as refund in progress. Code 0 or any code above 5 falls through
        // to an empty string.
        switch (saleServiceStatus) {
            case 1:
            case 5:
                return "退款中";
            case 2:
                return "退款成功";
            case 3:
                return "退款失败";
            case 4:
                return "退款关闭";
        }
        return "";
    }

    public String getPayWay() {
        // The payment code is checked before isFullScore, so an order with payWay 1 shows WeChat
        // Pay even when isFullScore is 1. The points-only label appears only when payWay is
        // neither 1 nor 2.
        if (payWay == 1) {
            return "微信支付";
        } else if (payWay == 2) {
            return "支付宝支付";
        } else if (isFullScore == 1) {
            return "纯积分兑换";
        } else {
            return "未知";
        }
    }

    public String getStatus() {
        if (status == 1) {
            return "等待付款";
        } else if (status == 2) {
            return "待发货";
        } else if (status == 3) {
            return "待收货";
        } else if (status == 4) {
            return "待评价";
        } else if (status == 5) {
            return "交易成功";
        } else if (status == 6) {
            return "交易关闭";
        } else if (status == 7) {
            return "交易关闭";
        }
        return "未知";
    }
}
