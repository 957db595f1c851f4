/*
 * Holds the full detail of one travel order. Beyond the list-row data, it carries the travellers,
 * contact details, contract number, deposit and balance amounts with their paid flags, point
 * deduction, the cancel and refund countdowns in milliseconds, and the room-change refund fields.
 * Three getters turn the integer payWay, saleServiceStatus and status codes into Chinese display
 * labels without changing any field.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

/**
 * 旅游订单详情
 */
public class TravelOrderInfoVo implements BaseModel {


    //订单id
    public int orderId;
    //活动订单id
    public int activityOrderId;
    //订单编码
    public String orderNo;
    //订单类型
    public int orderType;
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
    //出行时间
    public String appointmentTime;
    //出行间 开始
    public String periodStartTime;
    //出行间 结束
    public String periodEndTime;
    //订单状态
    public int status;
    //订单商品退款状态
    public int saleServiceStatus;
    //售后id
    public int saleServiceId;
    //订单参与人
    public List<OrderBuyerBean> buyerList;
    //联系人
    public String contactName;
    //联系电话
    public String contactPhone;
    /**
     * Payment method code read by getPayWay: 1 is WeChat Pay, 2 is Alipay.
     */
    public int payWay;
    //实付款
    public String actualPayPrice;
    //活动开始时间
    public String activityStartTime;
    //活动结束时间
    public String activityEndTime;
    //下单时间
    public String createTime;
    //支付时间
    public String payTime;
    //签约时间
    public String signTime;
    //合同编号
    public String contractNo;
    //定金
    public String depositFee;
    //是否支付定金
    public int isPayDeposit;
    //尾款
    public String balancePaymentFee;
    //是否支付尾款
    public int isPayBalance;
    //积分抵扣金额
    public String deductFee;
    //是否是纯积分兑换 1-是 0-否
    public int isFullScore;
    //获得积分
    public int getScore;
    //是否支持 换房退差价
    public int isSupportRefundBedFee;
    //掉订单倒计时
    public long orderCancelMilliTime;
    //退款关闭倒计时
    public long orderRefundMilliTime;
    //自由行类型
    public int freeTravelType;
    //顺价标准
    public String originPrice;
    //换房费用 支持退订价格
    public String  supportRefundBedPrice;


    /**
     * Returns a label for payWay. For any code other than 1 or 2, isFullScore decides: 1 gives the
     * points-only label, anything else gives 未知. For example, payWay 0 with isFullScore 1 returns
     * 纯积分兑换, while payWay 1 with isFullScore 1 still returns 微信支付 because the payWay check runs
     * first.
     */
    public String getPayWay() {
        if (payWay == 1) {
            return "微信支付";
        } else if (payWay == 2) {
            return "支付宝支付";
        } else {
            if(isFullScore == 1){
                return "纯积分兑换";
            }
            return "未知";
        }
    }

    /**
     * Refund label: 1 or 2 is refunding, 3 or 4 is refund failed, 5 is refund succeeded, 6 is
     * refund closed. Any other code returns an empty string.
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
     * Order label: 1 is awaiting payment, 2 and 3 are awaiting travel, 4 is travelling, 5 is
     * awaiting review, 6 is transaction success, and 7 to 9 are transaction closed. Any other code
     * returns 未知.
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
