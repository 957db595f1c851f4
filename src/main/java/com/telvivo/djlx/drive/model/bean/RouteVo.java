package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class RouteVo  implements BaseModel {
    public int leaderRouteId;// 线路ID
    public String mainImage;// 主图
    public String activityName;// 活动名称
    public int activityId;// 活动ID
    public int leaderId; //领队ID
    public String startDate;// 出发日期
    public String endDate;// 返回日期
    /**
     * Mileage and both counts are strings, so parse them before comparing or summing.
     */
    public String mileage;// 总里程
    public String passbyAddressCnt;// 途径位置
    public String leadCnt; // 线路带队数
    public String createTime; //创建时间
}
