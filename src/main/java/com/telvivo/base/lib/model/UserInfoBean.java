/*
 * Holds a user's profile: contact and social ids, follower counts, roles, linked accounts,
 * balance, payout account, car details and partner information.
 */
package com.telvivo.base.lib.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class UserInfoBean implements BaseModel {

    public String phone;
    public String gender;
    public int age;
    public String introduction;
    public String token;
    public String nickname;
    public String avatar;
    public int isOpenPush;
    public String huanxinId;
    public String wx;
    public String qq;
    public int fansCnt;
    public int focusCnt;
    /**
     * Each entry can give a display name for its role through getUserTypeName.
     */
    public List<UserTypeListBean> userTypeList;
    public String threeAccountId;
    /**
     * Linked third-party accounts, each described by a ThreeLgnBean.
     */
    public List<ThreeLgnBean> threeAccountList;
    /**
     * The balance is kept as text, not as a number.
     */
    public String balance;
    public String aliPayAccount;
    public String aliPayAccountName;
    public String carNumber;
    public String carType;
    public String carYears;
    public String carCertificateType;
    public String recommendCode;
    public String partnerNickName;
    public String partnerAvatar;
    public String partnerBusinessCertificate;
    public String idCode;

}
