/*
 * One page of team members, with totalCount and memberCnt alongside the list.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class UserTeamListVo implements BaseModel {
    public List<UserTeamVo> list;
    public int totalCount;
    public int memberCnt;

}
