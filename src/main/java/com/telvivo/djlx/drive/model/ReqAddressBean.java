package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class ReqAddressBean implements BaseModel {
    public int receiveAddressId;

    public String name;
    public String phone;
    public String postCode;
    public String address;

    public String province;
    public String city;
    public String district;

    /**
     * Region ids are strings, carried alongside the province, city and district names.
     */
    public String provinceId;
    public String cityId;
    public String districtId;

}
