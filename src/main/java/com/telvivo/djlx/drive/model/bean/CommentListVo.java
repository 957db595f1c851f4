/*
 * Pairs a total count with a list of CommentVo entries.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class CommentListVo implements BaseModel {
    public int totalCount;
    public List<CommentVo> list;
}
