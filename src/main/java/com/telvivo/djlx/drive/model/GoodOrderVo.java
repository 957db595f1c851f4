/*
 * Holds one row of a goods order list and converts its order status and refund codes to display
 * text. Its two getters use the same code-to-label tables as GoodOrderInfoVo, so a change to one
 * table should be made in both classes.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class GoodOrderVo implements BaseModel {
    /**
     * 订单id
     */
    public int goodsOrderId;

    /**
     * 商品id
     */
    public int goodsId;

    /**
     * 商品sku id
     */
    public int skuId;

    /**
     * 订单号
     */
    public String orderNo;

    /**
     * 快递单号
     */
    public String postNumber;

    /**
     * 快递公司名称
     */
    public String postCompany;

    /**
     * 商品名称
     */
    public String name;

    /**
     * 商品单价
     */
    public String singlePrice;

    /**
     * 购买数量
     */
    public int buyCnt;

    /**
     * 实际支付金额
     */
    public String actualPrice;

    /**
     * 主图URL
     */
    public String indexImage;

    /**
     * 是否满积分（0.否 1.是）
     */
    public int isFullScore;

    /**
     * 退款单id
     */
    public int saleServiceId;

    /**
     * 退款状态  0为未退款  1退款中 2退款成功 3退款失败 4退款关闭
     */
    public int saleServiceStatus;

    /**
     * 订单状态 1等待付款 2待发货 3待收货 4待评价 5交易成功 6交易关闭7交易关闭
     */
    public int status;

    /**
     * 商品规格
     */
    public String goodsSkuJson;

    /**
     * Refund code 0 (not refunded) and any unknown value both fall through to an empty string.
     */
    public String getSaleServiceStatus() {
        if (saleServiceStatus == 1) return "退款中";
        if (saleServiceStatus == 2) return "退款成功";
        if (saleServiceStatus == 3) return "退款失败";
        if (saleServiceStatus == 4) return "退款关闭";
        return "";
    }

    /**
     * Codes 6 and 7 share one label; values outside 1 to 7 produce 未知.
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
