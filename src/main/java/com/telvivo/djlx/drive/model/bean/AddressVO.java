package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;
import com.google.gson.annotations.SerializedName;

public class AddressVO implements BaseModel {

    /**
     * receiveAddressId : 145
     * postCode : 234340
     * provinceId : 4
     * cityId : 94
     * districtId : 1065
     * streetId : 10650020
     * addressDetail : 数据库
     * isDefault : 0
     * province : 广东省
     * city : 韶关市
     * district : 新丰县
     */
    /**
     * createTime : 1495441228000
     * status : 0
     * userId : 0
     */

    public String createTime;//1495441228000
    public int status;//0
    /**
     * Gson fills id from either "id" or "receiveAddressId". If both keys appear, the last one in
     * the JSON wins.
     */
    @SerializedName(value = "id",alternate = "receiveAddressId")
    public int id;
    /**收件人姓名**/
    @SerializedName(value = "username",alternate = "name")
    public String username;
    /**收件人手机**/
    @SerializedName(value = "telephone",alternate = "phone")
    public String telephone;
    /**
     * Region ids here are Strings, unlike the int region ids in AddressBean.
     */
    public String provinceId;//"4"
    public String cityId;//"94"
    /**邮政编码**/
    public String postCode;//"116766"
    public String districtId;//"1066"
    public String streetId;//"10660020"
    public String street;
    /**
     * Also read from the "address" key.
     */
    @SerializedName(value = "addressDetail",alternate = "address")
    public String addressDetail;//"咯界"
    /**
     * "是否默认地址：0-不是  1-是"
     */
    public int isDefault;//"0"
    public String province;//"广东省"
    public String city;//"惠州市"
    public String district;//"惠东县"
    public int userId;//0


}
