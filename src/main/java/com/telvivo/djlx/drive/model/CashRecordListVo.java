/*
 * Withdrawal history model: totalCount plus CashRecordVo entries.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class CashRecordListVo implements BaseModel {
    public int totalCount;
    public List<CashRecordVo> list;
}
