/*
 * Describes one period of an activity: its id, the parent activity id, start and end times, member
 * count, number and status code.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class PeriodVo implements BaseModel {

    /**
     * activityPeriodId : 76
     * activityId : 26
     * memberCnt : 0
     * number : 3
     * status : 1
     */

    public int activityPeriodId;
    public int activityId;
    public String activityStartTime;
    public String activityEndTime;
    public int memberCnt;
    public int number;
    public int status;
}
