/*
 * Settlement response shaped like a paged result. map carries the created order's id, code and
 * price, list carries goodId/skuId pairs, and data and token stay untyped objects.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

/**
 * 结算对象
 */
public class OrderSettleVO implements BaseModel {

    /**
     * allPageNumber : 0
     * count : 0
     * data : {}
     * list : [{"goodId":0,"skuId":0}]
     * map : {"orderId":0,"orderCode":"string","price":0.86}
     * token : {}
     */

    public int allPageNumber;
    public int count;
    public Object data;
    public MapBean map;
    public Object token;
    public List<ListBean> list;

    /**
     * Order produced by settlement; price is a double, so amounts such as 0.86 are held in
     * floating point.
     */
    public static class MapBean {
        /**
         * orderId : 0
         * orderCode : string
         * price : 0.86
         */

        public int orderId;
        public String orderCode;
        public double price;
    }

    /**
     * One settled item, identified only by its goods id and sku id.
     */
    public static class ListBean {
        /**
         * goodId : 0
         * skuId : 0
         */

        public int goodId;
        public int skuId;
    }
}
