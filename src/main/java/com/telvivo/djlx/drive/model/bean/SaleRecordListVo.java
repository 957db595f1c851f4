/*
 * Pairs a totalCount with a list of SaleRecordVo records.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class SaleRecordListVo implements BaseModel {

    public int totalCount;

    public List<SaleRecordVo> list;
}
