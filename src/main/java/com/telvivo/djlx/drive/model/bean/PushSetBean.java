/*
 * Push notification settings, one Y/N string each for fans, likes, comments, IM, SOS and system
 * messages.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class PushSetBean implements BaseModel {
    public String isOpenFansPush; // 是否开启粉丝推送Y/N
    public String isOpenLikePush; // 是否开启点赞推送Y/N
    public String isOpenCommentPush; // 是否开启评论推送Y/N
    public String isOpenImPush; // 是否开启IM推送 Y/N
    public String isOpenSosPush; // 是否开启SOS推送Y/N
    public String isOpenSystemPush; // 是否开启系统消息推送Y/N
}
