/*
 * Generic findViewById wrappers that let the result type be inferred at the call site.
 */
package com.telvivo.base.lib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * 按 id 查找控件，返回值直接赋给具体的控件类型
 */
@SuppressWarnings("unchecked")
public class Views {

    /**
     * The cast is unchecked: a wrong target type fails with ClassCastException where the result is
     * assigned, not here.
     */
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }

    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static <T extends View> T find(Dialog dialog, int id) {
        return (T) dialog.findViewById(id);
    }
}
