/*
 * Carries one int flag for city availability; an unset value reads 0, meaning not open.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class JudgeCityVo implements BaseModel {
    /** 是否开通  0为未开、1为是 */
    public int isOpen;
}
