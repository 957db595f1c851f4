/*
 * One team member row: identity, registration time, recommender type, consumption and commission
 * strings, join count and stock-related fields, held as plain values with no behavior.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class UserTeamVo implements BaseModel {
    public int userId;
    public int status;

    public String avatar;
    public String registerTime;
    public int recommenderType;//推荐人的用户类型：1 普通用户 2 领队',
    public String nickname;
    public String totalConsumption;//总消费
    public String totalCommission;//总提成
    public String account;
    public int fullScore;//是否全价：1有全价   2无全价',

    /**
     * 参加行程次数
     */
    public int recordTimes;
    public int num;
    public String skuPropertie;
    public int inventory;
    public int inventoryWarning;

}
