/*
 * Describes one collected post: author, text, media type and URL, counters, publish time and place
 * with coordinates, and update and sos fields.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class CollectVo implements BaseModel {

    public int articleId;
    public String avatar;
    public String content;
    public int type;
    public String labelNames;
    public String nickname;
    public int readCnt;
    public int commentCnt;
    public int collectCnt;
    public String videoImage;
    /**
     * 0 视频，1 图片
     */
    public int mediaType;
    public String mediaUrl;

    public String createTime;

    public String areaName;
    public String publish_address;
    public String publish_province;
    public String publish_city;
    public String publish_district;
    /**
     * latitude and longitude are primitive doubles, so they read 0.0 when the value is absent.
     */
    public double latitude;
    public double longitude;
    public Object title;
    public String wayName;
    public int updateCnt;

    /**活动表记录id**/
    public int articleUpdateId;
    public int articleUpdateLikeCnt;
    /**
     * 1.爆胎 2.缺油 3.晚点 4.货物损坏 5.其他
     */
    public int sosCnt;
    public String sosDes;
    public int isRealize;
    public int isNeedSos;
}
