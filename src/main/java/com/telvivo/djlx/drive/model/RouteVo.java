/*
 * Describes a leader's route entry: activity dates, name, main image and id, with the lead count,
 * passed-by address count and mileage kept as strings, plus the leader route and leader ids.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class RouteVo implements BaseModel {

    /**
     * leadCnt : 3
     * activityName : 表情1
     * passbyAddressCnt : 4
     * mileage : 0
     * activityId : 98
     */

    public String startDate;
    public String endDate;
    public String leadCnt;
    public String mainImage;
    public String activityName;
    public String passbyAddressCnt;
    public String mileage;
    public int activityId;

    public int leaderRouteId;
    public int leaderId;
    public String createTime;
}
