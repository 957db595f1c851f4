/*
 * Derives SKU selection data from a product's SKU list. getGuideList groups property values by
 * their position across SKUs, and getAttributes turns those groups into selectable tabs.
 * getStockGoods lists in-stock SKUs whose value count matches the group count. getSkuByValues maps
 * a comma-joined choice back to its SKU.
 */
package com.telvivo.djlx.drive.utils.sku;

import com.telvivo.djlx.drive.model.bean.GuideVO;
import com.telvivo.djlx.drive.model.bean.SkuPropertieVO;
import com.telvivo.djlx.drive.model.bean.SkuVO;
import com.telvivo.djlx.drive.widget.skuselect.GoodsAttrsBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 规格选择的数据：由商品的规格列表得出属性分组、有货的组合，并按选中的属性值找到规格。
 * 属性值带有它在规格中的序号（见 SkuVO.getPropertStrToList），如 "红1"、"XL2"。
 */
public class SkuMain {
    /**
     * 属性分组：id 为序号（从 1 起），good_name 为属性名，property 为该属性所有值（逗号分隔）
     */
    public List<GuideVO> mGuideList;
    public List<SkuVO> mSkuList;

    public SkuMain(List<GuideVO> guideList, List<SkuVO> skuList) {
        // Null inputs become empty lists, so the other methods can loop without null checks.
        mGuideList = guideList == null ? new ArrayList<GuideVO>() : guideList;
        mSkuList = skuList == null ? new ArrayList<SkuVO>() : skuList;
    }

    /**
     * 由规格列表按属性的位置归组
     */
    public static List<GuideVO> getGuideList(List<SkuVO> skuList) {
        List<GuideVO> guideList = new ArrayList<>();
        if (skuList == null) {
            return guideList;
        }
        for (SkuVO sku : skuList) {
            List<SkuPropertieVO> properties = sku.getPropertStrToList();
            if (properties == null) {
                continue;
            }
            for (int i = 0; i < properties.size(); i++) {
                SkuPropertieVO property = properties.get(i);
                // Group i is created by the first SKU that has a property at position i. For
                // example, SKUs [红1, XL2] and [蓝1, XL2] give group 1 "红1,蓝1" and group 2 "XL2".
                if (i == guideList.size()) {
                    GuideVO guide = new GuideVO();
                    guide.id = i + 1;
                    guide.good_name = property.name;
                    guide.property = property.value;
                    guideList.add(guide);
                } else if (!Arrays.asList(guideList.get(i).property.split(",")).contains(property.value)) {
                    guideList.get(i).property += "," + property.value;
                }
            }
        }
        return guideList;
    }

    public List<GoodsAttrsBean.AttributesBean> getAttributes() {
        List<GoodsAttrsBean.AttributesBean> attributes = new ArrayList<>();
        for (GuideVO guide : mGuideList) {
            GoodsAttrsBean.AttributesBean bean = new GoodsAttrsBean.AttributesBean();
            bean.tabID = guide.id;
            bean.tabName = guide.good_name;
            // Copied into an ArrayList so the list can be changed, because Arrays.asList alone is
            // fixed size.
            bean.attributesItem = new ArrayList<>(Arrays.asList(guide.property.split(",")));
            attributes.add(bean);
        }
        return attributes;
    }

    /**
     * 有库存、且每个属性都有值的规格
     */
    public List<GoodsAttrsBean.StockGoodsBean> getStockGoods() {
        List<GoodsAttrsBean.StockGoodsBean> stockGoods = new ArrayList<>();
        for (SkuVO sku : mSkuList) {
            // Uses propertList when it is set, otherwise the list parsed from the property string.
            List<SkuPropertieVO> properties = sku.propertList != null ? sku.propertList : sku.getPropertStrToList();
            // Skips sold-out SKUs and any whose property count differs from the group count, e.g.
            // 1 value when there are 2 groups.
            if (sku.goodNum <= 0 || properties == null || properties.size() != mGuideList.size()) {
                continue;
            }
            GoodsAttrsBean.StockGoodsBean bean = new GoodsAttrsBean.StockGoodsBean();
            bean.goodsID = sku.id;
            bean.stock = sku.goodNum;
            bean.goodsInfo = new ArrayList<>();
            for (SkuPropertieVO property : properties) {
                bean.goodsInfo.add(property.value);
            }
            stockGoods.add(bean);
        }
        return stockGoods;
    }

    /**
     * @param values 各属性选中的值，按分组顺序以逗号连接，如 "红1,XL2"
     */
    public SkuVO getSkuByValues(String values) {
        for (SkuVO sku : mSkuList) {
            if (sku.propertValues == null) {
                // Called when propertValues is still null, before propertValues is compared.
                sku.getPropertStrToList();
            }
            // values must not be null and must match exactly, including group order. Returns null
            // when no SKU matches.
            if (values.equals(sku.propertValues)) {
                return sku;
            }
        }
        return null;
    }
}
