/*
 * Current display width and height in pixels, read from the resources' display metrics.
 */
package com.telvivo.base.lib.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
