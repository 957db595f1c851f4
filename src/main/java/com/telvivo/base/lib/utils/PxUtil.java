/*
 * Converts dp to pixels and reads the window width.
 */
package com.telvivo.base.lib.utils;

import android.content.Context;

public class PxUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel; for example, 1 dp at density 2.75 gives 3.25,
        // which becomes 3.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
