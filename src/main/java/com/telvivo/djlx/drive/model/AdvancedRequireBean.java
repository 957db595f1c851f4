/*
 * Travel request form: route, date range, traveller counts, contact and free-text requirement.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class AdvancedRequireBean implements BaseModel {
    public String origin;
    public String destination;
    public String startDate;
    public String endDate;
    /**
     * Starts at 1, so a new form counts one adult until it is changed.
     */
    public int adultCnt=1;//成人
    public int childCnt;//儿童
    public String name;
    public String contact;
    public String requirement;//个性化需求设置，预算，药物，饮食

}
