/*
 * Links a user's id, nickname and avatar to the instant-messaging id used for chat.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class HuanXinUserVo implements BaseModel {
    /** 用户userId */
    public int userId;
    /** 用户昵称 */
    public String nickname;
    /** 环信code */
    public String imId;
    /** 用户头像 */
    public String avatar;
}
