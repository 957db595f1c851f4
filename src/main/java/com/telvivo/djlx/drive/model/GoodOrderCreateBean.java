/*
 * Carries the choices for creating a goods order and turns a JSON array of SKU properties into
 * display text. parseSkuPropertie uses Gson to deserialize the string into SkuPropertieVO objects,
 * and getSkuPropStr builds on it by joining their values. Both methods read their argument, which
 * shadows the skuPropertieStr field, so the field is only used if a caller passes it in.
 */
package com.telvivo.djlx.drive.model;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.base.lib.utils.Gsons;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GoodOrderCreateBean implements BaseModel {

    public int goodId;
    public int skuId;
    public String skuPropertieStr = "";
    public int num = 1;
    public QrCodeBean qrCodeBean;

    /**
     * {@link SkuPropertieVO}
     */
    public List<SkuPropertieVO> parseSkuPropertie(String skuPropertieStr) {
        // The anonymous TypeToken subclass keeps the generic List<SkuPropertieVO> type at runtime,
        // so Gson builds typed elements rather than maps.
        Type type = new TypeToken<List<SkuPropertieVO>>() {}.getType();
        return Gsons.get().fromJson(skuPropertieStr, type);
    }

    /** 各规格值用 | 连接 */
    public String getSkuPropStr(String skuPropertieStr) {
        // Null or empty input returns an empty string without calling the parser.
        if (TextUtils.isEmpty(skuPropertieStr)) return "";
        String skuPropsTemp = "";
        List<SkuPropertieVO> vos = parseSkuPropertie(skuPropertieStr);
        for (SkuPropertieVO vo : vos) {
            // A pipe is appended after every element except the last, so values A, B and C become
            // A|B|C.
            skuPropsTemp = vos.indexOf(vo) == vos.size() - 1 ? skuPropsTemp + vo.value: skuPropsTemp + vo.value + "|";
        }

        return skuPropsTemp;
    }

}
