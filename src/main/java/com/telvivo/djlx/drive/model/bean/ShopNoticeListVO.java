/*
 * Holds a list of shop notices with count fields; each ListBean carries one notice's title,
 * description, link, type codes and a read flag.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class ShopNoticeListVO implements BaseModel {

    public int count;
    public int allPageNumber;
    public String token;
    public Object data;
    public Object map;

    public List<ListBean> list;

    /**
     * Nested holder for one notice; unlike the outer class it does not implement BaseModel.
     */
    public static class ListBean {
        public int id;
        public String title;
        public String description;
        public String info_url;
        public long create_time;
        public int info_type;
        public int info_id;
        public int read_status;
        public int second_type;
    }
}
