/*
 * Plain data holder for one points rule, identified by scoreRuleId, with score, deductFee, type
 * and createTime fields.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class ScoreRuleVo implements BaseModel {

    public String createTime;
    public String deductFee;
    public int score;
    public int scoreRuleId;
    public int type;
}
