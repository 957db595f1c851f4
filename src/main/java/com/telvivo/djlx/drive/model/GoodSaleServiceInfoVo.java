/*
 * Holds the detail of one after-sale refund request and derives display text from its codes.
 * getSaleServiceStatus combines saleServiceStatus with goodsStatus and type. getStatus and
 * getPayWay read the order status and payment fields on their own. The order status labels match
 * those in GoodOrderInfoVo.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class GoodSaleServiceInfoVo implements BaseModel {

    /**
     * Read only by getSaleServiceStatus, where the value 2 selects the return-shipping prompt
     * while a refund is in progress.
     */
    public int type;

    /** 退款单id */
    public int saleServiceId;

    /**
     * 退款单号
     */
    public String refundNo;

    /**
     * 退款状态 1退款中 2退款成功 3退款失败 4退款关闭
     */
    public int saleServiceStatus;

    /**
     * 商品状态
     */
    public int goodsStatus;

    public int goodsOrderId;

    /** 是否满积分（0.否 1.是） */
    public int isFullScore;

    public int goodsId;

    public String indexImage;

    public String name;

    public String goodsSkuJson;

    public String serviceNo;

    public String serviceFee;

    public String singlePrice;

    /** 商品数量 */
    public int buyCnt;

    public String postFee;

    public String refundReason;

    public int payWay;

    public String payTime;

    public String createTime;

    public String fee;

    public long orderRefundMilliTime;

    public String remark;

    public String orderBuyerIds;

    public String orderBuyerNames;

    public String contactPhone;

    public String contactName;

    public String returnProvince;

    public String returnCity;

    public String returnDistrict;

    public String returnAddress;

    public int status;

    public String returnName;

    public String returnPhone;

    public String returnPostCompany;

    public String returnPostNumber;

    public String postNumber;
    /** 积分抵扣退款金额 */
    public int deductFee;
    public String pictures;
    public String actualRefundFee;
    public String postCompany;
    /** 商品实际实付金额 */
    public String actualPayPrice;

    /**
     * While the refund is in progress (code 1), goodsStatus 1 takes precedence. Otherwise type 2
     * asks for return shipping and any other type gives empty text. For example, saleServiceStatus
     * 1, goodsStatus 0 and type 2 return 请退货并填写物流信息.
     */
    public String getSaleServiceStatus() {
        if (saleServiceStatus == 1) {
            if (goodsStatus == 1) return "等待商家处理";
            return type==2 ? "请退货并填写物流信息":"";
        }
        if (saleServiceStatus == 2) return "退款成功";
        if (saleServiceStatus == 3) return "退款失败";
        if (saleServiceStatus == 4) return "退款关闭";
        return "";
    }

    public String getStatus() {
        if (status == 1) return "等待付款";
        if (status == 2) return "待发货";
        if (status == 3) return "待收货";
        if (status == 4) return "待评价";
        if (status == 5) return "交易成功";
        if (status == 6) return "交易关闭";
        if (status == 7) return "交易关闭";
        return "未知";
    }

    /**
     * payWay 2 yields 支付宝 here, a shorter label than the one in GoodOrderInfoVo; isFullScore is
     * checked only when payWay is neither 1 nor 2.
     */
    public String getPayWay() {
        if (payWay == 1) return "微信支付";
        if (payWay == 2) return "支付宝";
        if (isFullScore == 1) return "纯积分兑换";
        return "未知";
    }

}
