/*
 * Collects a partner application: type, applicant and company contact details, an address split
 * into province, city, district and street, payment way, total price as a float, and a remark.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class PartnerApplyBean implements BaseModel {

    public int type;
    public String name;
    public String companyName;
    public String phone;
    public String email;

    public String province;
    public String city;
    public String district;
    public String street;
    public String address;

    public int payWay;

    public float totalPrice;
    public String remark;
    public String createTime;
}
