package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class PartnerApplyBean implements BaseModel {
    public String companyName;// 公司名字
    public String name;// 姓名
    public String phone;// 手机号
    public String email;// 邮箱
    public String province;// 省
    public String city;// 城市
    public String district;// 区域
    public String street;// 街道
    public String address;// 地址
    public String remark;// 备注
    public String createTime;
    /**
     * Only codes 1 to 5 are listed here. getTypeName elsewhere also maps 6.
     */
    public int type;// 合伙人类型 1:城市合伙人 2：门店合伙人 3：云店合作人A级 4：云店合作人B级 5：云店合作人C级
    /**
     * totalPrice is a float.
     */
    public float totalPrice;
    public int payWay;
}
