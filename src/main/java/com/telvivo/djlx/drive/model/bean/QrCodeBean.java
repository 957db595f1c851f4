/*
 * Referral data carried by a QR code, converted to and from JSON with the shared Gson instance.
 */
package com.telvivo.djlx.drive.model.bean;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.base.lib.utils.Gsons;

public class QrCodeBean implements BaseModel {
    public String recommenderCode;// 推荐人
    public String recommenderType; // 推荐人类型：1-用户 2-合伙人（暂只支持用户, 合伙人不会有二维码）
    public String objectId;// 推荐的对象id：例如用户id（userId）
    public String objectType; // 推荐对象类型：1-用户
    public String activityType; //1 游记列表 2 我的圈子

    public String getJson() {
        return Gsons.get().toJson(this);
    }

    /**
     * Returns null for a null or empty string without calling Gson. Otherwise it parses the JSON,
     * so malformed text makes Gson throw.
     */
    public static QrCodeBean getObjectBean(String json) {
        if (!TextUtils.isEmpty(json)) {
            return Gsons.get().fromJson(json, QrCodeBean.class);
        }
        return null;
    }
}
