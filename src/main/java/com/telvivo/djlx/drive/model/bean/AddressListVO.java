package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

/**
 * List of addresses. Each AddressVO accepts both "id" and "receiveAddressId" as keys, as in the
 * sample below.
 */
public class AddressListVO implements BaseModel {
    public int totalCount;
    /**
     * receiveAddressId : 143
     * postCode : 102209
     * provinceId : 18
     * cityId : 1848
     * districtId : 18616
     * streetId : 186160002
     * addressDetail : 1da
     * isDefault : 0
     * province : 安徽省
     * city : 宿州市（市辖区）
     * district : 满洲里市
     * createTime : 1495441035000
     * status : 0
     */

    public List<AddressVO> list;
}
