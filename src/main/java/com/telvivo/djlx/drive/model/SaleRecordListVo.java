/*
 * Pairs a list of SaleRecordVo entries with a total count.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class SaleRecordListVo implements BaseModel {
    public int totalCount;//总数量
    public List<SaleRecordVo> list;
}
