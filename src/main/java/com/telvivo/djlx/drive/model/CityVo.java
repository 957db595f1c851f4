/*
 * City entry mapped from JSON that accepts both id/name and areaId/areaName keys.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;
import com.google.gson.annotations.SerializedName;

public class CityVo implements BaseModel {
    /**
     * The same serialVersionUID value as BannerVO.
     */
    private static final long serialVersionUID = -818298150422450699L;


    /**
     * {"areaId":12} fills id with 12 just as {"id":12} would, so AreaVo-style data also loads
     * here.
     */
    @SerializedName(value = "id", alternate = "areaId")
    public int id;
    public String code;
    public int status;
    public int provinceId;

    /**
     * name also fills from "areaName"; getName and setName below expose this field unchanged.
     */
    @SerializedName(value = "name", alternate = "areaName")
    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
