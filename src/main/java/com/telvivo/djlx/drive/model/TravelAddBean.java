/*
 * Collects the fields a travel booking sends: activity and period, traveller counts, contact,
 * transport, payment, referrer and points-rule choice. Defaults are set when the object is
 * created: one adult, one room, order channel 1, trafficWay 1 and payType 2. A form that never
 * sets these still sends those values.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.base.lib.model.SupplyCartBean;
import com.telvivo.base.lib.utils.Gsons;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class TravelAddBean implements BaseModel {
    public int activityId;
    public int activityPeriodId;
    public String contactPhone;
    public int adultCnt = 1;
    public int childCnt;
    public int babyCnt;
    public int orderChannel = 1;
    public int roomCnt = 1;
    public String appointmentTime;
    public int trafficWay = 1;//接送方式：1机场酒店接送 2汽车站接送 3不接送
    public String orderBuyer;
    public String contactName;
    public int payType = 2;//付款方式：1微信支付，2支付宝支付
    public String recommendCode;
    public int recommenderType;//推荐人类型：1司机，2销售
    public double payPrice;

    public int scoreRuleId;
    public List<OrderBuyerBean> orderBuyerList;
    public ScoreRuleVo scoreRuleVo;
    public int scoreRulePosi;
    public int fullScore;//兑换类型：0非兑换，1纯积分兑换

    /**
     * Returns null when no buyer list was set. Otherwise it serializes orderBuyerList through the
     * Gson from Gsons.get(), passing an explicit list Type.
     */
    public String postOrderBuyerJson() {
        if (orderBuyerList == null) return null;
        Type type = new TypeToken<List<SupplyCartBean>>() {
        }.getType();
        return Gsons.get().toJson(orderBuyerList, type);
    }


}
