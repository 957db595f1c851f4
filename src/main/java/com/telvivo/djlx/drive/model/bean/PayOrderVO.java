/*
 * Payment parameters returned by the server, mostly WeChat APP-pay style fields, plus an order
 * string and an inner order number.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;
import com.google.gson.annotations.SerializedName;

public class PayOrderVO implements BaseModel {
    public String appid;
    public String noncestr;
    /**
     * Maps the JSON key "package", a reserved word in Java, onto packageX.
     */
    @SerializedName("package")
    public String packageX;
    public String partnerid;
    public String prepayid;
    public String timestamp;
    public String paySign;
    public String orderString;
    public String innerOrderNo;
}
