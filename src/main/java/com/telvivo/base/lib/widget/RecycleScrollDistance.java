/*
 * Keeps a final reference to the LinearLayoutManager passed to its constructor; the class exposes
 * no other members.
 */
package com.telvivo.base.lib.widget;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 列表滚动距离：记录列表的 LinearLayoutManager
 */
public class RecycleScrollDistance {

    private final LinearLayoutManager mLayoutManager;

    public RecycleScrollDistance(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }
}
