/*
 * Holds a city's id, name and district list. getAreas returns the stored list itself, which is
 * null if it was never filled, and the picker shows the name.
 */
package com.telvivo.djlx.drive.model.bean;

import java.util.ArrayList;

/**
 * 城市及其区县，读自 CHINA_ADDRESS.json
 */
public class CityBean implements IPickerViewData {
    private int areaid;
    private String areaname;
    private ArrayList<AreaBean> areas;

    public int getAreaid() {
        return areaid;
    }

    public String getAreaname() {
        return areaname;
    }

    public ArrayList<AreaBean> getAreas() {
        return areas;
    }

    @Override
    public String getPickerViewText() {
        return areaname;
    }
}
