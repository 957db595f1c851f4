/*
 * Address sent to the server: recipient, phone and postcode, plus province, city and district,
 * each as both a name and an id string, and receiveAddressId.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class ReqAddressBean implements BaseModel {
    public String name;
    public String province;
    public String provinceId;
    public String city;
    public String cityId;
    public String district;
    public String districtId;
    public String address;
    public String phone;
    public String postCode;

    public int receiveAddressId;
}
