/*
 * Wraps a SKU detail response in which only map is typed: MapBean carries the SKU list and guide
 * list, while token, list and data stay untyped Objects.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class SkuDetailVO implements BaseModel {

    public int count;
    public int allPageNumber;
    public Object token;
    public Object list;
    public Object data;

    public MapBean map;

    public static class MapBean {

        public List<SkuVO> skuList;

        public List<GuideVO> guideList;
    }
}
