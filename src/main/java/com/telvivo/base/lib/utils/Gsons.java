package com.telvivo.base.lib.utils;

import com.google.gson.Gson;

public class Gsons {

    private static final Gson GSON = new Gson();

    /**
     * 全局共用的 Gson（线程安全）
     */
    public static Gson get() {
        return GSON;
    }
}
