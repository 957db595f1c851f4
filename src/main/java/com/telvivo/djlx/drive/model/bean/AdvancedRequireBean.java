/*
 * Collects a custom trip request: origin, destination, dates, needs, party size with adults
 * starting at 1, and contact details.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

/**高端定制提交信息**/
public class AdvancedRequireBean implements BaseModel {

    public String origin;
    public String destination;
    public String startDate;
    public String endDate;
    public String requirement;
    /**成人个数**/
    public int adultCnt =1;
    /**儿童个数**/
    public int childCnt;
    public String name;
    public String contact;
}
