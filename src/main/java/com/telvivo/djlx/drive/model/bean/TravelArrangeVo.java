/*
 * Holds one day of a trip itinerary: the day number, start and end points, highlights, an
 * illustration and an introduction.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class TravelArrangeVo implements BaseModel {

    public int day;
    public String end;
    public String highlights;
    public String illustration;
    public String introduction;
    public String start;
}
