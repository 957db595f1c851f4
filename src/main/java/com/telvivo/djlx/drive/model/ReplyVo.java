/*
 * Describes one comment or reply: author, likes, images and target, plus reply content, video,
 * video image and custom text.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class ReplyVo implements BaseModel {

    public int replyId;
    public String content;
    public String nickname;
    public String avatar;
    public String createTime;
    public int isLike;
    public int likeCnt;

    public int type;//评论类型 3.会员对文旅评论，2.商家对会员的评论回复
    public String image;//评论图片地址，多个图片地址使用逗号隔开

    public int replyUserId;

    public int toObjectType;

    public String toNickname;
    public String toAvatar;

    /**
     * hotval is a string, so the non-hot case is the text 0, not the number.
     */
    public String hotval;//0代表非热评

    //回复类容
    /**回复内容*/
    public String returnContent;
    /**回复视频*/
    public String returnVideo;
    /**回复视频图片*/
    public String returnVideoImage;
    /**回复类型*/
    public int return_type;
    /**自定义内容*/
    public String customContent;
}
