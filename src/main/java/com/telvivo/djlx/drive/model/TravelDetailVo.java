/*
 * Holds the full detail of one activity as received: route and schedule times, pricing, guide and
 * company info, counters, points-redemption options and bookable periods. Prices, fees and the
 * points limits are strings, while counts and flags are ints, so any arithmetic on money needs
 * parsing first.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class TravelDetailVo implements BaseModel {

    public int fullScore;
    public int getScore;
    public int userTotalScore;
    public String maxUseScore;
    public String maxUseScorePrice;
    public String recommendCode;
    public int recommendType;
    public int freeTravelType;
    public int scoreRuleId;
    public String serviceInfo;
    /**
     * All points rules offered for this activity. The scoreRuleId above is a single id held apart
     * from this list.
     */
    public List<ScoreRuleVo> scoreRuleList;
    public String bedPriceDifferences;
    public int orderCnt;
    public int routeCnt;
    public String origin;
    public String destination;
    public String service;
    public int isSeePrice;
    public String companyName;
    public String consultPhone;
    public String distributionPoster;
    public String appAvatar;
    public String activityStartTime;
    public String activityEndTime;
    public String gatherTime;
    public String mileage;
    public int lowestGroup;
    public String hotel;
    public String ticketType;
    public String ticket;
    public int gatherType;
    public String enrollEndTime;
    public String gatherAddress;
    public String passbyAddress;
    public String promotionPrice;
    public int activityId;
    public int activityType;
    public int isLike;
    public String introduction;
    public int collectCnt;//收藏量
    public String name;
    public String labels;//逗号分隔的标签
    public String images;//逗号分隔的轮播图cos地址
    public String mainImage;//H5页面主图
    public int creatorId;//创建人
    public int isAdvanced;
    public int duration;//活动行程天数
    public float leaderStar;//导游星级
    public int leaderId;//导游id
    public String leaderSex;//导游性别
    public String leaderName;//导游名称
    public String leaderAvatar;//导游头像
    public int readCnt;//阅读数
    public String createTime;//创建时间
    public List<PeriodVo> periodList;
    public String travelArrange;//行程安排

    /**
     * Both sale fees are text like price, so they must be parsed before any calculation.
     */
    public String adultSaleFee; // 成人售价
    public String childSaleFee; // 儿童售价
    public String price;

}
