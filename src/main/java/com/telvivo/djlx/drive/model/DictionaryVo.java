/*
 * Holds one report dictionary entry, made of an id, its text and a type code, with no behavior.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class DictionaryVo implements BaseModel {

    /** 字典id */
    public int reportDictionaryId;

    /** 举报字典内容 */
    public String name;

    /** 1 用户  2评论 */
    public int type;

}
