/*
 * Holds the current user id and a token string.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class ChangeUserTypeVo implements BaseModel {

    /**
     * currentUserId : 41
     */

    public int currentUserId;
    public String token;
}
