/*
 * Pairs a list of NoteCommentVo entries with a total count.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class TravelNoteCommentVo implements BaseModel {

    public int totalCount;
    public List<NoteCommentVo> list;

}
