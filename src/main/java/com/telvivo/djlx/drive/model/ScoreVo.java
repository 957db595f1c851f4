/*
 * Carries a score as text along with a type, a rules string and a daily times limit.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class ScoreVo implements BaseModel {
    public String score;
    public int type;
    public String scoreRules;
    public int dailyTimesLimit;
}
