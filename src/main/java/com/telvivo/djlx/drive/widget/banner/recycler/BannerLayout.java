/*
 * A frame holding a horizontal RecyclerView that snaps one page at a time, with dots drawn over it
 * for the current page. When scrolling stops, the snapped position becomes mCurrentIndex, which
 * redraws the dots and tells the listener. mAutoPlayTask advances one page at a fixed interval and
 * wraps to the first page. It runs only while the view is attached and auto play is on, and a
 * touch pauses it until the finger lifts.
 */
package com.telvivo.djlx.drive.widget.banner.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 轮播图：横向逐页滑动的 RecyclerView，底部圆点指示当前页，自动播放时每隔几秒翻到下一页（末页后回到首页）
 */
public class BannerLayout extends FrameLayout {
    /**
     * Milliseconds between automatic page turns.
     */
    private static final long AUTO_PLAY_INTERVAL = 4000;

    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotRadius;
    private final float mDotGap;
    private RecyclerView.Adapter mAdapter;
    private OnIndicatorIndexChangedListener mListener;
    /**
     * On by default. restartAutoPlay reads it each time it reschedules.
     */
    private boolean mAutoPlaying = true;
    /**
     * Decides which dot is drawn white. It changes through setCurrentIndex and is reset to 0 by
     * setAdapter or the data observer.
     */
    private int mCurrentIndex;

    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Handles notifyDataSetChanged. An index past the new count, e.g. 4 with 3 items, goes
            // back to 0 and the dots redraw.
            if (mCurrentIndex >= mAdapter.getItemCount()) {
                mCurrentIndex = 0;
            }
            invalidate();
        }
    };

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter == null ? 0 : mAdapter.getItemCount();
            if (count > 1) {
                // For example, index 2 of 3 items scrolls to 0. With one or no items nothing
                // scrolls, but the task keeps rescheduling itself.
                mRecyclerView.smoothScrollToPosition((mCurrentIndex + 1) % count);
            }
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public interface OnIndicatorIndexChangedListener {
        void onIndexChanged(int position);
    }

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets this ViewGroup take part in drawing itself, not only its children, for the dot
        // overlay.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // Dot size and spacing in dp. On a density-2 screen the radius is 6 px and the gap is 16
        // px.
        mDotRadius = 3 * density;
        mDotGap = 8 * density;
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapView = mSnapHelper.findSnapView(mLayoutManager);
                    if (snapView != null) {
                        // The index follows the page the snap helper settles on, both after a
                        // swipe and after an automatic scroll.
                        setCurrentIndex(mLayoutManager.getPosition(snapView));
                    }
                }
            }
        });
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Unregisters from the old adapter so its changes no longer touch this banner's index.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mAdapter = adapter;
        // adapter must not be null, since the observer is registered on it right away.
        mAdapter.registerAdapterDataObserver(mDataObserver);
        mRecyclerView.setAdapter(adapter);
        // Starts at the first page and restarts the auto-play countdown.
        mCurrentIndex = 0;
        invalidate();
        restartAutoPlay();
    }

    public void setAutoPlaying(boolean autoPlaying) {
        mAutoPlaying = autoPlaying;
        restartAutoPlay();
    }

    public void setOnIndicatorIndexChangedListener(OnIndicatorIndexChangedListener listener) {
        mListener = listener;
    }

    private void setCurrentIndex(int index) {
        // Skips the redraw and the listener call when the snapped page did not change.
        if (index == mCurrentIndex) {
            return;
        }
        mCurrentIndex = index;
        invalidate();
        if (mListener != null) {
            mListener.onIndexChanged(index);
        }
    }

    private void restartAutoPlay() {
        removeCallbacks(mAutoPlayTask);
        // The pending task is always removed first, so repeated calls never stack several tasks.
        if (mAutoPlaying && isAttachedToWindow()) {
            postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so no task runs on a detached view.
        removeCallbacks(mAutoPlayTask);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停自动播放
        int action = ev.getActionMasked();
        // The frame sees ACTION_DOWN before its children do, so auto play pauses even while the
        // RecyclerView handles the drag.
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mAutoPlayTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            restartAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        if (count < 2) {
            return;
        }
        float step = mDotRadius * 2 + mDotGap;
        // Centres the row of dots. For example, width 1080 with radius 6 and gap 16 gives a step
        // of 28, so 3 dots start at x = (1080 - 56) / 2 = 512.
        float x = (getWidth() - step * (count - 1)) / 2f;
        // Dot centres sit one gap plus one radius above the bottom edge.
        float y = getHeight() - mDotGap - mDotRadius;
        for (int i = 0; i < count; i++) {
            // The current page's dot is opaque white, the others half-transparent white.
            mDotPaint.setColor(i == mCurrentIndex ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x + i * step, y, mDotRadius, mDotPaint);
        }
    }
}
