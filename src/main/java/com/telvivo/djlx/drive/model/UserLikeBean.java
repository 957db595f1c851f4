/*
 * One like record: an id plus the isLike flag and likeCnt count.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class UserLikeBean implements BaseModel {

    public UserLikeBean() {
    }

    /**
     * Field initializers run first, so these arguments replace the defaults of 1, while the
     * no-argument constructor keeps them.
     */
    public UserLikeBean(int id, int isLike, int likeCnt) {
        this.id = id;
        this.isLike = isLike;
        this.likeCnt = likeCnt;
    }

    public int id;
    public int isLike = 1;
    public int likeCnt = 1;

}
