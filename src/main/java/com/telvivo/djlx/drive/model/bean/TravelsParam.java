/*
 * Holds a travel list with its total count and a helper that joins activity ids into one string.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

/**
 * 旅游参数
 */
public class TravelsParam implements BaseModel {


    /**
     * Appends each id followed by a comma, then drops the last comma; ids 3 and 7 give "3,7". A
     * null or empty list returns "" before deleteCharAt could run.
     */
    public static String getTravelIds(List<TravelVo> list) {
        if (list == null || list.size() == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (TravelVo param : list) {
            stringBuilder.append(param.activityId + ",");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    public int totalCount;
    public List<TravelVo> travelList;
}
