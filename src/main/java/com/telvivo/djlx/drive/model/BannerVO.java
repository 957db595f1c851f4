/*
 * Banner entry with separate id and bannerId fields and separate pic and picture fields.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class BannerVO implements BaseModel {
    /**
     * Sets the version number Java serialization compares; CityVo declares the same number.
     */
    private static final long serialVersionUID = -818298150422450699L;

    public String content;
    public long create_time;
    public int id;
    public int bannerId;

    /**
     * The snake_case fields are bound only by their own snake_case keys.
     */
    public int info_id;
    public int info_type;
    public int objectId;

    public int is_show;
    public String pic;
    public String picture;
    public int status;
    public int type;
    public int place_type;
    public int res_pic;
    public int sort;

}
