/*
 * Holds one named dictionary entry with its id and a category type.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class DictionaryVo implements BaseModel {
    /**1,评论；2，退款；3，提现**/
    public int type;
    public String name;
    public int reportDictionaryId;
}
