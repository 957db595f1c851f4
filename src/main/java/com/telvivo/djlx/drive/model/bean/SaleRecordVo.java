/*
 * Holds one sale record and builds its display label from two fields: type selects the code table
 * and orderStatus selects the entry. Type 1 uses a trip table of nine codes. Every other type,
 * including 0, uses a goods table of seven codes. Codes outside the chosen table keep the unknown
 * label.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class SaleRecordVo implements BaseModel {

    public int id;
    public String orderName;
    public String orderNo;
    public int orderStatus;
    public String orderTime;
    public String orderUserName;
    public String orderUserPhone;
    public String orderUserTime;
    public String orderActualFee;
    public int type;

    public int orderId;

    public String registerTime;

    /**
     * status is a separate field; getStatus does not read it and uses orderStatus instead.
     */
    public int status;

    /**
     * For example, type 1 with orderStatus 3 gives the group-formed, awaiting-travel label, while
     * type 2 with orderStatus 3 gives awaiting receipt.
     */
    public String getStatus() {
        String str = "未知";
        if(type == 1){
            if (orderStatus == 1) {
                str = "等待付款";
            } else if (orderStatus == 2) {
                str = "待出行未成团";
            } else if (orderStatus == 3) {
                str = "已成团待出行";
            } else if (orderStatus == 4) {
                str = "出行中";
            } else if (orderStatus == 5) {
                str = "出行结束待评价";
            } else if (orderStatus == 6) {
                str = "已评价";
            } else if (orderStatus == 7) {
                str = "不成团失效";
            } else if (orderStatus == 8) {
                str = "已取消";
            } else if (orderStatus == 9) {
                str = "完全退款订单结束";
            }
        }else {
            if (orderStatus == 1) {
                str = "等待付款";
            } else if (orderStatus == 2) {
                str = "待发货";
            } else if (orderStatus == 3) {
                str = "待收货";
            } else if (orderStatus == 4) {
                str = "待评价";
            } else if (orderStatus == 5) {
                str = "已评价";
            } else if (orderStatus == 6) {
                str = "已取消";
            } else  if(orderStatus == 7){
                str = "退款成功";
            }
        }
        return str;
    }
}
