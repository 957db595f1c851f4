/*
 * Generic paged response whose list holds ListBean entries, each with a name, a picture and an
 * im_code.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MoreHuanxinVO implements BaseModel {
    public Object data;
    public Object token;
    public Object map;
    public int count;
    public int allPageNumber;
    public List<ListBean> list;

    public static class ListBean {
        /**
         * Gson reads shop_name from either the shop_name or the username key, and shop_pic from
         * shop_pic or head_pic, so both payload shapes fill the same fields.
         */
        @SerializedName(value = "shop_name", alternate = "username")
        public String shop_name;
        @SerializedName(value = "shop_pic", alternate = "head_pic")
        public String shop_pic;
        public String im_code;
    }
}
