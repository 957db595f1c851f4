/*
 * One period of an activity: ids, start and end times as strings, member count, period number and
 * a status code from 1 to 3.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class PeriodVo implements BaseModel {
    public int activityPeriodId;
    public int activityId;
    public String activityEndTime;
    public String activityStartTime;
    public int memberCnt;
    public int number;
    public int status;// 1：未开始，2：进行中，3：已结束
}
