/*
 * A GridLayoutManager that passes all four constructor arguments through unchanged and adds no
 * behaviour of its own.
 */
package com.telvivo.djlx.drive.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 嵌在滚动页面中的网格：RecyclerView 高度为 wrap_content 时按全部行的高度测量（GridLayoutManager 的自动测量）
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
