/*
 * Represents one SKU of a product, filled either from JSON or from a cart entry through the two
 * copy constructors; the annotations let Gson accept alternate key names. The properties field
 * holds the attributes as a JSON array string. getPropertStrToList parses that string into
 * propertList and rebuilds propertValues, and getPropertStrArr then reads propertList. Calling
 * getPropertStrArr before propertList is set returns null.
 */
package com.telvivo.djlx.drive.model.bean;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.base.lib.utils.Gsons;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SkuVO implements BaseModel {
    @SerializedName(value = "id", alternate = "goodsSkuId")
    public int id;
    public int buyCnt; //用于购买时选购的数量
    public String propertValues;
    @SerializedName(value = "goodPrice", alternate = "price")
    public double goodPrice;
    public int inventoryWarning; //商品库存警戒线
    public int status;
    @SerializedName(value = "goodNum", alternate = "inventory")
    public int goodNum;
    @SerializedName(value = "goodId", alternate = "goodsId")
    public int goodId;
    public String image;
    @SerializedName(value = "properties", alternate = "goodsSkuJson")
    public String properties;
    /** sku属性k-v模型 */
    public List<SkuPropertieVO> propertList;
    public String createTime;

    public SkuVO() {
    }

    /**
     * Copies id, product id, stock, property JSON, creation time and price from a cart row;
     * buyCnt, status, image and propertList keep their defaults.
     */
    public SkuVO(CartVO cartVO){
        this.id = cartVO.sku_id;
        this.goodId = cartVO.good_id;
        this.goodNum = cartVO.good_num;
        this.properties = cartVO.properties;
        this.createTime = cartVO.create_time;
        this.goodPrice = cartVO.good_price;
    }

    /**
     * Same copy from the other cart shape, with skuId, inventory and skuJson feeding id, goodNum
     * and properties.
     */
    public SkuVO(CartGoodVO cartGoodVO){
        this.id = cartGoodVO.skuId;
        goodId = cartGoodVO.goodsId;
        goodNum = cartGoodVO.inventory;
        properties = cartGoodVO.skuJson;
        createTime = cartGoodVO.createTime;
        goodPrice = cartGoodVO.price;
    }

    /**
     * 获取sku属性的字符串数组
     *
     * @return
     */
    public String[] getPropertStrArr() {
        // Returns null rather than an empty array when propertList is unset; an empty list gives a
        // zero-length array of values in list order.
        if (propertList == null)
            return null;

        List<String> valuesList = new ArrayList<>();//属性值
        for (SkuPropertieVO skuPropertieVO : propertList) {
            valuesList.add(skuPropertieVO.value);
        }
        return valuesList.toArray(new String[valuesList.size()]);
    }

    /**
     * 用于将sku属性的字符串{ k:v,k:v..} 格式化为模型值 list
     *
     * @return sku属性list
     */
    public List<SkuPropertieVO> getPropertStrToList() {

        //解析标签，获取子标签信息
        if (TextUtils.isEmpty(properties))
            return null;

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // SkuPropertieVO objects rather than maps.
        Type type = new TypeToken<List<SkuPropertieVO>>() {
        }.getType();

        List<SkuPropertieVO> skuPropertieVOList = Gsons.get().fromJson(properties, type);
        List<SkuPropertieVO> skuPropertieVOList_ = new ArrayList<>();//再包装一层, 才有值的显示

        for (SkuPropertieVO skuPropertieVO : skuPropertieVOList) {//order 从1开始
            // indexOf compares with equals, which SkuPropertieVO does not override, so it matches
            // by identity and gives the zero-based position; the ids therefore run 1, 2, 3.
            skuPropertieVO.id = skuPropertieVOList.indexOf(skuPropertieVO) + 1;
            // Each value gets its id appended, so parsed values red and XL become red1 and XL2,
            // and these suffixed values are what propertList and propertValues hold.
            skuPropertieVO.value = skuPropertieVO.value +  skuPropertieVO.id;
            skuPropertieVOList_.add(skuPropertieVO);
        }

        StringBuilder jointValuesSB = new StringBuilder();
        for (SkuPropertieVO skuPropertieVO : skuPropertieVOList_) {
            jointValuesSB.append(skuPropertieVO.value + ",");
        }
        // Removes the trailing comma, turning red1,XL2, into red1,XL2; the length check stops
        // deleteCharAt from throwing on an empty array.
        if (jointValuesSB.length() > 0) {
            jointValuesSB.deleteCharAt(jointValuesSB.length() - 1);//去掉末尾的,
        }
        // Both fields are overwritten on each call. Because every call parses properties afresh,
        // calling twice does not append the ids twice, and the returned list is the same object
        // stored in propertList.
        propertValues = jointValuesSB.toString();
        this.propertList = skuPropertieVOList_;
        return skuPropertieVOList_;
    }
}
