/*
 * Holds one order or after-sale record and turns its numeric codes into Chinese display labels.
 * The public fields are filled from outside. The label methods read only saleServiceStatus,
 * status, payWay and isFullScore, and each returns a fixed label for each known code. The two
 * refund-label methods read the same saleServiceStatus field under different code tables, so the
 * caller picks the one that matches the order kind. The two status methods likewise read status
 * under separate trip and goods tables.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class SaleOrderVo implements BaseModel {

    public int activityId;
    public int activityOrderId;
    public String actualPayPrice;
    public String actualRefundFee;
    public String createTime;
    public int goodsId;
    public int goodsOrderId;
    public String indexImage;
    public String name;
    public String orderNo;
    public String payTime;
    public int payWay;
    public String refundReason;
    public int saleServiceId;
    public int saleServiceStatus;
    public String serviceNo;
    public String singlePrice;
    public String smallIndexImage;
    public int status;
    public int type;
    public String orderBuyerIds;
    public String orderBuyerNames;
    public int adultCnt;
    public int childCnt;
    public int babyCnt;
    public int buyCnt;
    public String adultSaleFee;
    public String childSaleFee;
    public String postFee;
    public String contactName;
    public String contactPhone;
    public String remark;
    public String bedFee;
    public long orderRefundMilliTime;
    public String mainImage;
    public String postCompany;
    public String postNumber;
    public String returnAddress;
    public String returnName;
    public String returnPhone;
    public String actualPrice;
    public String serviceFee;
    public int deductFee;
    public String fee;
    public String refundNo;
    public String returnProvince;
    public String returnCity;
    public String returnDistrict;
    public String goodsSkuJson;
    public String returnPostCompany;
    public String returnPostNumber;
    public String refundUserName;
    public String pictures;

    public int isFullScore;

    public List<OrderInfoVo> orderInfoList;

    /**
     * Maps saleServiceStatus 1 to 4 to refund in progress, success, failure and closed. Any other
     * code, including 0, gives the empty string rather than an unknown label.
     */
    public String getSaleServiceStatus() {
        String str = "";
        if (saleServiceStatus == 1) {
            str = "退款中";
        } else if (saleServiceStatus == 2) {
            str = "退款成功";
        } else if (saleServiceStatus == 3) {
            str = "退款失败";
        } else if (saleServiceStatus == 4) {
            str = "退款关闭";
        }
        return str;
    }

    /**
     * Uses the same four labels under another code table: 1 and 2 both mean in progress, 5
     * success, 3 and 4 failure, and 6 closed. For example, code 2 is in progress here, while
     * getSaleServiceStatus calls it success. Unlisted codes give the empty string.
     */
    public String getSaleServiceTravelStatus() {
        String str = "";
        if (saleServiceStatus == 1 || saleServiceStatus == 2) {
            str = "退款中";
        } else if (saleServiceStatus == 5) { 
            str = "退款成功";
        } else if (saleServiceStatus == 3 || saleServiceStatus == 4) {
            str = "退款失败";
        } else if (saleServiceStatus == 6) {
            str = "退款关闭";
        }
        return str;
    }


    /**
     * Trip order label: codes 2 and 3 share the same awaiting-travel label, and each code from 1
     * to 9 has a label. Anything else keeps the unknown label set first.
     */
    public String getStatus() {
        String str = "未知";
        if (status == 1) {
            str = "等待付款";
        } else if (status == 2) {
            str = "待出行";
        } else if (status == 3) {
            str = "待出行";
        } else if (status == 4) {
            str = "出行中";
        } else if (status == 5) {
            str = "待评价";
        } else if (status == 6) {
            str = "已评价";
        } else if (status == 7) {
            str = "不成团失效";
        } else if (status == 8) {
            str = "已取消";
        } else if (status == 9) {
            str = "已结束";
        }

        return str;
    }


    /**
     * Goods after-sale label covering only codes 1 to 3: awaiting merchant, return the goods and
     * fill in logistics, and refund failed. Other codes give the empty string.
     */
    public String getSaleServiceStatus_good() {
        String str = "";
        if (saleServiceStatus == 1) {
            str = "等待商家处理";
        } else if (saleServiceStatus == 2) {
            str = "请退货并填写物流信息";
        } else if (saleServiceStatus == 3) {
            str = "退款失败";
        }
        return str;
    }

    /**
     * Goods order label: codes run from 1, awaiting payment, to 5, trade success. Codes 6 and 7
     * are both shown as trade closed, and unlisted codes as unknown.
     */
    public String getStatus_good() {
        String str = "未知";
        if (status == 1) {
            str = "等待付款";
        } else if (status == 2) {
            str = "待发货";
        } else if (status == 3) {
            str = "待收货";
        } else if (status == 4) {
            str = "待评价";
        } else if (status == 5) {
            str = "交易成功";
        } else if (status == 6) {
            str = "交易关闭";
        } else if (status == 7) {
            str = "交易关闭";
        }
        return str;
    }

    /**
     * 1微信 2支付宝, 其余按是否纯积分兑换
     * @return
     */
    public String getPayWay() {
        // isFullScore is checked only when payWay is neither 1 nor 2. So payWay 0 with isFullScore
        // 1 gives the points-only label, while payWay 1 with isFullScore 1 still gives WeChat Pay.
        String str = "未知";
        if (payWay == 1) {
            str = "微信支付";
        } else if (payWay == 2) {
            str = "支付宝";
        } else  if(isFullScore == 1){
            str = "纯积分兑换";
        }
        return str;
    }
}
