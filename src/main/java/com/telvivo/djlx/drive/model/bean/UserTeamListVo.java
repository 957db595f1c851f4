/*
 * Data holder for a list of team member records plus the settingTimes, memberCnt and totalCount
 * counters sent with it.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class UserTeamListVo implements BaseModel {


    public int settingTimes;
    public int memberCnt;
    public int totalCount;
    public List<UserTeamVo> list;
}
