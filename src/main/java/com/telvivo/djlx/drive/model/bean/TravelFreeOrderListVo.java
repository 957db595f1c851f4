/*
 * Holds an order list with a totalCount and per-state counts for awaiting payment, after-sale and
 * awaiting comment.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 类描述：对应变量为服务器返回值
 */
public class TravelFreeOrderListVo implements BaseModel {
    public int totalCount;

    public OrderCntVoBean orderCntVo;

    /**
     * Gson fills this list from either an orderList or a list key.
     */
    @SerializedName(value = "orderList", alternate = "list")
    public List<TravelFreeOrderVo> orderList;

    public static class OrderCntVoBean {

        public int waitPayCnt;
        public int saleServiceCnt;
        public int waitCommentCnt;
    }


}
