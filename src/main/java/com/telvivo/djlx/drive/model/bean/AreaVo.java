/*
 * Holds an area id and area name, both as strings.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class AreaVo implements BaseModel {
    //    "areaId": 12,
    //            "areaName": "安徽省",
    public String areaId;
    public String areaName;
}
