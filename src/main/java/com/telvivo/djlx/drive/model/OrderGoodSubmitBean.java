/*
 * Carries a goods order submission: one good id, cart ids packed into a single string, an address
 * id, and a list of line items with good, sku, price and quantity fields.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodSubmitBean implements BaseModel {


    public int goodId;
    public String cartIds;
    public int addressId;

    public List<ListBean> list;

    /**
     * Builds a bean whose list holds a single line item with every field at its default (0, 0.0 or
     * null), and leaves goodId, cartIds and addressId unset.
     */
    public static OrderGoodSubmitBean getTest(){
        OrderGoodSubmitBean orderGoodSubmitBean=new OrderGoodSubmitBean();
        orderGoodSubmitBean.list=new ArrayList<>();
        orderGoodSubmitBean.list.add(new ListBean());
        return orderGoodSubmitBean;
    }

    public static class ListBean implements BaseModel{
        public int good_id;
        public String good_pic;
        public String good_name;
        public int good_num;
        public double good_price;
        public int skuId;
        public String skuName;
        public int num;
    }
}
