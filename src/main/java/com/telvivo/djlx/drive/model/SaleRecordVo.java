/*
 * Describes one sign-up record for an order and turns its order state into a label. getStatus does
 * not read the status field. It reads orderStatus and picks one of two tables by type: 1 selects
 * the first table, and every other type value uses the second, not only 2.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class SaleRecordVo implements BaseModel {
    public int id;//参团记录id
    public String orderNo;//订单号
    public int orderId;//订单id
    public String orderName;//订单名称
    public String orderTime;//订单报名时间
    public int status;//状态：1未出行（可自由上下车），2接送中(关联行程表终点位置为司机所在位置，不能再添加上下车点，默认为未签退)，3已签退(确认当前上下车点为上车点，新增上下车点为下车点)
    public int type;//类型：1拼车订单，2自由行订单
    public int orderStatus;//订单状态
    public String orderUserName;//报名人姓名
    public String orderUserPhone;//报名人手机号
    public String orderUserTime;//报名时间
    public String orderActualFee;//订单实际收益
    public String registerTime;//登记时间

    /**
     * Example: type 1 with orderStatus 9 gives the fully-refunded-and-ended label. Type 2 with
     * orderStatus 9 hits default and gives unknown, because the second table stops at 7. Code 2
     * means awaiting departure without a formed group in the first table, but awaiting shipment in
     * the second.
     */
    public String getStatus() {
        if (type == 1) {
            switch (orderStatus) {
                case 1:
                    return "等待付款";
                case 2:
                    return "待出行未成团";
                case 3:
                    return "已成团待出行";
                case 4:
                    return "出行中";
                case 5:
                    return "出行结束待评价";
                case 6:
                    return "已评价";
                case 7:
                    return "不成团失效";
                case 8:
                    return "已取消";
                case 9:
                    return "完全退款订单结束";
                default:
                    return "未知";
            }
        } else {
            switch (orderStatus) {
                case 1:
                    return "等待付款";
                case 2:
                    return "待发货";
                case 3:
                    return "待收货";
                case 4:
                    return "待评价";
                case 5:
                    return "已评价";
                case 6:
                    return "已取消";
                case 7:
                    return "退款成功";
                default:
                    return "未知";
            }
        }
    }
}
