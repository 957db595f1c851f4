package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

/**
 * Full detail of one goods item. Money values arrive as Strings, while counts and ids are ints.
 * fullScore here is a 1/0 flag, but GoodVo.fullScore holds a score amount. star is an int here,
 * unlike the float ratings elsewhere.
 */
public class GoodDetailVo implements BaseModel {
    /**
     * 商品ID
     */
    public int goodsId;

    /**
     * 商品名称
     */
    public String name;

    /**
     * 商品价格
     */
    public String price;

    /**
     * 商品图片
     */
    public String images;

    /**
     * 标签
     */
    public String labels;

    /**
     * 商品描述
     */
    public String description;

    /**
     * 促销价格
     */
    public String promotionPrice;

    /**
     * 创建者id
     */
    public int creatorId;

    /**
     * 创建时间
     */
    public String createTime;

    /**
     * 是否含配送费 1是 0否
     */
    public int isIncludingPostage;

    /**
     * 售后服务
     */
    public String service;

    /**
     * 推荐类型
     */
    public int recommendType;

    /**
     * 推荐码
     */
    public String recommendCode;

    /**
     * 已售数
     */
    public int saleCnt;

    /**
     * 寄件地址
     */
    public String sendAddress;

    /**
     * 咨询电话
     */
    public String consultPhone;

    /**
     * 是否喜欢 1是 0否
     */
    public int isLike;

    /**
     * 收藏数
     */
    public int collectCnt;

    /**
     * 评论数
     */
    public int goodsCnt;

    /**
     * 浏览
     */
    public int readCnt;

    /**
     * 分发海报
     */
    public String distributionPoster;

    /**
     * 最大可使用的积分
     */
    public int maxUseScore;

    /**
     * 最大可使用的积分抵扣金额
     */
    public String maxUseScorePrice;

    /**
     * 用户可使用的积分抵扣金额
     */
    public String userScorePrice;

    /**
     * 用户统计积分
     */
    public int userTotalScore;

    /**
     * 星级
     */
    public int star;

    /**
     * 商家头像
     */
    public String companyAvatar;

    /**
     * 商家名称
     */
    public String companyName;

    /**
     * 总库存
     */
    public int allInventory;

    /**
     * 商品sku结合
     */
    public List<SkuVO> goodsSkuList;

    /**
     * 积分规则集合
     */
    public List<ScoreRuleVo> scoreRuleList;

    /**
     * 商品积分规则配置id
     */
    public int scoreRuleId;

    /** 满积分商品的积分 */
    public int useScore;

    /** 是否满积分商品 1满积分 0全额购买 */
    public int fullScore;

    /** 领取拥有的积分数 */
    public int getScore;

}
