/*
 * Holds one travel note: its ids, counters and text. Images and videos are held as strings,
 * alongside media and publisher type codes, a like flag, and a nickname and avatar.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class TravelNoteVo implements BaseModel {

    public int travelId;
    public int travelAccountId;
    public int accountId;
    public int commentCnt;
    public String duration;
    public int type;
    public String images;
    public String content;
    public int belongPartnerId;
    public String createTime;
    public int likeCnt;
    public String avatar;
    public String title;
    public int travelNotesId;
    public int isLike;
    public String videos;
    public int mediaType;
    public String indexImage;
    public int publisherType;
    public String nickname;
    public int readCnt;

}
