/*
 * Holds comment totals broken down by rating and by whether images are attached; each count reads
 * 0 until it is set.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class CommentCntVo implements BaseModel {
    /**
     * 全部评论数量
     */
    public int allCommentCnt;

    /**
     * 好评数量
     */
    public int bestCommentCnt;

    /**
     * 中评数量
     */
    public int mediumCommentCnt;

    /**
     * 差评数量
     */
    public int badCommentCnt;

    /**
     * 有图数量
     */
    public int imageCommentCnt;

}
