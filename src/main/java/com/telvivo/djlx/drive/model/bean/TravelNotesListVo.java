/*
 * Travel note list: a total count plus the TravelNoteVo entries.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

/**
 * 游记列表
 */
public class TravelNotesListVo implements BaseModel {
    public int totalCount;
    public List<TravelNoteVo> list;
}
