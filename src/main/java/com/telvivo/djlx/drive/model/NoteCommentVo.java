/*
 * Holds one travel note comment record: its ids, the author's name and avatar, like and read
 * counters, content and images. toNickname and toTravelAccountId hold a second account alongside
 * the poster's own nickname and travelAccountId.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class NoteCommentVo implements BaseModel {
    public int type;
    public int commentCnt;
    public int isLike;
    public String nickname;
    public int publisherType;
    public int likeCnt;
    public int travelId;
    public int travelAccountId;
    public int travelNoteCommentId;
    public String title;
    public String content;
    public String createTime;
    public String indexImage;
    public String avatar;
    public int readCnt;
    public int travelNoteId;
    public String images;

    public String toNickname;
    public int toTravelAccountId;

}
