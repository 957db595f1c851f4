/*
 * Holds a goods order submission: cart ids, a delivery address id, a goods id and a list of
 * per-item lines with sku, quantity, name, picture and price.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodSubmitBean implements BaseModel {

    public String cartIds;

    public int addressId;

    // 商品id
    public int goodId;

    public List<ListBean> list;

    public static class ListBean implements BaseModel {
        public int skuId;
        public int num;
        public int good_id;
        public String good_name;
        public String good_pic;
        public double good_price;
        public int good_num;
        public String skuName;
    }

    /**
     * Returns a bean whose list holds one ListBean with every field left at its default (0, null
     * or 0.0); the other fields stay unset.
     */
    public static OrderGoodSubmitBean getTest() {
        OrderGoodSubmitBean bean = new OrderGoodSubmitBean();
        bean.list = new ArrayList<>();
        bean.list.add(new ListBean());
        return bean;
    }
}
