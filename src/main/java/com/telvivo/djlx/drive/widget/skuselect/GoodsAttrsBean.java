/*
 * Plain data for spec selection. Each attribute group has an id, a name and its values. Each stock
 * entry lists one value per group, in group order.
 */
package com.telvivo.djlx.drive.widget.skuselect;

import java.util.List;

/**
 * 规格选择用的数据
 */
public class GoodsAttrsBean {

    /**
     * 一个属性分组，如 颜色：红1、蓝1
     */
    public static class AttributesBean {
        public int tabID;
        public String tabName;
        public List<String> attributesItem;
    }

    /**
     * 一个有货的规格，goodsInfo 按分组顺序列出它的属性值
     */
    public static class StockGoodsBean {
        public int goodsID;
        public int stock;
        public List<String> goodsInfo;
    }
}
