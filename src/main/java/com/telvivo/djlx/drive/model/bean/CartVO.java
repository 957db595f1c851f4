/*
 * Holds one cart row in snake_case fields, with good_price as an int, plus isCheck and position
 * fields. CartListVO carries a list of these rows.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class CartVO implements BaseModel {
    public boolean isCheck;
    /**
     * id : 653
     * name : 名字很长的衣服。已经超出范围了
     * sku_id : 290
     * good_num : 2
     * good_price : 32
     * good_id : 213
     * create_time : 1497493940000
     */

    public int id;
    public String good_name;
    public int sku_id;
    public int good_num;
    public int num;
    public int good_price;
    public int good_id;
    public int user_id;
    public int status;
    public String create_time;
    public String list_pic;
    public String properties;

    /**在列表中的位置**/
    public int position;
}
