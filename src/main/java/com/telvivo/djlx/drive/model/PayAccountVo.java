/*
 * Holds a payout account bound to a user, with account, name, nickname, open id and deletion
 * state.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;
import com.google.gson.annotations.SerializedName;

public class PayAccountVo implements BaseModel {

    /**
     * Gson fills id from either an id key or an accountId key, so both response shapes land in
     * this one field.
     */
    @SerializedName(value = "id",alternate = {"accountId"})
    public int id;
    public int userId;
    public String account;
    public String name;
    public String nickname;
    public String openId;
    public int isDelete;
    public String createTime;
    public String deleteTime;
}
