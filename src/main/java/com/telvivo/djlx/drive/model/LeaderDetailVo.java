package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * Gender, height and weight arrive as Strings, counts as ints, and star as a float.
 * serviceDuration is in days; leadCnt counts groups led, serviceCnt people served.
 */
public class LeaderDetailVo implements BaseModel {
    /** 领队Id */
    public int leaderId;
    /** 领队账号Id */
    public int travelAccountId;
    /** 姓名 */
    public String name;
    /** 头像 */
    public String avatar;
    /** 性别 */
    public String gender;
    /** 身高 */
    public String height;
    /** 体重 */
    public String weight;
    /** 手机号 */
    public String phone;
    /** 兴趣爱好 */
    public String hobby;
    /** 领队证件 */
    public String certificate;
    /** 开车里程 */
    public String driveMileage;
    /** 所在城市 */
    public String belongCity;
    /** 所在省份 */
    public String belongProvince;
    /** 创建时间 */
    public String createTime;

    /** 带团次数（带了多少次） */
    public int leadCnt;
    /** 日程数 */
    public int scheduleCnt;
    /** 路线数量 */
    public int routeCnt;
    /** 服务用户（带团人数）数量 */
    public int serviceCnt;
    /** 服务时长（天） */
    public int serviceDuration;
    /** 领队评论数 */
    public int leaderCommentCnt;

    /** 星级 */
    public float star;
    /** 自我介绍 */
    public String introduction;

}
