/*
 * Plain data holder for a points value, its rule text, a type code and a per-day count limit;
 * score is kept as a string.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class ScoreVo implements BaseModel {

    public int dailyTimesLimit;
    public String score;  //积分对应的人民币
    public String scoreRules;
    public int type;
}
