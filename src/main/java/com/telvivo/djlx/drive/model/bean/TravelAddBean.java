/*
 * Collects the inputs for creating a trip order, with defaults of one adult, one room, order type
 * 2, channel 1, traffic way 1 and pay type 2. The fields under the do-not-send note keep the
 * chosen points rule and its list index. postOrderBuyerJson turns the buyer list into a JSON
 * string and returns null when no list is set.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.base.lib.model.SupplyCartBean;
import com.telvivo.base.lib.utils.Gsons;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class TravelAddBean implements BaseModel {


    public int activityPeriodId;

    public int adultCnt = 1;
    public int babyCnt;
    public int childCnt;
    public int activityId;
    public String contactName;
    public String contactPhone;
    public int orderType = 2;
    public String appointmentTime;
    public int isAcceptShareHouse;

    public int orderChannel = 1;
    public String orderBuyer;
    public double payPrice;
    public int roomCnt = 1;
    public int recommenderType;
    public String recommendCode;
    public int trafficWay = 1;
    public int payType = 2;


    // 不传送
    public int scoreRuleId;
    public int scoreRulePosi; //所选中的积分的下标
    public ScoreRuleVo scoreRuleVo;

    public List<OrderBuyerBean> orderBuyerList;

    //积分兑换得全款
    public int fullScore;


    public String postOrderBuyerJson() {
        if (orderBuyerList == null) {
            return null;
        }
        Type type = new TypeToken<List<SupplyCartBean>>() {
        }.getType();
        return Gsons.get().toJson(orderBuyerList, type);
    }
}
