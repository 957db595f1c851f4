/*
 * Pairs a list of CommentVo entries with a totalCount field that is set independently of the list.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class CommentListVo implements BaseModel {
    /**
     * 评论集合
     */
    public List<CommentVo> list;

    /**
     * 总数
     */
    public int totalCount;

}
