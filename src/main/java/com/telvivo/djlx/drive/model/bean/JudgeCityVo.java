/*
 * Wraps one integer flag that says whether a city is open.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class JudgeCityVo implements BaseModel {
    public int isOpen;	//是否开通   0 未开通  1 已开通

}
