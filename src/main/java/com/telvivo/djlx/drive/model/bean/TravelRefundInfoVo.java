/*
 * Holds what a refund request on a travel order needs. It carries order and product identifiers,
 * travellers, per-type counts and fees, deposit and balance state, contract and contact data, the
 * refund rate as a double, and the room-change price fields. Two getters render the refund and
 * order status codes as Chinese labels.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

/**
 * 退款信息
 */
public class TravelRefundInfoVo implements BaseModel {
    //订单编号
    public String orderNo;
    //订单id
    public int activityOrderId;
    //商品id
    public int activityId;
    //商品活动名称
    public String activityName;
    //商品活动图片
    public String mainImage;

    //参加人
    public List<OrderBuyerBean> buyerList;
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
    //订单类型
    public int orderType;
    //付款方式
    public int payWay;
    //服务状态
    public int saleServiceStatus;
    //订单状态
    public int status;
    //出行时间
    public String appointmentTime;
    //下单时间
    public String createTime;

    //退服费
    public int deductFee;
    //签约时间
    public String signTime;

    //合同编号
    public String contractNo;
    //定金
    public String depositFee;

    //是否已经支付定金
    public int isPayDeposit;
    //是否已经支付尾款
    public int isPayBalance;
    //尾款
    public String balancePaymentFee;

    //联系人
    public String contactName;
    //联系电话
    public String contactPhone;


    //退订比率
    public double rate;
    //是否是纯积分兑换 1-是 0-否
    public int isFullScore;

    //是否接受换房差价
    public int isSupportRefundBedFee;
    //换房差价
    public String bedFee;
    //原始价格
    public String originPrice;
    //实际价格
    public String  actualPrice;
    //换房支持退订价格
    public String  supportRefundBedPrice;

    /**
     * Refund label: 1 or 2 is refunding, 3 or 4 is refund failed, 5 is refund succeeded, 6 is
     * refund closed. Any other value yields an empty string.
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
     * Order label. Unlike the order list and order detail beans, codes 6 to 9 map to four distinct
     * labels here: reviewed, expired for too few participants, cancelled and ended. Codes 2 and 3
     * still share the awaiting-travel label, and unknown codes give 未知.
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
