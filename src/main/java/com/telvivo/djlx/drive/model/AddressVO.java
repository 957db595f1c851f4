/*
 * Address record mapped from JSON, with four fields that accept two key names each.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;
import com.google.gson.annotations.SerializedName;

public class AddressVO implements BaseModel {
    public String createTime;
    /**
     * On reading, Gson fills id from either "id" or "receiveAddressId", so {"receiveAddressId":5}
     * gives id 5. On writing it always uses "id". username, addressDetail and telephone work the
     * same way with their alternates.
     */
    @SerializedName(value = "id", alternate = "receiveAddressId")
    public int id;
    public int userId;
    @SerializedName(value = "username", alternate = "name")
    public String username;
    public String province;
    public String city;
    public String district;
    @SerializedName(value = "addressDetail", alternate = "address")
    public String addressDetail;
    @SerializedName(value = "telephone", alternate = "phone")
    public String telephone;

    public String street;
    public String postCode;
    public int isDefault;
    /**
     * The region ids are strings, while isDefault and status are ints.
     */
    public String provinceId;
    public String districtId;
    public String cityId;
    public String streetId;
    public int status;
}
