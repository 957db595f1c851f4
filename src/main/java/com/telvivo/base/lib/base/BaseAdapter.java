/*
 * RecyclerView adapter that keeps its own item list, asks subclasses for holders through
 * getViewHolder, and hands each bound position's item to BaseViewHolder.bind. Every mutation
 * triggers notifyDataSetChanged. getItemDecoration wraps the overridable getItemOffsets hook, so
 * spacing rules live in the adapter.
 */
package com.telvivo.base.lib.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类在 getViewHolder 里创建 BaseViewHolder，绑定时把第 position 项交给它；
 * 默认每个位置一个 viewType（= position），getItemOffsets 给出 getItemDecoration() 的间距
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public enum AddType {
        /**
         * 加在末尾
         */
        LASE
    }

    private final Context mContext;
    /**
     * The adapter owns this list. setData and addItems copy references into it, so later changes
     * to the caller's list do not show here, while getData() hands out this live list itself.
     */
    private final List<T> mData = new ArrayList<>();

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public abstract BaseViewHolder getViewHolder(ViewGroup parent, int viewType);

    protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                BaseAdapter.this.getItemOffsets(outRect, view, parent, state);
            }
        };
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    /**
     * The holder is raw, so the item is passed unchecked, and the holder's Callbacks2 must accept
     * T.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(getData(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only at the position it was
        // made for. For example, positions 0 and 5 get types 0 and 5 and separate holders.
        return position;
    }

    public Context getContext() {
        return mContext;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public List<T> getData() {
        return mData;
    }

    public T getData(int position) {
        return mData.get(position);
    }

    /**
     * 替换全部数据；null 清空列表
     */
    public void setData(List<? extends T> data) {
        // A null argument clears the list, and an empty list gives zero items.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加到末尾（下一页）
     */
    public void addItems(List<? extends T> items) {
        if (items == null) {
            return;
        }
        mData.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Appends only when type is LASE. Otherwise nothing is added, but the full refresh still runs.
     */
    public void addData(AddType type, T item) {
        if (type == AddType.LASE) {
            mData.add(item);
        }
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        // Out-of-range positions, including -1 (NO_POSITION), are ignored and cause no refresh.
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            notifyDataSetChanged();
        }
    }
}
