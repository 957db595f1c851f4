/*
 * Upload response with a key code, a message and a list of uploaded files. isOk and isTokenInvalid
 * classify the key. The two getUrlJson methods turn all files, or one file, into a JSON array
 * string with six fields per file.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RespUploadFileVo implements BaseModel {

    public int key;
    public String message;
    public List<UploadFileVo> data;

    // 请求是否成功
    public boolean isOk() {
        return key == 200;
    }

    // 是否Token过期
    public boolean isTokenInvalid() {
        // Treats 400, 401 and 402 all as a token failure; 200 matches neither this check's codes
        // nor any other failure code here.
        return key == 401 || key == 400 || key == 402;
    }

    public String getUrlJson() {

        // A null or empty list returns the literal "[]", so callers still get a valid JSON array.
        if (null == data || 0 == data.size()) {
            return "[]";
        } else {
            JSONArray array = new JSONArray();

            for (UploadFileVo bean : data) {

                JSONObject jsonObject = new JSONObject();
                // A JSONException while filling one object is printed, and the partly filled
                // object is still added, so the array keeps one entry per file.
                try {

                    jsonObject.put("fsize", bean.fsize);
                    jsonObject.put("fname", bean.fname);
                    jsonObject.put("imageHigh", bean.imageHigh);
                    jsonObject.put("imageWidth", bean.imageWidth);
                    jsonObject.put("name", bean.name);
                    jsonObject.put("url", bean.url);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                array.put(jsonObject);

            }

            return array.toString();
        }

    }

    /**
     * Builds a one-element array for the file at index. Only an index at or past the end is reset
     * to 0; for example, index 5 with 3 files gives the first file.
     */
    public String getUrlJson(int index) {
        if (null == data || 0 == data.size()) {
            return "[]";
        } else {

            if (index >= data.size()) {
                index = 0;
            }

            JSONArray array = new JSONArray();

            UploadFileVo bean = data.get(index);

            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("fsize", bean.fsize);
                jsonObject.put("fname", bean.fname);
                jsonObject.put("imageHigh", bean.imageHigh);
                jsonObject.put("imageWidth", bean.imageWidth);
                jsonObject.put("name", bean.name);
                jsonObject.put("url", bean.url);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            array.put(jsonObject);

            return array.toString();
        }
    }
}
