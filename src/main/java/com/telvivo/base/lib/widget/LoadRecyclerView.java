/*
 * Vertical container of a RecyclerView and a status footer that drives paged loading. Its state is
 * the current page, whether more pages exist, whether any load is running, and whether that load
 * is a load-more. showRefresh and reaching the bottom start loads. The caller must call endPage
 * when a page's data arrives, then showNextMore or showNoMore, or no further page is requested.
 * updateFooter recomputes the footer from this state after each change and each scroll.
 */
package com.telvivo.base.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 分页列表：showRefresh() 从第 1 页加载（刷新动作），滑到底部时加载下一页（加载更多动作）。
 * 每页数据到达后调用 endPage()，再用 showNextMore(page) 表示还有下一页，或 showNoMore() 表示没有了
 */
public class LoadRecyclerView extends LinearLayout {

    public interface Action {
        void onAction(int page);
    }

    private final RecyclerView mRecyclerView;
    private final TextView mFooter;
    private Action mRefreshAction;
    private Action mLoadMoreAction;
    /**
     * Last loaded page; load-more asks for mPage + 1.
     */
    private int mPage;
    /**
     * Starts false, so nothing loads on scroll until showNextMore is called.
     */
    private boolean mHasMore;
    /**
     * True while any load, refresh or more, is running; it blocks further load-more requests.
     */
    private boolean mLoading;
    /**
     * Distinguishes a load-more from a refresh, so only load-more shows the loading footer.
     */
    private boolean mLoadingMore;

    public LoadRecyclerView(Context context) {
        this(context, null);
    }

    public LoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRecyclerView = new RecyclerView(context);
        // Height 0 with weight 1 gives the list the space left after the footer.
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setTextColor(Color.parseColor("#999999"));
        mFooter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        mFooter.setPadding(0, padding, 0, padding);
        mFooter.setVisibility(GONE);
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls that reach the end load more; a list too short to scroll
                // never triggers it this way.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
                updateFooter();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setRefreshAction(Action action) {
        mRefreshAction = action;
    }

    public void setLoadMoreAction(Action action) {
        mLoadMoreAction = action;
    }

    /**
     * 从第 1 页重新加载
     */
    public void showRefresh() {
        // A refresh resets the page and the load-more flag but leaves mHasMore, which the caller's
        // later showNextMore or showNoMore sets.
        mPage = 1;
        mLoading = true;
        mLoadingMore = false;
        updateFooter();
        if (mRefreshAction != null) {
            mRefreshAction.onAction(1);
        }
    }

    /**
     * 当前页加载结束
     */
    public void endPage() {
        mLoading = false;
        mLoadingMore = false;
        updateFooter();
    }

    /**
     * 第 page 页已加载且还有下一页
     */
    public void showNextMore(int page) {
        mPage = page;
        mHasMore = true;
        updateFooter();
    }

    public void showNoMore() {
        mHasMore = false;
        updateFooter();
    }

    private void loadMore() {
        // Guards against repeat requests: the first bottom hit sets mLoading, so later scroll
        // events return here until endPage.
        if (!mHasMore || mLoading || mLoadMoreAction == null) {
            return;
        }
        mLoading = true;
        mLoadingMore = true;
        updateFooter();
        // For example, after showNextMore(2) this requests page 3.
        mLoadMoreAction.onAction(mPage + 1);
    }

    private void updateFooter() {
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        // Footer status text shows only when the list is non-empty and scrolled to its end.
        boolean atEnd = adapter != null && adapter.getItemCount() > 0 && !mRecyclerView.canScrollVertically(1);
        if (mLoadingMore) {
            mFooter.setText("正在加载...");
            mFooter.setVisibility(VISIBLE);
        } else if (!mHasMore && !mLoading && atEnd) {
            mFooter.setText("没有更多了");
            mFooter.setVisibility(VISIBLE);
        } else {
            mFooter.setVisibility(GONE);
        }
    }
}
