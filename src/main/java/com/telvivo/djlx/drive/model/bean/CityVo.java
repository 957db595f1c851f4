/*
 * Holds one city or area row. Gson alternates let name be read from name, areaName or city, and id
 * from id or areaId.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;
import com.google.gson.annotations.SerializedName;

public class CityVo implements BaseModel {
    private static final long serialVersionUID = -818298150422450699L;

    /**
     * areaName : 台东县
     * areaId : 386
     * city : 台东县
     * provinceId : 14
     * status : 0
     */
    public int provinceId;

    public int status;
    /**
     * When several of these keys appear in one object, Gson keeps the value it reads last.
     */
    @SerializedName(value="name",alternate = {"areaName","city"})
    public String name;


    @SerializedName(value="id",alternate = {"areaId"})
    public int id;
    public String code;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
}
