/*
 * Holds one after-sale record: the order it belongs to, refund amounts, reason, pictures, timing
 * and buyers, plus the same order status codes as the refund model. getSaleServiceStatus and
 * getStatus turn saleServiceStatus and status into display labels without altering state. Amounts
 * such as fee, serviceFee and actualRefundFee are strings, so any arithmetic on them needs parsing
 * by the caller.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

/**
 * @描述 ${售后列表}
 */
public class TravelSaleServiceInfoVo implements BaseModel {


    /**
     * refundNo : string
     * contractNo : string
     * status : 1
     * activityOrderId : 0
     * orderNo : string
     * <p>
     * 是否全价：1有全价   2无全价
     * "isFullScore": 1
     * "payWay": 0,     //支付方式 1:余额 2:微信 3:支付宝
     * "deductFee": 1   //预留字段
     * rate : 0
     * 售后状态 0未售后 1售后申请中 2退款成功 3退款失败 4退款关闭
     * "saleServiceStatus
     * <p>
     * "type": 1,  //1行程取消  2取消订单
     * "remark": "string",  //备注
     * "activityStartTime": "2018-07-31", //行程开始结束时间
     * "activityEndTime" : "2018-07-31", /  行程开始结束时间
     * "pictures": "http://a.png,http://b.png" //
     * 实际应付款
     * "actualPayPrice": "string"
     * "orderRefundMilliTime": 1533365441, 退款时间
     */


    public String contractNo;
    public int status;
    public int activityOrderId;
    public String orderNo;
    public String mainImage;
    public String createTime;
    public String name;
    /**
     * orderBuyerIds and orderBuyerNames are single strings separate from buyerList; nothing here
     * keeps them in step with that list.
     */
    public String orderBuyerIds;
    public String orderBuyerNames;
    public int saleServiceStatus;
    public String refundReason;
    public List<OrderBuyerBean> buyerList;
    public int activityId;
    public int childCnt;
    public int babyCnt;
    public int adultCnt;
    public String adultSaleFee;
    public int type;
    public String remark;
    /**
     * 取消费用
     */
    public String fee;
    /**
     * 服务费
     */
    public String serviceFee;
    /**
     * 实际退款金额
     */
    public String actualRefundFee;
    public String actualFee;
    public String refundNo;
    /**
     * One string holding several entries joined by commas, as the note above shows, so callers
     * split it themselves.
     */
    public String pictures;
    public String childSaleFee;
    public String appointmentTime;
    public String bedFee;
    public String contactName;
    public String contactPhone;
    /**
     * A long rather than a string like the other time fields, so it is parsed and formatted
     * differently from them.
     */
    public long orderRefundMilliTime;
    public String signTime;
    public String actualPayPrice;
    public int payWay;
    public int deductFee;
    public double rate;
    public int isFullScore;
    public String activityStartTime;
    public String activityEndTime;

    /**
     * Code 1 gets an awaiting-merchant label here rather than the pending label the other models
     * use; 0 and unknown codes give an empty string.
     */
    public String getSaleServiceStatus() {
        if (saleServiceStatus == 1) {
            return "等待商家处理";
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
     * 1:待付款， 2:待出行， 3:取消待出行， 4:出行中， 5:待评价， 6:已评价，7:不成团失效，8:已取消，9:已结束
     */
    public String getStatus() {
        // Same mapping as the refund model: 2 and 3 share a label, and anything outside 1 to 9
        // gives the fallback.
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
