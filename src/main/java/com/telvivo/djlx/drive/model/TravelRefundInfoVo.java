/*
 * Carries the refund details of one order, including buyers, fee strings, payment way and rate,
 * and maps its two integer codes to display labels. The mapping methods only read status and
 * saleServiceStatus, so a label changes as soon as its field does.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

/**
 * @描述 ${退款}
 */
public class TravelRefundInfoVo implements BaseModel {

    /**
     * contractNo : string
     * status : 1
     * activityOrderId : 0
     *  isFullScore  是否全价：1有全价   2无全价
     *  "payWay": 0,     //支付方式 1:余额 2:微信 3:支付宝
     *  "deductFee": 1   //预留字段
     * rate : 0
     * 售后状态 0未售后 1售后申请中 2退款成功 3退款失败
     * "saleServiceStatus
     */


    public String contractNo;
    public String contactPhone;
    /**
     * Not initialized here, so it stays null until assigned; check it before iterating.
     */
    public List<OrderBuyerBean> buyerList;
    public int status;
    public String signTime;
    public String contactName;
    public String appointmentTime;
    public int saleServiceStatus;
    public int activityOrderId;
    public String orderNo;
    public String mainImage;
    public int activityId;
    public String activityName;
    public String createTime;
    public int childCnt;
    public int babyCnt;
    public int adultCnt;
    public String childSaleFee;
    public String adultSaleFee;
    public String bedFee;
    public String actualPrice;
    public String originPrice;
    public int isFullScore;
    public int payWay;
    public int deductFee;
    public double rate;


    /**
     * Unlike the order and after-sale models, code 4 has no case here, so 4, 0 and any unknown
     * value all yield an empty string.
     */
    public String getSaleServiceStatus() {
        if (saleServiceStatus == 1) {
            return "退款申请中";
        } else if (saleServiceStatus == 2) {
            return "退款成功";
        } else if (saleServiceStatus == 3) {
            return "退款失败";
        }
        return "";
    }

    /**
     * 1:待付款， 2:待出行， 3:取消待出行， 4:出行中， 5:待评价， 6:已评价，7:不成团失效，8:已取消，9:已结束
     */
    public String getStatus() {
        // Each code from 1 to 9 has its own label except 2 and 3, which share one; other values,
        // including 0, give the fallback label.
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
            return "已评价";
        } else if (status == 7) {
            return "不成团失效";
        } else if (status == 8) {
            return "已取消";
        } else if (status == 9) {
            return "已结束";
        }
        return "未知";
    }
}
