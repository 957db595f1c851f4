/*
 * Holds one comment on a travel note: the author's avatar and nickname, content and images, like,
 * comment and read counts, and the like flag. It also holds the note's id, image and title, and
 * the target account's id and nickname.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class NoteCommentVo implements BaseModel {
    public int travelNoteCommentId;
    public String avatar;
    public String nickname;
    public String createTime;
    public String content;
    public int likeCnt;
    public int commentCnt;
    public int isLike;
    public int readCnt;
    public int travelNoteId;
    public String indexImage;
    public int travelId;
    public String title;
    public int travelAccountId;
    public int publisherType;
    public int type;
    public int toTravelAccountId;
    public String toNickname;
    public String images;



}
