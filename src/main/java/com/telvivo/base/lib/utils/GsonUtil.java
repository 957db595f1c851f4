/*
 * Second accessor that returns the same shared Gson as Gsons.get().
 */
package com.telvivo.base.lib.utils;

import com.google.gson.Gson;

public class GsonUtil {

    public static Gson getGson() {
        return Gsons.get();
    }
}
