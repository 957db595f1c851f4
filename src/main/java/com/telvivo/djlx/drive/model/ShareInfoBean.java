/*
 * Holds what a share needs: target url, title, content text, picture, and the share kind in type.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class ShareInfoBean implements BaseModel {
    public String url;
    public String title;
    public String content;
    public String pic;
    public int type;//0活动分享，1商品分享，2旅行记
}
