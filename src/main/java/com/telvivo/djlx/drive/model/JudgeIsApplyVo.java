/*
 * Reports an application's status and id, whether its city is open, and the user's type list.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class JudgeIsApplyVo implements BaseModel {
    /** 申请状态 */
    public int status;

    /** 城市是否开通 0城市未开通  1城市开通 */
    public int isOpen;

    /** 申请表id */
    public int partnerApplyId;

    /**
     * Reuses the nested UserTypeListBean type from UserCentreVo.
     */
    public List<UserCentreVo.UserTypeListBean> userTypeList;
}
