/*
 * Summary data for one activity card: status, labels, collect and read counts, main image, price
 * as text, name and duration.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class TravelCustomVo implements BaseModel {
    public int activityId;
    public int status;
    public String labels;
    public int collectCnt;
    public String mainImage;
    public String price;
    public int readCnt;
    public String name;
    public int duration;
}
