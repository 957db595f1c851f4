package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class H5schemeBean implements BaseModel {
    public String objectType;
    public String objectId;
    public String recommendCode;
    public String recommenderType;
    public String token;
    public String userType;
    public String userId;

    public String getH5Uri() {
        // Values are appended as they are, so a null field appears as the literal text null in the
        // query, for example objectId=null.
        String uri = "budjlx://main.djlx?objectType=" + objectType + "&objectId=" + objectId + "&recommendCode=" +
                recommendCode + "&recommenderType=" + recommenderType + "&token=" + token + "&userType=" + userType + "&userId=" + userId;
        return uri;
    }

    @Override
    public String toString() {
        return "objectType:" + objectType + " ,objectId:" + objectId + " ,recommendCode:" + recommendCode + " ,recommenderType:" + recommenderType+ " ,token:" + token+ " ,userType:" + userType+ " ,userId:" + userId;
    }
}
