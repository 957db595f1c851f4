/*
 * Holds one hot-search entry: its name, type, icon, linked articleId and enabled status.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class HotSearchVo implements BaseModel {
    public int id;
    public String name;
    public int type;
    public int articleId;
    public String icon;
    public int status;	//1 启用	0 禁用

}
