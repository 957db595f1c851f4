/*
 * Profile of one partner: ids linking it to a parent partner and a city partner, type codes,
 * contact and address details, image strings, recommendation settings and counters. getTypeName
 * turns type into a display label.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class PartnerInfoVo implements BaseModel {
    public int partnerId;
    public int parentPartnerId;// 总合伙人ID
    public int belongCityPartnerId;// 所属城市合伙人ID
    public int travelAccountId;// 账号id
    public String recommendCode;
    /**
     * 合伙人类型，0：无合伙人类型，1：城市合伙人，2：门店合伙人，3:云店A级,4:云店B级,5:云店C级 6:特产供应商
     */
    public int type;
    public int cityPartnerType;     // 城市合伙人升级类型： 1-导游 2-导览
    public String companyName;// 公司名字
    public String name;// 姓名
    public String phone;// 手机号
    public String email;// 邮箱
    public String contactName;
    public String contactPhone;
    public String province;// 省
    public String city;// 城市
    public String district;// 区域
    public String street;
    public String address;// 地址
    public String createTime;
    public String businessCertificate;    // 营业执照
    public String indexContact; // 首页联系人
    public String indexPicture;
    public String appAvatar;
    public int isRecommend;
    public String recommendDes;

    /**
     * Counters shown with the profile. orderGoodRate is a double and the rest are ints, which stay
     * 0 when the payload omits them.
     */
    public int memberCnt;
    public int cloudCnt;
    public int goodsCnt;
    public int activityCnt;
    public int orderCnt;
    public double orderGoodRate;
    public int streetCnt;

    /**
     * Maps 1 to 6 to specific labels. Type 0, which the comment above lists as no partner type,
     * and any other value both fall back to the generic partner label.
     */
    public String getTypeName() {
        switch (type) {
            case 1:
                return "城市合伙人";
            case 2:
                return "门店合伙人";
            case 3:
                return "云店A级合伙人";
            case 4:
                return "云店B级合伙人";
            case 5:
                return "云店C级合伙人";
            case 6:
                return "特产供应商";
            default:
                break;

        }
        return "合伙人";
    }
}
