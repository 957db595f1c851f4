/*
 * Same fields as SystemMessageVo, except that it adds userId and carries umsId in place of
 * userMessageId.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class SystemMsgVo implements BaseModel {
    public int userId;
    public int umsId;
    public int systemMessageId;
    public String title;
    public String content;
    public String createTime;
    public int isRead;
    public String readTime;
}
