/*
 * Plain data holder keyed by id and userId, carrying threeId, threeNickname, threeAvatar, type and
 * status codes, and a deletion flag and time.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 类描述：对应变量为服务器返回值
 */
public class ThreeLgnVo implements BaseModel {

    public String createTime;
    public String deleteTime;
    public int id;
    public int isDelete;
    public int status;
    public String threeAvatar;
    public String threeId;
    public String threeNickname;
    public int type;
    public int userId;

}
