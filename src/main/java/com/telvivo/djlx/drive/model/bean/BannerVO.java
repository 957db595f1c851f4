/*
 * Holds one banner: image, content, sort order, and a type that decides what objectId points to,
 * plus a second set of snake_case fields such as create_time and place_type.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class BannerVO implements BaseModel {
    /**
     * Fixed serialization id; CityVo declares the same value.
     */
    private static final long serialVersionUID = -818298150422450699L;
    public int id;
    public String pic;
    public String content;
    public int sort;
    /**
     * 1、为商户, 2、为活动笔记 3：h5详情  4：图文详情  5：活动详情
     */
    public int type;
    public String picture;
    public int is_show;
    /**
     * type=1时，objectId为partnerId ;type=2时，objectId为articleId
     */
    public int objectId;
    /**爱的地接 专用**/
    public long create_time;
    public int place_type;
    public int info_id;
    public int info_type;
    public int status;
    public int res_pic;
    public int bannerId;
}
