/*
 * Describes one partner in a list: company and contact details, address parts, picture, member
 * count, type, recommend code and links to parent and city partners.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 合伙人对象
 */
public class PartnerVo implements BaseModel {

    public String appAvatar;

    public int partnerId;
    public String companyName;

    public int belongCityPartnerId;
    public String businessCertificate;
    public String contactName;
    public String contactPhone;
    public String province;
    public String city;
    public String district;
    public String street;
    public String address;
    public String  indexPicture;
    public int travelAccountId;
    public int memberCnt;
    public int type;


    public String recommendCode;

    public int parentPartnerId;
    public int cityPartnerType;

    public String email;

    /**
     * Uses the same mapping as PartnerInfoVo.getTypeName: 1 is city, 2 is store, and 3 to 5 are
     * cloud-store A, B and C. Other values, including an unset 0, give the generic partner label.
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
