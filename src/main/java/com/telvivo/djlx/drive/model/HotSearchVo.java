/*
 * Holds one hot search term with its id, name, enabled flag and a type code.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class HotSearchVo implements BaseModel {

    /** 热搜id */
    public int id;

    /** 热搜名称 */
    public String name;

    /** 是否启用 */
    public int status;

    public int type;

}
