/*
 * Wraps an upload response: a status key, a message and the uploaded files. isOk and
 * isTokenInvalid read only the key. The two getUrlJson methods turn the whole file list, or one
 * file from it, into a JSON array string with six fields per file.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RespUploadFileVo implements BaseModel {

    public int key;
    public String message;
    public List<UploadFileVo> data;

    /**
     * Only key 200 counts as success.
     */
    public boolean isOk() {
        return key == 200;
    }

    /**
     * Keys 400, 401 and 402 all count as an invalid token; any other key that is not 200 is
     * neither ok nor token-invalid.
     */
    public boolean isTokenInvalid(){
        return key== 401
                ||key==400
                ||key==402;
    }

    public String getUrlJson() {
        // A null or empty list gives the text [] rather than null, so the result is always a JSON
        // array string.
        if (data == null || data.size() == 0) {
            return "[]";
        }
        JSONArray jsonArray = new JSONArray();
        for (UploadFileVo uploadFileVo : data) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("fsize", uploadFileVo.fsize);
                jsonObject.put("fname", uploadFileVo.fname);
                jsonObject.put("imageHigh", uploadFileVo.imageHigh);
                jsonObject.put("imageWidth", uploadFileVo.imageWidth);
                jsonObject.put("name", uploadFileVo.name);
                jsonObject.put("url", uploadFileVo.url);
            } catch (JSONException e) {
                // A failed put is printed, and the object is still added with whatever keys were
                // set before the failure.
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * 对于单张图片的获取
     */
    public String getUrlJson(int index) {
        if (data == null || data.size() == 0) {
            return "[]";
        }
        // An index past the end falls back to the first file. For example, index 3 with two files
        // returns the file at index 0.
        if (index >= data.size()) {
            index = 0;
        }
        JSONArray jsonArray = new JSONArray();
        UploadFileVo uploadFileVo = data.get(index);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fsize", uploadFileVo.fsize);
            jsonObject.put("fname", uploadFileVo.fname);
            jsonObject.put("imageHigh", uploadFileVo.imageHigh);
            jsonObject.put("imageWidth", uploadFileVo.imageWidth);
            jsonObject.put("name", uploadFileVo.name);
            jsonObject.put("url", uploadFileVo.url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The single file is still wrapped in an array, so both overloads return the same shape.
        jsonArray.put(jsonObject);

        return jsonArray.toString();
    }
}
