/*
 * Holds the result of one file upload and converts it to and from a JSON string that uses its
 * eight field names as keys.
 */
package com.telvivo.djlx.drive.model.bean;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.base.lib.utils.Gsons;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传返回
 */
public class UploadFileVo implements BaseModel {

    public String fsize;
    public String fname;
    public String imageHigh;
    public String imageWidth;
    public String name;
    public String url;
    public int mediaType;
    public String indexImage;

    public String getUrl() {
        return url;
    }

    /**
     * Puts all eight fields into a JSONObject. On a JSONException it prints the stack trace and
     * returns an empty string rather than partial JSON.
     */
    public String getJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("fsize", fsize);
            object.put("fname", fname);
            object.put("imageHigh", imageHigh);
            object.put("imageWidth", imageWidth);
            object.put("name", name);
            object.put("url", url);
            object.put("mediaType", mediaType);
            object.put("indexImage", indexImage);

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return object.toString();
    }

    /**
     * Fills this object in place from json and returns this, so calls can be chained. If the text
     * is null or empty, or the Gsons parse gives null, the fields stay unchanged. Otherwise all
     * eight fields are overwritten, even with null values.
     */
    public UploadFileVo parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return this;
        }
        UploadFileVo data = Gsons.get().fromJson(json, UploadFileVo.class);
        if (data != null) {
            fsize = data.fsize;
            fname = data.fname;
            imageHigh = data.imageHigh;
            imageWidth = data.imageWidth;
            name = data.name;
            url = data.url;
            mediaType = data.mediaType;
            indexImage = data.indexImage;
        }
        return this;
    }
}
