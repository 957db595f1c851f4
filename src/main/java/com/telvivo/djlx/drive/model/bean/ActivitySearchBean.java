package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

/**
 * Search filters for activities. Day and price bounds are Strings, so an unset bound stays null
 * rather than 0. The int filters stay 0 until they are set.
 */
public class ActivitySearchBean implements BaseModel{
    /**
     * 目的地
     **/
    public String destination;
    /**
     * 一级类型
     **/
    public int oneActivityTypeId;
    /**
     * 二级类型
     **/
    public int twoActivityTypeId;
    /**
     * 省
     **/
    public String city;
    /**
     * 排序方式
     **/
    public int isOpen;
    /**
     * 关键字
     **/
    public String keywords;
    /**
     * 最小行程天数
     **/
    public String startDays;
    /**
     * 最大行程天数
     **/
    public String endDays;
    /**
     * 最小价格
     **/
    public String startPrice;
    /**
     * 最大价格
     **/
    public String endPrice;
    /**
     * 1周边 2国内 3港澳台 4国际
     **/
    public int localTypeId;
    /**行程活动一级筛选**/
    public int activityType;
    /**月份**/
    public String month;
}
