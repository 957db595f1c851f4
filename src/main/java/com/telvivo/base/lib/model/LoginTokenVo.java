/*
 * Holds the login reply: token, phone, nickname, account flags and chat and third-party ids, and
 * can turn these into a user profile.
 */
package com.telvivo.base.lib.model;

import com.telvivo.base.lib.base.BaseModel;

public class LoginTokenVo implements BaseModel {
    public String token;
    public String phone;
    public String nickname;
    public int userId;
    public int isFirstLogin;
    public int isSetPassword;
    public int isRegister;
    public int userType;
    public int isBindXCX;
    public String openId;
    public String huanxinId;
    public String threeAccountId;

    /**
     * Each call builds a new UserInfoBean with only token, nickname, phone and threeAccountId;
     * userId, huanxinId, openId and the int flags are not carried over.
     */
    public UserInfoBean getUserInfoBean(){
        UserInfoBean bean=new UserInfoBean();
        bean.token=token;
        bean.nickname=nickname;
        bean.phone=phone;
        bean.threeAccountId=threeAccountId;
        return bean;
    }

}
