/*
 * A linear layout manager that snaps one item at a time with PagerSnapHelper and tells an
 * OnViewPagerListener about paging. The snap helper and the child attach listener are tied to the
 * RecyclerView in onAttachedToWindow and removed in onDetachedFromWindow. The scroll methods
 * record the last delta in mDrift, which the detach callback uses to report direction.
 * onScrollStateChanged reports the snapped page when scrolling stops.
 */
package com.telvivo.djlx.drive.ui.travelnotes.tiktok;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 整页翻动的列表（每次停在一页上），通过 OnViewPagerListener 报告首页就绪、页面移出和选中
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mOnViewPagerListener;
    /**
     * Set when the first child attaches while a listener is present, so onInitComplete fires only
     * once per manager.
     */
    private boolean mInitCompleted;
    /**
     * 最近一次滚动的位移，大于等于 0 表示往下一页
     */
    private int mDrift;

    private final RecyclerView.OnChildAttachStateChangeListener mChildAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            // If the listener is set after children have attached, onInitComplete waits for the
            // next attach.
            if (mOnViewPagerListener != null && !mInitCompleted) {
                mInitCompleted = true;
                mOnViewPagerListener.onInitComplete();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
            if (mOnViewPagerListener != null) {
                // Direction comes from the last scroll delta: dy = 12 gives true and dy = -12
                // gives false. Before any scroll, mDrift is 0 and counts as forward.
                mOnViewPagerListener.onPageRelease(mDrift >= 0, getPosition(view));
            }
        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mOnViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mPagerSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(mChildAttachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(mChildAttachListener);
        // Passing null detaches the snap helper from the old RecyclerView.
        mPagerSnapHelper.attachToRecyclerView(null);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && mOnViewPagerListener != null) {
            View snapView = mPagerSnapHelper.findSnapView(this);
            if (snapView != null) {
                int position = getPosition(snapView);
                // The second argument is true only for the last item, e.g. position 4 of 5 items.
                mOnViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Recorded before super runs, so it is the requested delta, not the amount actually
        // consumed.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
