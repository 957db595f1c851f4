/*
 * Holds one free-travel order row and turns its integer codes into display labels. status and
 * saleServiceStatus are read independently, so one row can show an order label and a refund label
 * at the same time.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class TravelFreeOrderVo implements BaseModel  {
    public int saleServiceId;
    public int getScore;
    public int position;
    public int saleServiceStatus;
    public int status;
    public int payWay;
    public String name;
    public int adultCnt;
    public String adultSaleFee;
    public int childCnt;
    public String orderNo;
    public String actualPayPrice;
    public int activityId;
    public String activityEndTime;
    public String payTime;
    public String appointmentTime;
    public int babyCnt;
    public int isFullScore;
    public String createTime;
    public String childSaleFee;
    public String activityStartTime;
    public String actualRefundFee;
    public int activityOrderId;
    public int freeTravelType;
    public String mainImage;

    /**
     * Codes 1 to 4 map to refunding, refunded, refund failed and refund closed. Any other value,
     * including 0, gives an empty string, so no refund label shows.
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
     * Codes 2 and 3 share the awaiting-departure label, and 6 means trade succeeded. Codes 7, 8
     * and 9 all give trade closed, and any other value gives unknown.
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
