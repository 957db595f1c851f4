package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 旅游参数
 */
public class TravelVo implements BaseModel {

    //自由行 id
    public int activityId;

    //自由行 名称
    public String name;
    //自由行 封面头图
    public String mainImage;
    //自由行 轮播图以,号分割
    public String images;
    //自由行 市场价
    public String price;
    //自由行 特惠价
    public String promotionPrice;

    public int isSeePrice;
    //自由行 标题
    public String title;
    //描述
    public String description;
    //自由行 详情 富文本
    public String content;
    //自由行 标签
    public String labels;
    //人数
    public int memberCnt;
    //开始时间
    public String activityStartTime;
    //结束时间
    public String activityEndTime;
    //天数
    public int duration;
    //报名截止时间
    public String enrollEndTime;
    //里程
    public String mileage;
    //文章id
    public int articleId;
    //首图
    public String indexImage;
    //介绍图
    public String contentImage;
    //出发地
    public String origin;
    //目的地
    public String destination;
    //途经地
    public String passbyAddress;
    //推荐人名称
    public String recommenderName;
    //状态
    public int status;
    //浏览量
    public int readCnt;
    //收藏量
    public int collectCnt;
    //是否点赞
    public int isLike;

    /**
     * A String, separate from the int activityId above; nothing in this class keeps the two in
     * step.
     */
    public String activityIds;

    //自由多日行 id
    public int travelId;
    //是否为特惠旅游 1 是 0 普通
    public int isAdvanced;
}
