/*
 * Has the same topic fields as TopicDetailVo, but notesList is a wildcard list with no element
 * type.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class TopicVo implements BaseModel {

    public int totalCount;
    public int useCnt;
    public int topicId;
    public String name;
    public String description;
    public String travelCnt;

    public List<?> notesList;


}
