/*
 * Holds a district's numeric id and name, and shows the name as its picker text.
 */
package com.telvivo.djlx.drive.model.bean;

/**
 * 区县，读自 CHINA_ADDRESS.json
 */
public class AreaBean implements IPickerViewData {
    private int areaid;
    private String areaname;

    public int getAreaid() {
        return areaid;
    }

    public String getAreaname() {
        return areaname;
    }

    @Override
    public String getPickerViewText() {
        return areaname;
    }
}
