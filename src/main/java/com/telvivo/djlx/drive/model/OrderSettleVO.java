/*
 * Maps an order settlement response: a MapBean with price, order id and order code, a list of
 * good/sku pairs, and paging counts.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class OrderSettleVO implements BaseModel {


    /**
     * token : <token>
     * data : null
     * list : [{"goodId":1,"skuId":1},{"goodId":1,"skuId":1}]
     * map : {"price":0.01,"orderId":9,"orderCode":"..."}
     * count : 0
     * allPageNumber : 0
     */

    public Object token;
    /**
     * token and data are typed Object, so no fixed structure is bound to whatever they carry.
     */
    public Object data;
    public MapBean map;
    public int count;
    public int allPageNumber;

    public List<ListBean> list;

    public static class MapBean {
        /**
         * price : 0.01
         * orderId : 9
         */

        public double price;
        /**
         * orderId and orderCode identify the settled order; price is a double here, unlike the
         * string amounts in the other models.
         */
        public int orderId;
        public String orderCode;
    }

    public static class ListBean {
        /**
         * goodId : 1
         * skuId : 1
         */

        public int goodId;
        public int skuId;
    }
}
