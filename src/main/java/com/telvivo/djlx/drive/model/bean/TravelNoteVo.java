package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

/**
 * 动态游记
 */
public class TravelNoteVo implements BaseModel {


    /**
     * Key UserLikeListBean.updateTravelAdapter matches on. isLike and likeCnt are then overwritten
     * from that change map, and so is commentCnt unless the change holds -1.
     */
    public int travelId;
    //    1：游记
    //    2：动态
    public int type;
    //动态游记 主标题
    public String title;

    //点赞数
    public int likeCnt;

    //评论数
    public int commentCnt;
    //浏览数
    public int readCnt;
    //照片列表，json格式
    public String images;
    //视频列表，json格式
    public String videos;
    //发布者类型
    public int publisherType;
    //用户ID
    public int accountId;
    //所属 id
    public int belongPartnerId;
    //头像
    public String avatar;
    //用户昵称
    public String nickname;
    //是否点过赞
    public int isLike;
    //分享标题
    public String shareTitle;
    //媒体类型
    public int mediaType;
    //游记首图
    public String indexImage;
    //创建者
    public int travelAccountId;
    //内容
    public String content;
    //视频时长
    public String duration;
    //发布地点
    public String publishLocation;
    //创建时间
    public String createTime;
    //关联活动
    public List<TravelVo> relActivityList;
    //关联话题
    public List<TopicVo> topicList;
}
