/*
 * RecyclerView layout manager that lays out every item in rows, wrapping when an item would pass
 * the content width, and scrolls vertically by offsetting children. onLayoutChildren places all
 * items and records the content height. scrollVerticallyBy clamps against that height and tracks
 * the offset in mScrollY, which the next layout subtracts so items stay where they were. Views are
 * not recycled while scrolling.
 */
package com.telvivo.base.lib.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 流式布局：从左到右排列，一行放不下换到下一行；内容超出高度时可上下滚动
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Current vertical scroll offset in pixels: 0 at the top and never above the last computed
     * maxScroll.
     */
    private int mScrollY;
    /**
     * Total height of all rows from the last layout, padding excluded; it bounds scrolling.
     */
    private int mContentHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Everything is detached first so each item is laid out again from the recycler on every
        // pass.
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // Wraps only when the line already holds something. For example, with width 300, x=200
            // and w=150 wraps, while an item of w=400 at x=0 keeps its own line.
            if (x + w > width && x > 0) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x + lp.leftMargin;
            // Subtracting mScrollY keeps the current scroll position across relayouts.
            int top = getPaddingTop() + y + lp.topMargin - mScrollY;
            layoutDecorated(child, left, top, left + getDecoratedMeasuredWidth(child), top + getDecoratedMeasuredHeight(child));
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        mContentHeight = y + lineHeight;
        // For example, content 900 with a visible height of 600 gives maxScroll 300; content
        // shorter than the view gives 0.
        int maxScroll = Math.max(0, mContentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
        // After the content shrinks, pulls the offset back inside the new range, moving the
        // children down by the excess.
        if (mScrollY > maxScroll) {
            offsetChildrenVertical(mScrollY - maxScroll);
            mScrollY = maxScroll;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxScroll = Math.max(0, mContentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
        // Clamps to [0, maxScroll]. For example, mScrollY 250, dy 100 and maxScroll 300 give
        // target 300 and consumed 50, which tells RecyclerView the rest of dy went unused.
        int target = Math.max(0, Math.min(maxScroll, mScrollY + dy));
        int consumed = target - mScrollY;
        mScrollY = target;
        // Children move opposite to the scroll direction.
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
