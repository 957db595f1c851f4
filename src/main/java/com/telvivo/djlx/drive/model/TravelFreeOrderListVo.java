/*
 * Wraps an order list, its total, and per-state counters held in OrderCntVoBean.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TravelFreeOrderListVo implements BaseModel {
    public OrderCntVoBean orderCntVo;
    /**
     * Gson fills orderList from either an orderList or a list JSON key.
     */
    @SerializedName(value = "orderList",alternate = "list")
    public List<TravelFreeOrderVo> orderList;
    public int totalCount;

    public static class OrderCntVoBean {

        public int waitPayCnt;
        public int saleServiceCnt;
        public int waitCommentCnt;
    }


}
