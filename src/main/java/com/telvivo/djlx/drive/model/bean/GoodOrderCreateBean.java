/*
 * Carries the inputs for creating a goods order, with quantity defaulting to 1, and turns SKU
 * property JSON into a display string. The JSON is parsed with Gson into SkuPropertieVO objects,
 * and their values are joined with " | ".
 */
package com.telvivo.djlx.drive.model.bean;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.base.lib.utils.Gsons;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GoodOrderCreateBean implements BaseModel {
    public int goodId;
    public int skuId;
    public int num = 1;
    public QrCodeBean qrCodeBean;
    public String skuPropertieStr = "";

    public List<SkuPropertieVO> parseSkuPropertie(String str) {
        // The TypeToken keeps the generic element type, so Gson builds SkuPropertieVO objects
        // rather than untyped maps.
        Type type = new TypeToken<List<SkuPropertieVO>>() {
        }.getType();
        List<SkuPropertieVO> skuPropertieVOList = Gsons.get().fromJson(str, type);
        return skuPropertieVOList;
    }

    public String getSkuPropStr(String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        String skuPropStr = "";
        List<SkuPropertieVO> voList = parseSkuPropertie(json);
        for (SkuPropertieVO vo : voList) {
            // The last value gets no separator, so the values Red and XL give "Red | XL".
            if (voList.indexOf(vo) == voList.size() - 1) {
                skuPropStr += vo.value;
            } else {
                skuPropStr += vo.value + " | ";
            }
        }
        return skuPropStr;
    }


}
