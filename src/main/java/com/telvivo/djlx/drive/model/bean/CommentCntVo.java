/*
 * Holds comment totals split into all, with-image, good, medium and bad.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class CommentCntVo implements BaseModel {
    public int allCommentCnt;
    public int imageCommentCnt;
    public int bestCommentCnt;
    public int mediumCommentCnt;
    public int badCommentCnt;
}
