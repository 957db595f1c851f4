/*
 * Holds one system message with its ids, title, content, creation time, read flag and read time.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class SystemMessageVo implements BaseModel {
    public int userMessageId;
    public int systemMessageId;
    public String title;
    public String content;
    public String createTime;
    public int isRead;
    public String readTime;
}
