/*
 * Holds a fee type with its participation fee and deposit, both kept as strings such as 1.00.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class ParticipateFeeVo implements BaseModel {

    /**
     * type : 1
     * participationFee : 1.00
     * deposit : 2.00
     */

    public int type;
    public String participationFee;
    public String deposit;
}
