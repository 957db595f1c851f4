/*
 * Holds the payment parameters returned for an order: the app-pay fields, an orderString and the
 * internal order number.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;
import com.google.gson.annotations.SerializedName;

public class PayOrderVO implements BaseModel {

    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * package is a Java keyword, so Gson maps the JSON key package onto packageX.
     */
    @SerializedName(value = "package")
    public String packageX;
    public String noncestr;
    public String timestamp;
    public String paySign;
    public String orderString;
    public String innerOrderNo;




}
