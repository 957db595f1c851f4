/*
 * Describes one withdrawal record and turns its numeric codes into display labels through
 * getCashWay and getStatusName.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class CashRecordVo implements BaseModel {
    public int userCashId;
    public String createTime;
    public String account;
    public String name;
    /**
     * status 提现状态  1申请中 2:完成 3:失败
     */
    public int status;
    /**
     * cashWay  1微信  2支付宝
     */
    public int cashWay;
    public String cashNo;
    public String outerNo;
    public String fee;
    public double serviceFee;



    public String getCashWay() {
        switch (cashWay) {
            case 1:
                return "微信";
            case 2:
                return "支付宝";
            // Any value other than 1, including 0, falls back to the Alipay label.
            default:
                return "支付宝";
        }
    }

    public String getStatusName() {
        switch (status) {
            case 1:
                return "申请中";
            case 2:
                return "提现成功";
            case 3:
                return "提现失败";
        }
        // Status values outside 1 to 3 give an empty string rather than null.
        return "";
    }
}
