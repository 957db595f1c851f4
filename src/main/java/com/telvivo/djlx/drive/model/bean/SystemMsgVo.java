/*
 * Holds one system message with title, content, read flag and read time, plus umsId and userId
 * fields.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 类描述：对应变量为服务器返回值
 */
public class SystemMsgVo implements BaseModel {
    public String content;
    public String createTime;
    public int isRead;
    public String readTime;
    public int systemMessageId;
    public String title;
    //用对不同用户的阅读状态
    public int umsId;
    //用户id
    public int userId;


}
