/*
 * Carries partner application data: province, city, district and street; a title, content and
 * image; partner and application ids and types; open and status codes; and UserTypeListBean
 * entries.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.base.lib.model.UserTypeListBean;

import java.util.List;

public class JudgeIsApplyVo implements BaseModel {
    public String district;
    public String city;
    public String street;
    public String image;
    public String province;
    public String title;
    public String content;
    public int partnerId;
    public int partnerApplyId;
    public int partnerType;
    public int isOpen;
    public int applyType;
    public int status;
    public List<UserTypeListBean> userTypeList;

}
