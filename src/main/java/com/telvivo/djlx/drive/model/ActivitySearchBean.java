/*
 * Search filter for activities with city, type, destination, keywords and month.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class ActivitySearchBean implements BaseModel {
    public String city;
    public int localTypeId;
    public int activityType;
    public String destination;
    public String keywords;
    public String month;
    /**
     * Price and day ranges are held as start/end strings, not numbers.
     */
    public String startPrice;
    public String endPrice;
    public String startDays;
    public String endDays;
    public int isOpen;

}
