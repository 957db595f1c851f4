/*
 * Records one item's changed like state and counts, keyed by id. Fields not set by a constructor
 * keep their defaults: isLike 1, likeCnt 1, and commentCnt -1, which means the comment count did
 * not change.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class UserLikeBean implements BaseModel {
    public UserLikeBean() {

    }

    public UserLikeBean(int id, int isLike, int likeCnt) {
        this.id = id;
        this.isLike = isLike;
        this.likeCnt = likeCnt;
    }

    public UserLikeBean(int id, int isLike, int likeCnt, int commentCnt) {
        this.id = id;
        this.isLike = isLike;
        this.likeCnt = likeCnt;
        this.commentCnt = commentCnt;
    }

    public int id;
    public int isLike = 1;
    public int likeCnt = 1;
    //-1 表示评论数未变更
    public int commentCnt = -1;
}
