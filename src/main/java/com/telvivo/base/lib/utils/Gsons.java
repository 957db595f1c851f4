/*
 * Holds one process-wide Gson instance and a parse helper that returns null on failure.
 */
package com.telvivo.base.lib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class Gsons {

    private static final Gson GSON = new Gson();

    /**
     * 全局共用的 Gson（线程安全）
     */
    public static Gson get() {
        return GSON;
    }

    /**
     * 解析 json；不是 json（或与类型不符）时返回 null，空串同样得到 null
     */
    public static <T> T fromJsonOrNull(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
