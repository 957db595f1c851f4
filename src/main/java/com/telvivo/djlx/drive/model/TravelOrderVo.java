/*
 * Holds one order-list entry with counts, fees kept as strings and integer codes, and turns two of
 * those codes into display labels. getSaleServiceStatus and getStatus each read only one field and
 * change nothing, so they can be called in any order.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * @描述 ${订单列表VO}
 */
public class TravelOrderVo implements BaseModel {

    /**
     * status : 0
     * activityOrderId : 0
     * name : string
     * orderNo : string
     * 是否全价：1有全价   2无全价
     *  "isFullScore": 1,
     *  "getScore": 0,     //全价积分字段
     * 售后状态 0未售后 1售后申请中 2退款成功 3退款失败 4退款关闭
     *  saleServiceStatus
     */

    public int activityId;
    public String mainImage;
    public String name;
    public int status;
    public int activityOrderId;
    public String orderNo;
    public int saleServiceStatus;
    public int childCnt;
    public int babyCnt;
    public int adultCnt;
    public String adultSaleFee;
    public String childSaleFee;
    /**
     * 这个实际应付款
     */
    public String actualPayPrice;
    public int isFullScore;
    public int getScore;

    /**
     * Codes 1 to 4 each get a refund label; 0 and any other value give an empty string, so nothing
     * is shown for orders without after-sale activity.
     */
    public String getSaleServiceStatus() {
        if (saleServiceStatus == 1) {
            return "退款申请中";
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
     * Codes 2 and 3 share one label, as do 7, 8 and 9; any value outside 1 to 9, including the
     * default 0, gives the fallback label.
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
        }
        return "未知";
    }

}
