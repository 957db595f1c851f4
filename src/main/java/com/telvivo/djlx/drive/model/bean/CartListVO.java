package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class CartListVO implements BaseModel {

    /**
     * map : null
     * allPageNumber : 1
     * data : null
     * token : null
     * count : 10
     */

    public Object map;
    /**
     * Envelope in which only allPageNumber, count and list are typed. The rest bind as plain
     * Object.
     */
    public int allPageNumber;
    public Object data;
    public Object token;
    public int count;
    /**
     * id : 653
     * name : 名字很长的衣服。已经超出范围了
     * user_id : 3
     * properties : 空属性组合检查规格。，字段超出范围2
     * sku_id : 290
     * good_num : 2
     * good_price : 32
     * good_id : 213
     * status : 1
     * create_time : 1497493940000
     */

    public List<CartVO> list;

}
