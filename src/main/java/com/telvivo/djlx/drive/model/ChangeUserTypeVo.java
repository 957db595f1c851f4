/*
 * Result of switching user identity: a new token and the resulting user id.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class ChangeUserTypeVo implements BaseModel {
    public String token;
    public int currentUserId;//切换身份后的userId

}
