/*
 * Holds one linked external account: its id, type and threeId, the owning userId, nickname and
 * avatar, plus status, an isDelete flag and times.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class ThreeLgnVo implements BaseModel {
    public int isDelete;
    public int status;
    public int id;
    public int type;
    public String threeId;
    public int userId;
    public String createTime;
    public String threeAvatar;
    public String deleteTime;
    public String threeNickname;
}
