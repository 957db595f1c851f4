/*
 * One collected item: author, route and area, location and publish address, SOS and completion
 * flags, counters, and the media and text.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class CollectVo implements BaseModel {

    public int articleUpdateId;
    public int articleId;
    public int type;
    public String createTime;
    public String nickname;
    public String avatar;
    public String wayName;//路线名字
    public String areaName;//区域名字
    public String labelNames;

    /**
     * Coordinates are doubles, next to publish_ address strings bound by snake_case keys.
     */
    public double longitude;
    public double latitude;
    public String publish_address;
    public String publish_province;
    public String publish_city;
    public String publish_district;
    public int isNeedSos;//1.需要 sos监督2.不需要 sos监督',
    public String sosDes;//sos大神评价',
    public int sosCnt;//sos监督人数',
    public int isRealize;//1-已完成 2-未完成',

    public int articleUpdateLikeCnt;
    public int updateCnt;
    /**
     * Typed Object, so the title can hold whatever JSON value arrives.
     */
    public Object title;//标题-文章
    public String content;//内容
    public String mediaUrl;//照片或视频图片的路径，非必须',
    public String videoImage;
    /**
     * The media type picks whether mediaUrl is treated as an image or a video, with videoImage as
     * the video's picture.
     */
    public int mediaType;//0不做处理1.图片2.视频',
    public int readCnt;//浏览
    public int commentCnt;//"评论条数',
    public int collectCnt;//"收藏条数',

}
