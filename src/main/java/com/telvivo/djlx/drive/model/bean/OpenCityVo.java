/*
 * Holds two CityVo lists: the openCity list and the cityApply list.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class OpenCityVo implements BaseModel {
    public List<CityVo> openCity;
    public List<CityVo> cityApply;

}
