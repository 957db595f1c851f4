/*
 * Pairs a list of TravelNoteVo entries with a total count.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class TravelNotesListVo implements BaseModel {
    public int totalCount;
    public List<TravelNoteVo> list;
}
