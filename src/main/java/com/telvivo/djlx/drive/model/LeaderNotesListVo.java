/*
 * Pairs a list of TravelNoteVo entries with a separately set total count.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class LeaderNotesListVo implements BaseModel {
    public List<TravelNoteVo> list;
    public int totalCount;

}
