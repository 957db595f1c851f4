/*
 * Describes one uploaded file and converts it to and from a JSON string. getJson writes the six
 * fields into a new JSONObject, and parseJson reads such a string back into this same instance, so
 * the two methods round trip.
 */
package com.telvivo.djlx.drive.model;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.base.lib.utils.Gsons;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileVo  implements BaseModel {

    public String fsize;

    public String fname;

    public String imageHigh;

    public String imageWidth;

    public String name;

    public String url;

    public String getUrl() {
        return url;
    }

    /**
     * JSONObject.put drops a key whose value is null, so unset fields are left out of the output;
     * on a JSONException the result is an empty string.
     */
    public String getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fsize",fsize);
            jsonObject.put("fname",fname);
            jsonObject.put("imageHigh",imageHigh);
            jsonObject.put("imageWidth",imageWidth);
            jsonObject.put("name",name);
            jsonObject.put("url",url);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return jsonObject.toString();
    }

    /**
     * Empty or null input leaves this object untouched; otherwise all six fields are replaced,
     * even by nulls the parsed object carries. Returning this lets callers chain the call.
     */
    public UploadFileVo parseJson(String json) {
        if (TextUtils.isEmpty(json)){
            return this;
        }

        UploadFileVo uploadFileVo = Gsons.get().fromJson(json,UploadFileVo.class);
        if (uploadFileVo != null){
            this.fsize = uploadFileVo.fsize;
            this.fname = uploadFileVo.fname;
            this.imageHigh = uploadFileVo.imageHigh;
            this.imageWidth = uploadFileVo.imageWidth;
            this.name = uploadFileVo.name;
            this.url = uploadFileVo.url;

            return this;
        }


        return this;
    }
}
