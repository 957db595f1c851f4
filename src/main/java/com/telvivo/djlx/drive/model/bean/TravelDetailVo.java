/*
 * Holds the full detail of one trip activity: schedule and enrollment times, route, pricing,
 * leader profile, gathering point, share data, periods and points rules. Prices and times are kept
 * as strings, while counts, flags and ids are ints. periodList and scoreRuleList hold nested
 * PeriodVo and ScoreRuleVo items.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class TravelDetailVo implements BaseModel {

    public int activityId;
    public String activityStartTime;
    public String activityEndTime;
    public int activityType;
    public String consultPhone;
    public int creatorId;
    public String name;
    public int leaderId; //领队id
    public String shareTitle;
    public String mainImage;
    public String appAvatar;
    public String labels;
    public String service;
    public String origin;
    public String destination;
    public int duration;
    public String passbyAddress;
    public String images;
    public String ticket;
    public String ticketType;
    public String price;
    public String serviceInfo;
    public String promotionPrice;
    /**
     * fullScore, scoreRuleId, getScore, maxUseScore and maxUseScorePrice carry points data
     * alongside scoreRuleList; getScore is a field, not an accessor method.
     */
    public int fullScore;
    public String depositFee;
    public String introduction;
    public int isAdvanced;
    /**
     * travelArrange is held as a raw string, not as a list of TravelArrangeVo.
     */
    public String travelArrange;
    public int freeTravelType;
    public String leaderName;
    public String leaderAvatar;
    public String leaderSex;
    public float leaderStar;
    public String enrollEndTime;
    public String createTime;
    public int readCnt;
    public int collectCnt;
    public int isLike;
    public int orderCnt;
    public int routeCnt;
    public String recommendCode;
    public int isSupportDeposit;
    public int recommendType;
    public String gatherAddress;
    public String gatherTime;
    public int gatherType;
    public int lowestGroup;
    public String mileage;
    public int userTotalScore;
    public String adultSaleFee;
    public String childSaleFee;
    public String bedPriceDifferences;
    public int isSeePrice;
    public String hotel;
    public String companyName;
    public String distributionPoster;
    public List<PeriodVo> periodList;
    public int scoreRuleId;
    public int getScore;
    public String maxUseScore;
    public List<ScoreRuleVo> scoreRuleList;
    public String maxUseScorePrice;
}
