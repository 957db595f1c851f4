/*
 * Describes one user message: sender details, text, read state and times, its kind in type, and a
 * target for opening details given by action and objectId.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class BusinessMessageVo implements BaseModel {
    public int userMessageId;
    public int targetUserId;
    public String targetUserAvatar;
    /**发消息人昵称**/
    public String targetUserNickname;
    public String content;
    /**0:未读 1:已读**/
    public int isRead;
    /**1:商家消息 2:消息 3，问大家**/
    public int type;
    public String title;
    /**2 慢直播  5 行程 6 活动**/
    public int action;
    /**action对应的详情id**/
    public String objectId;
    public String createTime;
    /**type为商家消息才有**/
    public int partnerId;
    public String indexImage;
    /**商家多条消息数**/
    public int messageCnt;
    /**已读时间**/
    public String readTime;
}
