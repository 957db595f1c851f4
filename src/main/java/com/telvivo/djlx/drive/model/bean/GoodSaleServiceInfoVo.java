/*
 * Holds an after-sale refund or return request for a goods order, together with the order, payment
 * and return-shipping details. It builds Chinese labels for the after-sale status, order status
 * and payment way. Unlike the order beans, its label for an in-progress refund depends on
 * goodsStatus and type rather than being one fixed string.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class GoodSaleServiceInfoVo implements BaseModel {
    public int goodsId;
    public String indexImage;
    public int buyCnt;
    public String goodsSkuJson;
    public int goodsOrderId;
    public String postNumber;
    public String postCompany;
    public String postFee;
    public int payWay;
    public int deductFee;
    public String actualPayPrice;//实付款
    public int status;
    public String actualPrice;
    public String actualRefundFee;
    //售后
    public String pictures;
    public String remark;
    public String fee;
    public int isFullScore;
    public List<OrderInfoVo> orderInfoList;
    public String name;
    public String singlePrice;
    public String payTime;
    public String createTime;
    public int saleServiceId;
    public int saleServiceStatus;
    public int goodsStatus;
    public int isCanSendOut;
    public int type;
    public String contactName;
    public String contactPhone;
    public String refundReason;
    public String refundNo;
    public String serviceFee;
    public String serviceNo;
    public String returnAddress;
    public String returnCity;
    public String returnDistrict;
    public String returnName;
    public String returnPhone;
    public String returnPostCompany;
    public String returnPostNumber;
    public String returnProvince;
    public long orderRefundMilliTime;
    public String orderBuyerNames;
    public String orderBuyerIds;

    public String getSaleServiceStatus() {
        switch (saleServiceStatus) {
            case 1:
            case 5:
                // For the in-progress codes 1 and 5, goodsStatus 1 takes precedence and shows
                // waiting for the merchant. Otherwise type 2 asks the user to ship the goods back
                // and fill in logistics. Any other combination gives an empty string. Example:
                // status 5, goodsStatus 0 and type 2 give the return prompt.
                if (goodsStatus == 1) {
                    return "等待商家处理";
                } else if (type == 2) {
                    return "请退货并填写物流信息";
                }
                return "";
            case 2:
                return "退款成功";
            case 3:
                return "退款失败";
            case 4:
                return "退款关闭";
        }
        return "";
    }

    public String getStatus() {
        // Statuses 6 and 7 share the closed label, and unmatched codes give unknown.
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

    public String getPayWay() {
        // Uses the same order of checks as GoodOrderInfoVo, but code 2 reads as plain Alipay
        // without the word for payment.
        if (payWay == 1) {
            return "微信支付";
        } else if (payWay == 2) {
            return "支付宝";
        } else if (isFullScore == 1) {
            return "纯积分兑换";
        } else {
            return "未知";
        }
    }
}
