/*
 * Plain itinerary entry. Every field except the int day is text.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class TravelArrangeVo implements BaseModel {
    public int day;//行程天数
    public String start;//开始地址
    public String end;//结束地址
    public String introduction;//行程简介
    public String illustration;//行程简图
    public String highlights;//行程亮点
}
