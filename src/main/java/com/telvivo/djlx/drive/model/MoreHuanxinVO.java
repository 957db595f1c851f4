/*
 * Holds a paged list of chat contacts, each with a picture, a name and an IM code. ListBean uses
 * Gson SerializedName alternates so that responses with either key set fill the same two fields.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MoreHuanxinVO implements BaseModel {

    /**
     * count : 1
     * allPageNumber : 0
     * list : [{"shop_pic":"...","shop_name":"...","im_code":"..."}]
     * map : {}
     * token : <token>
     * data : {}
     */

    public int count;
    public int allPageNumber;
    public Object map;
    public Object token;
    public Object data;
    public List<ListBean> list;

    /**
     * Static, so Gson can create it without an enclosing MoreHuanxinVO instance. If a response
     * carries both the primary and the alternate key, Gson keeps the value it reads last.
     */
    public static class ListBean {
        /** 头像，也接受字段head_pic */
        @SerializedName(value = "shop_pic", alternate = {"head_pic"})
        public String shop_pic;

        /** 名称，也接受字段username */
        @SerializedName(value = "shop_name", alternate = {"username"})
        public String shop_name;
        public String im_code;
    }
}
