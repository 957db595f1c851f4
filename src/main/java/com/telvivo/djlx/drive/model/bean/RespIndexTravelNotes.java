/*
 * One page of travel notes for the index: total count plus the TravelNoteVo list.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class RespIndexTravelNotes implements BaseModel {
    public int totalCount;
    public List<TravelNoteVo> list;
}
