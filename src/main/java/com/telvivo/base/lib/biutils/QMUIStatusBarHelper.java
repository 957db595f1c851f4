/*
 * Static helpers for an activity's status bar: make it transparent with content drawn beneath it,
 * switch its icons dark or light, and read its height. Every flag change goes through setUiFlag,
 * which edits the decor view's system UI bits without touching the others.
 */
package com.telvivo.base.lib.biutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：透明沉浸、图标深色（浅色背景用）或浅色（深色背景用）、高度
 */
public class QMUIStatusBarHelper {

    /**
     * 状态栏透明，页面内容从屏幕顶端开始绘制（页面自己用 getStatusbarHeight 留出位置）
     */
    public static void translucent(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag would override the transparent colour set below, so it is cleared.
        // System-bar background drawing is required for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setUiFlag(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, true);
    }

    /**
     * 状态栏文字、图标用深色
     */
    public static void setStatusBarLightMode(Activity activity) {
        // The light status-bar flag exists only from API 23, so older devices keep their default
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, true);
        }
    }

    /**
     * 状态栏文字、图标用浅色
     */
    public static void setStatusBarDarkMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, false);
        }
    }

    public static int getStatusbarHeight(Context context) {
        // Reads the platform's status_bar_height dimension, and returns 0 when it cannot be found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static void setUiFlag(Activity activity, int flag, boolean on) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Sets or clears only the given bits. For example, flags 0b0101 with flag 0b0100 and on
        // false become 0b0001.
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
