/*
 * Holds the detail of one goods order and turns its numeric codes into Chinese display labels.
 * getSaleServiceStatus, getPayWay and getStatus each read fields and return fixed text. For codes
 * outside the known set, the refund getter falls back to an empty string and the other two fall
 * back to 未知.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class GoodOrderInfoVo implements BaseModel {
    /**
     * Raw order state code; getStatus converts it to text, so that getter returns a String rather
     * than this int.
     */
    public int status;
    /** 商品订单id */
    public int goodsOrderId;
    /** 商品id */
    public int goodsId;
    /** 订单号 */
    public String orderNo;
    /** 商品主图URL */
    public String indexImage;
    /** 商品名称 */
    public String name;
    /** 快递公司名称 */
    public String postCompany;
    /** 快递单号 */
    public String postNumber;
    /** 退款状态：1退款中 2退款成功 3退款失败 4退款关闭 */
    public int saleServiceStatus;
    /** 购买数量 */
    public int buyCnt;
    /** 支付时间 */
    public String payTime;
    /** 收货人姓名 */
    public String nickname;
    /** 联系电话 */
    public String phone;
    /** 所在省份 */
    public String province;
    /** 所在城市 */
    public String city;
    /** 所在区域 */
    public String district;
    /** 详细地址 */
    public String address;
    /** 支付渠道 */
    public int payWay;
    /** 配送费 */
    public String postFee;
    /** 合同单号 */
    public String contractNo;
    /** 交易服务id */
    public int saleServiceId;
    /** 积分抵扣金额 */
    public String deductFee;
    /** 创建时间 */
    public String createTime;
    /** 商品单价 */
    public String singlePrice;
    /** 商品订单总额 */
    public String originPrice;
    /** 实付商品总额 */
    public String actualPayPrice;
    /** 是否满积分(0.否 1.是) */
    public int isFullScore;
    /** 商品规格 */
    public String goodsSkuJson;
    /** 商品价格 单价 x 购买数量 */
    public String goodsTotalPrice;
    /** 签收时间 */
    public String signTime;
    /** 订单取消时间 */
    public long orderCancelMilliTime;
    /** 退款时间 */
    public long orderRefundMilliTime;


    /**
     * Codes 1 to 4 map to refund labels; 0 or any other value yields an empty string.
     */
    public String getSaleServiceStatus() {
        if (saleServiceStatus == 1) return "退款中";
        if (saleServiceStatus == 2) return "退款成功";
        if (saleServiceStatus == 3) return "退款失败";
        if (saleServiceStatus == 4) return "退款关闭";
        return "";
    }

    /**
     * The pay channel is checked first: payWay 1 or 2 returns its label even when isFullScore is
     * 1. Only when payWay matches neither is the full-score exchange label used, so payWay 0 with
     * isFullScore 1 gives 纯积分兑换.
     */
    public String getPayWay() {
        if (payWay == 1) return "微信支付";
        if (payWay == 2) return "支付宝支付";
        if (isFullScore == 1) return "纯积分兑换";
        return "未知";
    }

    /**
     * Codes 6 and 7 return the same closed label; any code outside 1 to 7 returns 未知.
     */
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
}
