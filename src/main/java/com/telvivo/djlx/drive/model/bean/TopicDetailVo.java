/*
 * Holds one topic's id, name, description and counts together with its TravelNoteVo notes.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class TopicDetailVo implements BaseModel {

    public int totalCount;
    public int useCnt;
    public int topicId;
    public String name;
    public String description;
    public String travelCnt;

    public List<TravelNoteVo> notesList;


}
