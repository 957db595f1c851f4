/*
 * Holds a goods order's summary fields and its OrderInfoVo items. Getters turn the after-sale
 * status and order status codes into Chinese labels, using the same mappings as GoodOrderInfoVo.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class GoodOrderVo implements BaseModel {
    public int goodsOrderId;
    public String orderNo;
    public String createTime;
    public String actualPrice;
    public int status;
    public String postNumber;
    public String postCompany;
    public List<OrderInfoVo> orderInfoList;
    public int saleServiceId;
    public int saleServiceStatus;
    public long orderRefundMilliTime;
    public long orderCancelMilliTime;
    public String toPayOrderNo;
    public int isFullScore;
    public int isCanSendOut;

    public String getSaleServiceStatus() {
        // Codes 1 and 5 both mean refund in progress. Codes outside 1 to 5, including 0 when the
        // field is absent from the JSON, give an empty string.
        switch (saleServiceStatus) {
            case 1:
            case 5:
                return "退款中";
            case 2:
                return "退款成功";
            case 3:
                return "退款失败";
            case 4:
                return "退款关闭";
        }
        return "";
    }

    public String getStatus() {
        // Statuses 6 and 7 both show as a closed deal. Anything outside 1 to 7 gives unknown.
        if (status == 1) {
            return "等待付款";
        } else if (status == 2) {
            return "待发货";
        } else if (status == 3) {
            return "待收货";
        } else if (status == 4) {
            return "待评价";
        } else if (status == 5) {
            return "交易成功";
        } else if (status == 6) {
            return "交易关闭";
        } else if (status == 7) {
            return "交易关闭";
        }
        return "未知";
    }
}
