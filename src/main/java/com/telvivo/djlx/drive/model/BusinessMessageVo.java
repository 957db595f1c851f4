/*
 * One user message with an action code, the other user's id and profile, the target object, read
 * state, text, image, partner and a messageCnt count.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class BusinessMessageVo implements BaseModel {
    public int userMessageId;
    public int action;//action 1-抢红包成功，2-发布文章被点赞，3-发布文章被评论，4-我点赞了文章，5-发表文章评论',
    public int targetUserId;
    public String targetUserAvatar;//`对方用户头像',
    public String targetUserNickname;
//    'objectId:文章就是articleId,  0不跳转，1跳文章内容 2跳活动内容,3回到首页行程列表的日志 4返回编辑 3/4,都有articleID
    public String objectId;
    public int isRead;//`0未读，1已读',
    public String title;
    public int type;
    public String content;//`消息内容'',
    public String indexImage;//图片
    public int partnerId;//合作商主键',


    /**
     * messageCnt and the two time strings carry no comments of their own; their meaning comes from
     * the server.
     */
    public int messageCnt;
    public String createTime;
    public String readTime;

}
