/*
 * Carries a partner's profile: recommend code, type, business and contact details, address parts,
 * member and activity counts, and links to parent and city partners. getTypeName turns the numeric
 * type into a display label.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class PartnerInfoVo implements BaseModel {

    /**
     * recommendCode : 123456
     * type : 2
     * appAvatar :
     * businessCertificate :
     * province : 新疆维吾尔自治区
     * city : 长沙市
     * district : 岳麓区
     * street : 西文庙坪
     * address : 公司地址
     * memberCnt : 1
     * activityCnt : 1
     */

    public String recommendCode;
    public int type;
    public String appAvatar;
    public String businessCertificate;
    public String province;
    public String city;
    public String district;
    public String street;
    public String address;
    public int memberCnt;
    public int activityCnt;
    /**
     * orderGoodRate is the only fractional value in this model and is kept as a double.
     */
    public double orderGoodRate;

    public int partnerId;
    public int travelAccountId;
    public String contactName;
    public String contactPhone;
    public String email;
    public int isRecommend;
    public String companyName;
    public String indexContact;
    public String indexPicture;
    /**
     * These link ids are plain ints, so an id that is absent from the response reads as 0.
     */
    public int parentPartnerId;
    public int cityPartnerType;
    public int belongCityPartnerId;

    public String createTime;


    public String recommendDes;

    /**
     * Types 1 to 5 map to the city, store and cloud-store A, B and C partner labels. Any other
     * value, such as an unset 0, falls back to the generic partner label.
     */
    public String getTypeName(){
        if (type==1){
            return "城市合伙人";
        }else if (type==2){
            return "门店合伙人";
        }else if (type==3){
            return "云店A级合伙人";
        }else if (type==4){
            return "云店B级合伙人";
        }else if (type==5){
            return "云店C级合伙人";
        }
        return "合伙人";
    }
}
