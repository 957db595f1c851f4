/*
 * Pairs a total count with a list of CashRecordVo entries.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class CashRecordListVo implements BaseModel {
    public int totalCount;
    public List<CashRecordVo> list;
}
