/*
 * Carries one goods order line from the server, with prices kept as strings. Two integer codes,
 * status and saleServiceStatus, are turned into Chinese display labels by the two getters.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class OrderInfoVo implements BaseModel {
    public String indexImage;
    public int buyCnt;
    public String singlePrice;
    public int skuId;
    public int scoreRuleId;
    public String limitScore;
    public String deductFee;
    public String createTime;
    public String fullScore;
    public String smallIndexImage;
    public String name;
    public String orderNo;
    public int isFullScore;
    public int status;
    public int saleServiceStatus;
    public String goodsTotalPrice;
    public int goodsOrderId;
    public int goodsOrderListId;
    public int goodsId;
    public String goodsSkuJson;
    public String actualPrice;
    public int saleServiceId;
    public String refundUserName;
    public int isSaleService;
    public String postNumber;
    public String postCompany;
    public boolean isCheck;

    /**
     * Maps status 1 to 7 to a label, where 6 and 7 both give the same closed label. Any other
     * value, including the default 0, leaves the switch and returns the unknown label.
     */
    public String getStatus() {
        switch (status) {
            case 1:
                return "等待付款";
            case 2:
                return "待发货";
            case 3:
                return "待收货";
            case 4:
                return "待评价";
            case 5:
                return "交易成功";
            case 6:
                return "交易关闭";
            case 7:
                return "交易关闭";
            default:
                break;

        }
        return "未知";
    }

    /**
     * Maps saleServiceStatus 1 to 4 to refund labels. Any other value, including the default 0,
     * returns an empty string rather than an unknown label.
     */
    public String getSaleServiceStatus() {
        switch (saleServiceStatus) {
            case 1:
                return "退款中";
            case 2:
                return "退款成功";
            case 3:
                return "退款失败";
            case 4:
                return "退款关闭";
            default:
                break;

        }
        return "";
    }
}
