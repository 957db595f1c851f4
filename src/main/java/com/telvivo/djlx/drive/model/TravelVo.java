/*
 * Plain data holder for one trip or article listing with no behavior: flags and counts are ints,
 * while prices, times, mileage and image lists stay strings.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class TravelVo implements BaseModel {

    public int memberCnt;
    public String description;
    public String destination;
    /**
     * activityIds, labels and images are each a single string rather than a list, so any splitting
     * is left to the caller.
     */
    public String activityIds;
    public String labels;
    public int activityId;
    public String enrollEndTime;
    public int duration;
    public String price;
    public String passbyAddress;
    public String name;
    public String recommenderName;
    public String mainImage;
    public String promotionPrice;
    public String activityStartTime;
    public int isLike;
    public String activityEndTime;
    public String origin;
    public String mileage;
    public int articleId;
    public String images;
    public String indexImage;
    public String title;
    public String content;
    public String contentImage;
    public int readCnt;
    public int collectCnt;
    public int status;
    public int isSeePrice;
    public int isAdvanced;

}
