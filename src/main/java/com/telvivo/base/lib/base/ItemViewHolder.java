/*
 * Non-generic parent for holders that caches child views by id and offers text, image-resource and
 * Glide URL setters built on that cache.
 */
package com.telvivo.base.lib.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * BaseViewHolder 的控件操作。放在这个非泛型父类里，调用方用原始类型 BaseViewHolder 时
 * getView 仍按赋值目标推断返回类型（原始类型会擦除自身声明的泛型方法，不擦除继承来的）
 */
abstract class ItemViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    ItemViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        // A cached null looks the same as a miss, so a missing id is looked up again on every
        // call.
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        // The cast is unchecked, and the caller's assignment target decides V. A wrong target type
        // fails with ClassCastException at the call site.
        return (V) view;
    }

    public void setText(int id, String text) {
        TextView view = getView(id);
        view.setText(text);
    }

    public void setImageResource(int id, int resId) {
        ImageView view = getView(id);
        view.setImageResource(resId);
    }

    /**
     * 加载网络图片
     */
    public void setNetImage(int id, String url) {
        ImageView view = getView(id);
        // The request is bound to the view's context and loads straight into the view.
        Glide.with(view.getContext()).load(url).into(view);
    }
}
