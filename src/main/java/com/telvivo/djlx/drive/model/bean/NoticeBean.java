/*
 * Holds one message: id, title, content and type, creation and read times, a message count and an
 * isRead flag.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 通知
 */
public class NoticeBean implements BaseModel {
    public int messageId;
    public String title;
    public String readTime;
    public String createTime;
    public String content;
    public int type;
    public int messageCnt;
    public int isRead;

}
