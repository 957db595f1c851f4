/*
 * Holds a province's id, name and city list. getCitys returns the stored list itself, which is
 * null if it was never filled, and the picker shows the name.
 */
package com.telvivo.djlx.drive.model.bean;

import java.util.ArrayList;

/**
 * 省份及其城市，读自 CHINA_ADDRESS.json
 */
public class ProvinceBean implements IPickerViewData {
    private int areaid;
    private String areaname;
    private ArrayList<CityBean> citys;

    public int getAreaid() {
        return areaid;
    }

    public String getAreaname() {
        return areaname;
    }

    public ArrayList<CityBean> getCitys() {
        return citys;
    }

    @Override
    public String getPickerViewText() {
        return areaname;
    }
}
