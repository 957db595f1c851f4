/*
 * Describes one advert entry: image, a target given by forwardId and action, show flag and sort
 * order, plus rich-text title, body and image.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class AdvertiseVo implements BaseModel {
    public int id;
    public String image;
    public String fulltext;
    /**
     * 1 首页引导页，2.启动页，3.游记类轮播，4.景点类轮播，5.产品类轮播，6.首页中间轮播，7.展示宣传位，8非展示宣传位
     */
    public int location;
    public int forwardId;
    public int isShow;
    public int action;
    public int sort;
    public String name;

    public String fwbContent;
    public String fwbTitle;
    public String fwbImage;
}
