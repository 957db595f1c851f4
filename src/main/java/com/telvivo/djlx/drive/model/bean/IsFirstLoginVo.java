/*
 * Wraps a single integer flag that tells whether this is the first login.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class IsFirstLoginVo implements BaseModel {
    public int isFirstLogin;	//是否首次登录  0 不是   1 是

}
