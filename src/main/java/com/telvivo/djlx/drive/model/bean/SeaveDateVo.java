/*
 * Plain data holder for one display item with an id, picture, text, content and a type code whose
 * values are listed beside the field.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class SeaveDateVo implements BaseModel {

    public int id;
    public String pic;
    public String text;
    public String content;
    public int type;//1:需要修改  2:大图更换  3:默认理财(如天天赚) 4.默认购物
}
