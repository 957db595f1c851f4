/*
 * Holds eight string parameters and assembles them into a custom-scheme URI or a readable string.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class H5schemeBean implements BaseModel {
    public String type;
    public String activityId;
    public String goodsId;
    public String recommendCode;
    public String recommenderType;
    public String token;
    public String userType;
    public String userId;

    public String getH5Uri() {
        return "budjlx://main.djlx?type=" + type +
                "&activityId=" + activityId +
                "&goodsId=" + goodsId +
                "&recommendCode=" + recommendCode +
                "&recommenderType=" + recommenderType +
                "&token=" + token +
                "&userType=" + userType +
                "&userId=" + userId;
    }

    @Override
    public String toString() {
        // Lists the same eight fields as getH5Uri, including token, as label:value pairs.
        return "type:" + type + " ,activityId:" + activityId + " ,goodsId:" + goodsId + " ,recommendCode:" + recommendCode +
                " ,recommenderType:" + recommenderType + " ,token:" + token + " ,userType:" + userType + " ,userId:" + userId;
    }

}
