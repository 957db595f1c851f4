/*
 * Describes one entry with an id, a logo resource id and a title. The message count is left at
 * zero by the constructor.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class MineTypeBean implements BaseModel {
    public int id;
    public int logoRes;
    public String title;
    public int msgCnt;

    public MineTypeBean(int id, int logoRes, String title) {
        this.id = id;
        this.logoRes = logoRes;
        this.title = title;
    }
}
