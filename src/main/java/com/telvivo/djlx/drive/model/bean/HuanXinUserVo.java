/*
 * Links a numeric userId to a nickname, an avatar and a string imId.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 环信用户基本信息
 */
public class HuanXinUserVo implements BaseModel {
    public int userId;
    public String nickname;
    public String avatar;
    public String imId;

}
