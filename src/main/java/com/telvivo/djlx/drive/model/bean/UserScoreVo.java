/*
 * One score record; score and createTime arrive as strings, while id, objectId and type are ints.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class UserScoreVo implements BaseModel {

    public int id;
    public int objectId;
    public int type;
    public String score;
    public String createTime;
}
