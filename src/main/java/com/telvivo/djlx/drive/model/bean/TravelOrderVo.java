/*
 * Holds one row of a travel order list. It carries per-traveller counts and fees, the paid amount,
 * deposit and balance amounts with their paid flags, points data and the order type, with money
 * kept as strings. The two getters turn the status and refund codes into display labels.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 旅游订单
 */
public class TravelOrderVo implements BaseModel {


    //订单id
    public int activityOrderId;
    //订单编码
    public String orderNo;
    //商品id
    public int activityId;
    //商品活动名称
    public String name;
    //商品活动图片
    public String mainImage;
    //成人出行人数
    public int adultCnt;
    //成人出行价格
    public String adultSaleFee;
    //儿童出行人数
    public int childCnt;
    //儿童出行价格
    public String childSaleFee;
    //婴儿出行人数
    public int babyCnt;
    //订单状态
    public int status;
    //订单商品退款状态
    public int saleServiceStatus;
    //实付款
    public String actualPayPrice;
    //定金
    public String depositFee;
    //尾款
    public String balancePaymentFee;
    //是否支付定金
    public int isPayDeposit;
    //是否支付尾款
    public int isPayBalance;
    //是否是纯积分兑换 1-是 0-否
    public int isFullScore;
    //获得积分
    public int getScore;
    //订单类型
    public int orderType;

    /**
     * Refund label: 1 or 2 is refunding, 3 or 4 is refund failed, 5 is refund succeeded, 6 is
     * refund closed. Other codes, including 0, give an empty string.
     */
    public String getSaleServiceStatus() {
        String result = "";
        if (saleServiceStatus == 1 || saleServiceStatus == 2) {
            result = "退款中";
        } else if (saleServiceStatus == 3 || saleServiceStatus == 4) {
            result = "退款失败";
        } else if (saleServiceStatus == 5) {
            result = "退款成功";
        } else if (saleServiceStatus == 6) {
            result = "退款关闭";
        }
        return result;
    }

    /**
     * Order label with 未知 as the fallback for codes outside 1 to 9. Codes 2 and 3 share one label,
     * and 7, 8 and 9 share another.
     */
    public String getStatus() {
        String result = "未知";
        if (status == 1) {
            result = "等待付款";
        } else if (status == 2) {
            result = "待出行";
        } else if (status == 3) {
            result = "待出行";
        } else if (status == 4) {
            result = "出行中";
        } else if (status == 5) {
            result = "待评价";
        } else if (status == 6) {
            result = "交易成功";
        } else if (status == 7) {
            result = "交易关闭";
        } else if (status == 8) {
            result = "交易关闭";
        } else if (status == 9) {
            result = "交易关闭";
        }
        return result;
    }
}
