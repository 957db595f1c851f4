/*
 * Carries a review of one activity order: free text, float star scores for each aspect, images as
 * one string, an anonymity flag and separate text for the leader.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class TravelCommentBean implements BaseModel {
    public int activityOrderId;
    public String content;
    public float guideStar;
    public float carStar;//用车很好
    public float serviceStar;//定位相符
    public float foodStar;//美食享用
    public float hotelStar;//总体舒心
    public float leaderServiceStar;//领队服务
    public float routeStar;//线路安排合理
    public String images;
    public int isAnonymous;
    public String leaderContent;
}
