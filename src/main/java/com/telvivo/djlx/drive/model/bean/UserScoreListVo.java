/*
 * Data holder for a list of score records plus the totalCount sent with it.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class UserScoreListVo implements BaseModel {


    public int totalCount;
    public List<UserScoreVo> list;
}
