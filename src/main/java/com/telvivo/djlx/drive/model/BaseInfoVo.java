package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * Base info entry; pic holds the original icon and content the title.
 */
public class BaseInfoVo implements BaseModel {
    public int id;
    public String pic;//icon原图
    public int type;
    public String text;//说明 文字
    public String content;//标题 关于我们使用

}
