/*
 * One withdrawal record with amount, fee, numbers and status, plus two helpers that turn cashWay
 * and status codes into display labels.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class CashRecordVo implements BaseModel {

    public int userCashId;
    public int status;
    public int cashWay;
//    1：微信提现，2：支付宝提现，3：银行卡提现
    public String createTime;
    public String account;
    public String name;
    public String fee;
    public double serviceFee;
    public String cashNo;
    public String outerNo;

    /**
     * Only cashWay 1 gives 微信; every other value gives 支付宝.
     */
    public String getCashWay() {
        if(cashWay == 1){
            return "微信";
        }else{
            return "支付宝";
        }
    }
    /**
     * Statuses 1 to 3 map to labels; any other value, for example 0, gives an empty string, so the
     * caller shows nothing.
     */
    public String getStatusName(){
        if(status == 1){
            return "申请中";
        }else if(status == 2){
            return "提现成功";
        }else if(status == 3){
            return "提现失败";
        }
        return "";
    }
}
