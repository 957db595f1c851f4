/*
 * One team member record with account, profile, status and stock fields, and no behaviour.
 * totalConsumption and totalCommission are strings, so callers must parse them before doing any
 * arithmetic.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class UserTeamVo implements BaseModel {


    public String account;
    public String nickname;
    public String avatar;
    public int recommenderType;
    public int status;
    public String registerTime;
    public int fullScore;
    public int inventory;
    public int inventoryWarning;
    public String skuPropertie;
    public String totalConsumption;
    public String totalCommission;
    public int recordTimes;
    public int userId;
    public int num;
}
