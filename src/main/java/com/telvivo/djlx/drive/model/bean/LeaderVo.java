/*
 * Holds a leader's summary: name, gender, certificate, avatar, account and leader ids, a float
 * star rating, home region and introduction.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class LeaderVo implements BaseModel {
    public String name;
    public String gender;
    public String certificate;
    public String avatar;
    public int travelAccountId;
    public int leaderId;
    public float star;
    public String belongProvince;
    public String belongCity;
    public String introduction;

}
