package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * commentType is 1 good, 2 medium or 3 bad. All images arrive as one String, not a list. Ratings
 * are floats, so fractional stars are kept.
 */
public class CommentVo implements BaseModel {
    /** 商品评论id */
    public int goodsCommentId;

    /** 活动评论id */
    public int activityCommentId;

    /** 商品Id */
    public int goodsId;

    /** 活动id */
    public int activityId;

    /** 商品订单Id */
    public int goodsOrderId;

    /** 评论类型 1 好评 2 中评 3 差评 */
    public int commentType;

    /** SKU规格信息 */
    public String skuInfo;

    /** 是否匿名 1是 0否 */
    public int isAnonymous;

    /** 评论图片集合 */
    public String images;

    public String createTime;

    /** 评论内容 */
    public String content;

    /** 综合评分 */
    public float allStar;

    /** 评分 */
    public float star;

    /** 用户头像 */
    public String avatar;

    /** 用户名称 */
    public String nickname;

    /** 行程评分 */
    public float routeStar;

    /** 导游服务评分 */
    public float guideStar;

    /** 车辆服务评分 */
    public float carStar;

    /** 酒店服务评分 */
    public float hotelStar;

    /** 美食服务评分 */
    public float foodStar;

    /** 领队服务评分 */
    public float leaderServiceStar;

    /** 领队服务评论内容 */
    public String leaderContent;

    /** 服务评分 */
    public float serviceStar;

}
