/*
 * Holds one system message as seen by one user, with its title, content, read flag and read time.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class SystemMessageVo implements BaseModel {

    public String content;
    public String createTime;
    public int isRead;
    public String readTime;
    public int systemMessageId;
    public String title;
    public int userMessageId;//用户与系统消息关系表ID,用于区分同一条系统消息对不同用户的阅读状态
}
