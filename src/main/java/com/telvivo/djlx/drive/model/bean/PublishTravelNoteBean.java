/*
 * Draft of a travel note to publish. It holds the text, location, topic and activity ids as
 * strings, and the media type. The uploaded media strings sit next to the locally selected media.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PublishTravelNoteBean implements BaseModel {
    public int id;
    public int type; // 类型【0-游记，1-问答或分享，2-招募】
    public String title;
    public String content;
    public String publishLocation;
    public String longitude;// 经度
    public String latitude;// 纬度
    public String topicIds;
    public String activityIds;

    public int mediaType; // 媒体类型  0-纯文字,1-视频,2-图片
    public String coverImage;
    public String videos;
    public String images;

    /**
     * Locally picked media, kept with an int indexImage and a long duration.
     */
    public List<LocalMedia> selectList;
    public int indexImage;
    public long duration;
}
