/*
 * Holds the participation fee and deposit amounts as strings, plus an integer type.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class ParticipateFeeVo implements BaseModel {
    public String participationFee;// 参与费用
    public String deposit;// 押金
    public int type;
}
