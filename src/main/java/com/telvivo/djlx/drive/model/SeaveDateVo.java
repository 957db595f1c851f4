/*
 * Plain data holder with an id, a picture, short text, a type code and longer content.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class SeaveDateVo implements BaseModel {
    public int id;
    public String pic;
    public String text;
    public int type;
    public String content;
}
