/*
 * Carries what a share QR code encodes: recommender type and code plus the shared object's id and
 * type. getJson and getObjectBean round-trip these fields as JSON through the Gson instance from
 * Gsons.get().
 */
package com.telvivo.djlx.drive.model;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.base.lib.utils.Gsons;

public class QrCodeBean implements BaseModel {

    //推荐人类型 1.会员 2.合伙人
    public String recommenderType;
    //推荐人查询码，通过会员查询码查询对应id
    public String recommenderCode;
    //被分享对象id
    public String objectId;
    //被分享对象类型 1.文旅活动 2.商品
    public String objectType;


    public String getJson() {

        return Gsons.get().toJson(this);
    }


    /**
     * A null or empty string returns null without parsing, so callers must handle a null result.
     */
    public static QrCodeBean getObjectBean(String str) {
        QrCodeBean qrCodeBean = null;
        if (!TextUtils.isEmpty(str)) {
            qrCodeBean = Gsons.get().fromJson(str, QrCodeBean.class);
        }
        return qrCodeBean;
    }


}
