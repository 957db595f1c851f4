package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * readTime can be empty even when isRead is 1, as in the sample, so do not rely on it as a read
 * flag.
 */
public class NoticeBean implements BaseModel {

    /**
     * messageId : 1946
     * title : 标题公告-1
     * content : 标题公告内容-1
     * isRead : 1
     * createTime : 2020-04-15 11:13:51
     * type : 1
     * messageCnt : 2
     * readTime :
     */

    public int messageId;
    public String title;
    public String content;
    public int isRead;
    public String createTime;
    public int type;
    public int messageCnt;
    public String readTime;
}
