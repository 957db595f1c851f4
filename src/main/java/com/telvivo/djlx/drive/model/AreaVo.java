/*
 * Area entry whose areaId and areaName keys are also the alternate names CityVo accepts.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class AreaVo implements BaseModel {
    public String areaId;
    public String areaName;

}
