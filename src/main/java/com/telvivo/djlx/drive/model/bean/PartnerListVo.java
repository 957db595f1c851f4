/*
 * One page of partners: total count plus the PartnerVo list.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class PartnerListVo implements BaseModel {
    public int totalCount;
    public List<PartnerVo> list;
}
