/*
 * Holds one custom trip request: origin, destination, dates, duration, traveller counts,
 * requirement text and price. It also carries handling and notice flags, a status, and read and
 * collect counts. Dates and price are kept as strings.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class TravelCustomVo implements BaseModel {

    public int id;
    public int activityId;
    public int partnerId;
    public String name;
    public String mainImage;
    public int status;
    public int isHandle;
    public int isNotice;
    public String handleDetail;
    public String contact;
    public String platPhone;
    public String origin;
    public String destination;
    public String startDate;
    public String endDate;
    public int duration;
    public int adultCnt;
    public int childCnt;
    public String labels;
    public String requirement;
    public String price;
    public String createTime;
    public int readCnt;
    public int collectCnt;
}
