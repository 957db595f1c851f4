/*
 * Adds a one-pixel gap under every item and paints a divider line in it. getItemOffsets reserves
 * the gap, and onDraw fills it for each attached child. Each line spans the RecyclerView's width
 * inside its horizontal padding.
 */
package com.telvivo.djlx.drive.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.djlx.drive.R;

/**
 * 列表项之间的 1px 分隔线
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    /**
     * Height in pixels, not dp, so the line stays one pixel thick on any screen density.
     */
    private final int mHeight = 1;

    public LineItemDecoration(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.line_item_divider));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every item, including the last, gets the gap below it.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line starts below the child's bottom margin. For example, a bottom of 200 with a
            // margin of 10 fills y 210 to 211, the gap reserved above.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
