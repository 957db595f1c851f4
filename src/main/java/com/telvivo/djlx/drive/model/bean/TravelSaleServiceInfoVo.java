/*
 * Holds one after-sales record for a travel order. It carries the request type, remark, reason and
 * pictures, the refund number, amounts, service fee, deduction and rate, and a refund countdown in
 * milliseconds. It also holds the order's dates, contract, contacts, payment state, traveller
 * counts and buyers. The getters map saleServiceStatus and status to display labels.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

/**
 * 售后详情
 */
public class TravelSaleServiceInfoVo implements BaseModel {
    //售后类型
    public int type;
    //备注
    public String remark;
    //商品活动名称
    public String name;
    //商品活动图片
    public String mainImage;
    //商品id
    public int activityId;
    //订单id
    public int activityOrderId;
    //订单编号
    public String orderNo;
    public int orderType;
    /**
     * Payment method code; there is no label getter here, and TravelOrderInfoVo.getPayWay maps 1
     * to WeChat Pay and 2 to Alipay.
     */
    public int payWay;
    /**
     * Order status code rendered by getStatus.
     */
    public int status;
    //订单商品退款状态
    public int saleServiceStatus;
    //实付款
    public String actualFee;
    //退款倒计时毫秒数
    public long orderRefundMilliTime;
    //退款单号
    public String refundNo;
    //退款金额
    public String fee;
    //实退款
    public String actualRefundFee;
    //服务费
    public String serviceFee;
    //扣除费用
    public int deductFee;
    //比率
    public double rate;
    //换房费用
    public String bedFee;

    //图片
    public String pictures;
    //退款原因
    public String refundReason;


    //活动开始时间
    public String activityStartTime;
    //活动结束时间
    public String activityEndTime;
    //出行时间
    public String appointmentTime;
    //下单时间
    public String createTime;
    //签约时间
    public String signTime;
    //合同编号
    public String contractNo;
    //联系人
    public String contactName;
    //联系电话
    public String contactPhone;
    //实付款
    public String actualPayPrice;
    //定金
    public String depositFee;
    //是否已经支付定金
    public int isPayDeposit;
    //尾款
    public String balancePaymentFee;
    //是否已经支付尾款
    public int isPayBalance;
    //是否是纯积分兑换 1-是 0-否
    public int isFullScore;
    //成人数量
    public int adultCnt;
    //成人销售费用
    public String adultSaleFee;
    //儿童数量
    public int childCnt;
    //儿童销售费用
    public String childSaleFee;
    //婴儿数量
    public int babyCnt;

    //参加人
    public List<OrderBuyerBean> buyerList;
    //参加人id
    public String orderBuyerIds;
    //参加人名称
    public String orderBuyerNames;

    /**
     * Refund label: 1 or 2 is refunding, 3 or 4 is refund failed, 5 is refund succeeded, 6 is
     * refund closed. A code of 0 or any other code returns an empty string.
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
     * Order label using the same table as TravelRefundInfoVo: 6 is reviewed, 7 is expired for too
     * few participants, 8 is cancelled and 9 is ended. Codes 2 and 3 both map to awaiting travel,
     * and other codes give 未知.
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
            result = "已评价";
        } else if (status == 7) {
            result = "不成团失效";
        } else if (status == 8) {
            result = "已取消";
        } else if (status == 9) {
            result = "已结束";
        }
        return result;
    }
}
