/*
 * Draws a vertical strip of 29 index labels in equal-height rows and turns the finger's vertical
 * position into one of them. While the finger is down or moving, the strip takes the touch
 * background colour. It tells the listener each time the label under the finger changes. On
 * release or cancel it clears the background and the selection, then calls onTouchAssortUP.
 */
package com.telvivo.djlx.drive.widget.expandablelistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telvivo.djlx.drive.R;

/**
 * 城市列表右侧的字母索引条：按住或滑动时报告手指所在的索引，松开时通知
 */
public class AssortView extends View {
    /**
     * Row i of the strip shows entry i: two text rows, A to Z at indexes 2 to 27, then "#".
     */
    private static final String[] ASSORT = {"当前", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchAssortListener mListener;
    /**
     * -1 means no label is under the finger, so the first touch always reports.
     */
    private int mSelectIndex = -1;

    public interface OnTouchAssortListener {
        void onTouchAssortListener(String str);

        void onTouchAssortUP();
    }

    public AssortView(Context context) {
        this(context, null);
    }

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.assort_text));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchAssortListener(OnTouchAssortListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every label gets the same share of the height. At 580 px that is 20 px a row.
        float itemHeight = getHeight() / (float) ASSORT.length;
        // The text fits both ways: 70% of the row height or 40% of the width, whichever is
        // smaller.
        mPaint.setTextSize(Math.min(itemHeight * 0.7f, getWidth() * 0.4f));
        float x = getWidth() / 2f;
        for (int i = 0; i < ASSORT.length; i++) {
            // ascent() is negative, so this baseline centres the glyphs vertically in row i. It
            // does not sit the text on the row's top edge.
            float y = itemHeight * i + (itemHeight - mPaint.ascent() - mPaint.descent()) / 2f;
            canvas.drawText(ASSORT[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales y to a row. With y = 300 and height 580, 300 / 580 × 29 gives 15, which is "N".
        int index = (int) (event.getY() / getHeight() * ASSORT.length);
        // A finger dragged above or below the view gives an index out of range, so it is clamped
        // to the first or last label.
        index = Math.max(0, Math.min(ASSORT.length - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.assort_touch_bg));
                // Only a change of row is reported, so holding or moving inside one row doesn't
                // repeat the callback.
                if (index != mSelectIndex) {
                    mSelectIndex = index;
                    if (mListener != null) {
                        mListener.onTouchAssortListener(ASSORT[index]);
                    }
                }
                // Consuming ACTION_DOWN is what keeps the later MOVE and UP events of the gesture
                // coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                // The reset makes the next touch on the same label report it again.
                mSelectIndex = -1;
                if (mListener != null) {
                    mListener.onTouchAssortUP();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
