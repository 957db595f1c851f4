/*
 * Describes one third-party account linked to a user, with its nickname, avatar, external id,
 * provider type, status and deletion and creation times.
 */
package com.telvivo.base.lib.model;

import com.telvivo.base.lib.base.BaseModel;

public class ThreeLgnBean  implements BaseModel {

    /**
     * type : 1.微信，2.qq，3.微博
     */

    public int id;
    public int userId;
    /**
     * This is an int, while LoginTokenVo and UserInfoBean keep threeAccountId as a String.
     */
    public int threeAccountId;
    public String threeNickname;
    public String phone;
    public String threeAvatar;
    public String threeId;
    public int type;
    public int status;
    public int isDelete;
    public String deleteTime;
    public String createTime;
}
