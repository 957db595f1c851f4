/*
 * Describes an article to publish or continue: its title, cover, area, route, duration, labels and
 * visibility, plus its newest entry with media, place, coordinates and SOS details.
 */
package com.telvivo.base.lib.model;

import com.telvivo.base.lib.base.BaseModel;

public class PublishArticleBean implements BaseModel {
    public String title;
    public String videoImage;
    public int areaId;
    public String areaName;
    public int wayId;
    public String wayName;
    public int days;
    public int times;
    public String labelIds;
    public String labelNames;
    public String newestContent;
    public String newestUpdateTime;
    public String newestMediaUrl;
    public int newestMediaType;
    public int newestIsNeedSos;//是否进入sos		0：否 1：是
    public int visibleType;
    public String publishCity;
    public String publishProvince;
    public String publishDistrict;
    public String publishAddress;
    /**
     * Like the other location models, coordinates travel as strings rather than numbers.
     */
    public String newestLatitude;
    public String newestLongitude;
    public String newestSosDes;
    public int articleId;
    public int type;//1发布，2续写
}
