package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class ReplyVo implements BaseModel {
    public int replyId;
    public int toObjectType;// 1游记 2评论 3保留
    public int type;// 0-游记评论，1-评论回复
    public String content;// 评论内容
    public String createTime;
    // 0 无附加 1语音 2图片 3视频
    public int return_type;
    public int isLike;// 是否已点赞 1是 0否
    public int likeCnt;
    public String returnContent;// 回复
    public String returnVideo;
    public String hotval;
    public String returnVideoImage;
    public int replyUserId;
    public String nickname;
    public String avatar;
    public String toNickname;
    public String toAvatar;

    public String customContent; // 自定义评论内容
    public String image;
}
