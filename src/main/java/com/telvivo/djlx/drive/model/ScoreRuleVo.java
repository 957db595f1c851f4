/*
 * Carries one points rule: an id, a point amount with its deductFee as text, a type and a creation
 * time.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class ScoreRuleVo implements BaseModel {
    public int scoreRuleId;
    public String deductFee;
    public int score;
    public int type;
    public String createTime;
}
