/*
 * ViewHolder that hands binding and clicks to a Callbacks2 given at construction. One shared
 * listener serves the item view and any child views registered by id, and reports the clicked view
 * with the holder's current adapter position.
 */
package com.telvivo.base.lib.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项：bind 时回调 Callbacks2.bind；整项或 setItemChildViewClickListener 登记的子控件被点击时
 * 回调 Callbacks2.onItemClick(holder, 被点的控件, 当前位置)
 */
public class BaseViewHolder<T> extends ItemViewHolder {

    public interface Callbacks2<T> {
        void bind(BaseViewHolder holder, T item);

        void onItemClick(BaseViewHolder holder, View v, int position);
    }

    private final Callbacks2<T> mCallbacks;

    private final View.OnClickListener mChildClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is read at click time, not at bind time, so it stays correct after
            // insertions or removals. A click that comes while the holder is being removed
            // (NO_POSITION) is dropped.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mCallbacks != null) {
                mCallbacks.onItemClick(BaseViewHolder.this, v, position);
            }
        }
    };

    public BaseViewHolder(View itemView, Callbacks2<T> callbacks) {
        super(itemView);
        mCallbacks = callbacks;
        // The item click is wired once here, and binding does not register it again.
        itemView.setOnClickListener(mChildClick);
    }

    public void bind(T item) {
        if (mCallbacks != null) {
            mCallbacks.bind(this, item);
        }
    }

    public void setItemChildViewClickListener(int... ids) {
        for (int id : ids) {
            // Views are looked up through getView's cache, and missing ids are skipped.
            View view = getView(id);
            if (view != null) {
                view.setOnClickListener(mChildClick);
            }
        }
    }
}
