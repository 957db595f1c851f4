package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;
import com.google.gson.annotations.SerializedName;

public class PayAccountVo implements BaseModel {

    /**
     * accountId	Number	int	用户易通宝账户ID
     * account	String	varchar	用户易通宝账户
     * name  用户易通宝账户姓名
     */
    @SerializedName(value = "id", alternate = "accountId")
    public int id;
    public String account;
    public String name;
    public String nickname; // 【暂时】昵称
    public int userId; // 【暂时】用户id
    public String openId; // 【暂时】openId
    public int isDelete; // 【暂时】是否删除 1 删除 0 正常
    public String deleteTime; // 【暂时】删除时间
    public String createTime; // 【暂时】创建时间
}
