/*
 * Holds one resolved map location: province, city, district, address, point-of-interest name and
 * city id, with coordinates kept as strings.
 */
package com.telvivo.base.lib.model;

import com.telvivo.base.lib.base.BaseModel;

public class AMapLocationVO implements BaseModel {
    private static final long serialVersionUID = -818298150422450699L;
    public String city;
    public String province;
    public String district;
    public String address;
    /**
     * Starts with a placeholder text, so it is non-null until a location is assigned.
     */
    public String poiCity="定位中";
    public String lat;
    public String lng;
    public String poiName;
    public int poiCityId;
}
