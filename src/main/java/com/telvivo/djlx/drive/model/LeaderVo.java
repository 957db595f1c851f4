/*
 * Holds the summary fields of one tour leader, a subset of the fields in LeaderDetailVo. star is a
 * float so that fractional ratings can be stored.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class LeaderVo implements BaseModel {
    /** 领队id */
    public int leaderId;
    /** 领队账号id */
    public int travelAccountId;
    /** 真实姓名 */
    public String name;
    /** 性别 */
    public String gender;
    /** 头像 */
    public String avatar;
    /** 领队证件 */
    public String certificate;
    /** 所在城市 */
    public String belongCity;
    /** 所在省份 */
    public String belongProvince;
    /** 领队星级 */
    public float star;
    /** 领队简介 */
    public String introduction;
}
