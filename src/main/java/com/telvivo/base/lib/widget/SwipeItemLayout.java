/*
 * Lays out a list row whose first child fills the row's width and whose other children sit in a
 * line to its right, out of view, shown by scrolling the row horizontally. The nested touch
 * listener, attached to a RecyclerView, takes the row under each finger-down and starts a drag
 * once horizontal movement passes the touch slop and outweighs vertical movement. While dragging
 * it drives scrollMenu, and on release it snaps the row fully open or shut. The listener remembers
 * the one open row, so a down on any other row first closes it.
 */
package com.telvivo.base.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 左滑出菜单的列表项：第一个子控件是内容（占满宽度），其后的子控件是菜单，排在内容右侧。
 * 列表需要添加 OnSwipeItemTouchListener 处理滑动
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A row with no children measures to zero, and onLayout and getMenuWidth then have nothing
        // to iterate.
        View main = getChildAt(0);
        if (main == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        measureChild(main, widthMeasureSpec, heightMeasureSpec);
        // resolveSize lets an EXACTLY spec impose its width and an AT_MOST spec cap the content's
        // width. The height comes from the content alone, whatever the height spec says.
        int width = resolveSize(main.getMeasuredWidth(), widthMeasureSpec);
        int height = main.getMeasuredHeight();
        // Menu children are measured to exactly the content's height, so the menus fill the row
        // vertically.
        int menuHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // Widths are measured against an UNSPECIFIED parent spec. A fixed layout width is kept
            // exactly, and MATCH_PARENT or WRAP_CONTENT are not limited by the row's width.
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                    menu.getLayoutParams().width), menuHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed side by side from x = 0, and the first spans the full row width. The
        // menus therefore start at x = getWidth() and come into view only as the row scrolls
        // right. With a 300 px row and menus 80 and 60 px wide, the menus sit at 300 to 380 and at
        // 380 to 440.
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = i == 0 ? getWidth() : child.getMeasuredWidth();
            child.layout(x, 0, x + w, getHeight());
            x += w;
        }
    }

    /**
     * Uses laid-out widths, so the result is 0 until the first layout. It is the upper bound
     * scrollMenu clamps to and the fully open position.
     */
    int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getWidth();
        }
        return width;
    }

    /**
     * For the 80 + 60 px menus above, the range is 0 to 140, so scrollMenu(200) scrolls to 140 and
     * scrollMenu(-30) scrolls to 0.
     */
    void scrollMenu(int x) {
        scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
    }

    /**
     * Any positive offset counts as open, including a row stopped part way.
     */
    boolean isOpen() {
        return getScrollX() > 0;
    }

    /**
     * 列表的触摸处理：横向滑动列表项打开 / 关闭菜单，同一时间只开一个
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int mTouchSlop;
        /**
         * The row under the current gesture's down event, or null when the child there is not a
         * SwipeItemLayout or there is no child.
         */
        private SwipeItemLayout mTarget;
        /**
         * The row left fully open by the last drag, or null; at most one row is remembered.
         */
        private SwipeItemLayout mOpened;
        /**
         * Set at down, then moved to the point where a drag starts, so drag distance is measured
         * from there.
         */
        private float mDownX;
        private float mDownY;
        /**
         * The row's scroll offset when the drag started, so a drag on an open row continues from
         * its open position.
         */
        private int mStartScroll;
        private boolean mDragging;

        public OnSwipeItemTouchListener(Context context) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = e.getX();
                    mDownY = e.getY();
                    mDragging = false;
                    // findChildViewUnder returns the RecyclerView's direct child, so the item view
                    // itself must be the SwipeItemLayout for swiping to take effect.
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    mTarget = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // Intercepting this down sends the rest of the gesture to onTouchEvent, which
                    // does nothing with it because mDragging is false.
                    if (mOpened != null && mOpened != mTarget) {
                        // 点到别处先收起已打开的菜单，这次触摸不再传给列表项
                        mOpened.scrollMenu(0);
                        mOpened = null;
                        return true;
                    }
                    // A down on the open row itself, or a down with no row open, is left to the
                    // list and its children.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - mDownX;
                    float dy = e.getY() - mDownY;
                    // Horizontal movement must both exceed the slop and outweigh vertical
                    // movement. With a slop of 8 px, dx = -12 and dy = 5 starts a drag, while dx =
                    // -12 and dy = 15 is left to the list's vertical scrolling.
                    if (mTarget != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mDragging = true;
                        // Taking mStartScroll and resetting mDownX here stops the distance already
                        // moved to pass the slop from jumping the row.
                        mStartScroll = mTarget.getScrollX();
                        mDownX = e.getX();
                        // Asks the RecyclerView's ancestors not to intercept the remainder of the
                        // gesture.
                        rv.requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                    // With no drag in progress, this branch is a tap on the open row.
                    if (mOpened != null && mOpened == mTarget) {
                        // 点了打开的菜单（如删除），点击处理完后收起
                        final SwipeItemLayout opened = mOpened;
                        opened.post(new Runnable() {
                            @Override
                            public void run() {
                                opened.scrollMenu(0);
                            }
                        });
                        mOpened = null;
                    }
                    // Returning false lets this up event still reach the row, so its click handler
                    // runs before the posted close.
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // Acts on a gesture only when onInterceptTouchEvent started a drag; an intercepted
            // closing tap passes through here with no effect.
            if (!mDragging || mTarget == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger left raises the offset. Starting from 0, a finger 50 px
                    // left of the drag start gives scrollMenu(50); starting from 140, moving 30 px
                    // right gives 110.
                    mTarget.scrollMenu(mStartScroll + (int) (mDownX - e.getX()));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Snaps at the halfway mark. With a 140 px menu, a release at 71 opens fully
                    // and a release at 70 closes, since 70 is not greater than 140 / 2.
                    boolean open = mTarget.getScrollX() > mTarget.getMenuWidth() / 2;
                    mTarget.scrollMenu(open ? mTarget.getMenuWidth() : 0);
                    // Remembering the opened row is what lets the next down on another row close
                    // it.
                    mOpened = open ? mTarget : null;
                    mDragging = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
