/*
 * A TextView that switches between two ellipsized lines and unlimited lines on each click.
 * mExpanded tracks the state, and setText resets it so new text always starts collapsed.
 */
package com.telvivo.djlx.drive.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可展开的文字：默认显示前两行，点击展开全文，再点收起
 */
public class ExpandableTextView extends AppCompatTextView {
    private static final int COLLAPSED_LINES = 2;
    /**
     * False means collapsed to COLLAPSED_LINES. The click listener flips it.
     */
    private boolean mExpanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpanded = !mExpanded;
                // Integer.MAX_VALUE lifts the line limit, so the whole text shows.
                setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // 换了内容（列表复用）时回到收起状态
        mExpanded = false;
        setMaxLines(COLLAPSED_LINES);
        super.setText(text, type);
    }
}
