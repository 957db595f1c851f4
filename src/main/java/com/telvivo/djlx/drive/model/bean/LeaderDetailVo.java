/*
 * Holds one leader's full profile: personal details, certificate, introduction and hobby, phone,
 * home province and city, and travel account id. It also holds the service duration, counts of
 * schedules, services, routes, leads and comments, and a float star rating.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class LeaderDetailVo implements BaseModel {
    public String name;
    public String gender;
    public int leaderId;
    public int leaderCommentCnt;
    public String weight;
    public String certificate;
    public String height;
    public String introduction;
    public String driveMileage;
    public int travelAccountId;
    public String avatar;
    public String hobby;
    public String phone;
    public String belongProvince;
    public String belongCity;
    public int serviceDuration;
    public String createTime;
    public int scheduleCnt;
    public int serviceCnt;
    public int routeCnt;
    public int leadCnt;
    public float star;

}
