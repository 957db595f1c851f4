/*
 * Carries a single int flag; an unset value reads 0, which is the first-time value.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class IsFirstLoginVo implements BaseModel {

    /** 弹窗提示隐私协议、使用协议初次弹窗提示  0首次 1不是首次 */
    public int isFirstLogin;
}
