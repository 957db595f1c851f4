/*
 * Comment list for a note or post: a total count plus NoteCommentVo entries.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

/**
 * 动态游记 评论列表
 */
public class TravelNoteCommentVo implements BaseModel {
    public int totalCount;
    public List<NoteCommentVo> list;
}
