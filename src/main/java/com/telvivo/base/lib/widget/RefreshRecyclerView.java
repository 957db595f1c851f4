/*
 * SwipeRefreshLayout that wraps one LoadRecyclerView and forwards its paging calls. A pull or
 * showSwipeRefresh starts a page-1 load through the inner list. endPage both stops the spinner and
 * ends the list's load, so callers use endPage here rather than on the inner list.
 */
package com.telvivo.base.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新的分页列表：下拉或 showSwipeRefresh() 从第 1 页加载，滑到底部加载下一页，
 * 分页规则同 LoadRecyclerView
 */
public class RefreshRecyclerView extends SwipeRefreshLayout {

    /**
     * Adds nothing to LoadRecyclerView.Action; it is the type the setters here accept.
     */
    public interface Action extends LoadRecyclerView.Action {
    }

    private final LoadRecyclerView mList;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new LoadRecyclerView(context);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The pull gesture shows the spinner itself, so only the list load is started here.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mList.showRefresh();
            }
        });
        // 列表没有到顶时下拉交给列表滚动
        setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                // The inner RecyclerView is checked because the direct child is the LinearLayout
                // wrapper, which never scrolls itself.
                return mList.getRecyclerView().canScrollVertically(-1);
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mList.getRecyclerView();
    }

    public void setRefreshAction(Action action) {
        mList.setRefreshAction(action);
    }

    public void setLoadMoreAction(Action action) {
        mList.setLoadMoreAction(action);
    }

    /**
     * 显示刷新动画并从第 1 页加载
     */
    public void showSwipeRefresh() {
        // The spinner goes on first, since the refresh action may finish synchronously and call
        // endPage, which turns it off.
        setRefreshing(true);
        mList.showRefresh();
    }

    public void endPage() {
        setRefreshing(false);
        mList.endPage();
    }

    public void showNextMore(int page) {
        mList.showNextMore(page);
    }

    public void showNoMore() {
        mList.showNoMore();
    }
}
