/*
 * Holds an upload reply: a list or single entry of file path with image size, plus a loose data
 * payload, token and paging counts.
 */
package com.telvivo.base.lib.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class UploadFileVo implements BaseModel {

    public  List<MapBean> list;
    public  Object data;
    public  String token;
    public  MapBean map;
    public  int allPageNumber;
    public  int count;

    /**
     * Unlike the outer class, this nested type does not implement BaseModel.
     */
    public static class MapBean {

        public  String path;
        public  int width;
        public  int height;
    }
}
