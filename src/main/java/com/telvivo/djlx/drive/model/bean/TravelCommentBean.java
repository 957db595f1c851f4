/*
 * Collects a trip review for one activity order: text, images, a leader note, an anonymity flag,
 * and float star ratings for aspects such as car, food, hotel, route and guide.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class TravelCommentBean implements BaseModel {
    public int activityOrderId;
    public int isAnonymous;//是否匿名评价 1是 2否
    public String content;
    public String images;
    public String leaderContent;
    public float carCommandStar;//用车指挥
    public float carStar;
    public float foodStar;
    public float hotelStar;
    public float serviceStar;
    public float leaderServiceStar;
    public float routeStar;
    public float guideStar;

}
