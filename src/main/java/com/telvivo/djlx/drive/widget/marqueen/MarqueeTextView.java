/*
 * A single-line TextView that shows a list of entries one at a time. Each entry scrolls as a
 * marquee, and mNextTask moves on to the next one after SHOW_TIME. At the end of a round the
 * listener may supply the next round's list. Before each entry is shown, the listener may swap it
 * for another. startSimpleRoll resets the view and shows the first entry straight away. clear
 * cancels the pending step.
 */
package com.telvivo.djlx.drive.widget.marqueen;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单行跑马灯：逐条显示，每条停留一段时间后换下一条，一轮结束后从头再来
 */
public class MarqueeTextView extends AppCompatTextView {
    /**
     * Milliseconds each entry stays before the next is shown.
     */
    private static final long SHOW_TIME = 5000;

    private List<DisplayEntity> mEntities = new ArrayList<>();
    /**
     * Index of the next entry to show, not of the one on screen.
     */
    private int mIndex;
    private OnMarqueeListener mListener;

    private final Runnable mNextTask = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    public interface OnMarqueeListener {
        /**
         * 一轮结束，返回下一轮要显示的内容
         */
        List<DisplayEntity> onMarqueeFinished(List<DisplayEntity> list);

        /**
         * 即将显示第 index 条，返回实际显示的内容
         */
        DisplayEntity onStartMarquee(DisplayEntity displayEntity, int index);
    }

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 makes the marquee repeat without limit.
        setMarqueeRepeatLimit(-1);
    }

    public void setOnMarqueeListener(OnMarqueeListener listener) {
        mListener = listener;
    }

    public void startSimpleRoll(List<String> texts) {
        // Clearing first removes any pending step, so two chains of delayed posts never run at
        // once.
        clear();
        if (texts != null) {
            for (String text : texts) {
                mEntities.add(new DisplayEntity(text));
            }
        }
        showNext();
    }

    public void clear() {
        removeCallbacks(mNextTask);
        mEntities = new ArrayList<>();
        mIndex = 0;
    }

    private void showNext() {
        // Wraps to the start. With a listener, the finished list is passed to onMarqueeFinished
        // and the list it returns becomes the new round; null gives an empty list. An empty
        // startSimpleRoll also comes through here.
        if (mIndex >= mEntities.size()) {
            mIndex = 0;
            if (mListener != null) {
                List<DisplayEntity> next = mListener.onMarqueeFinished(mEntities);
                mEntities = next == null ? new ArrayList<DisplayEntity>() : next;
            }
        }
        // With nothing to show, no step is posted, so rolling stops until startSimpleRoll runs
        // again.
        if (mEntities.isEmpty()) {
            return;
        }
        DisplayEntity entity = mEntities.get(mIndex);
        if (mListener != null) {
            entity = mListener.onStartMarquee(entity, mIndex);
        }
        // The index advances even when the listener returns null, so that entry is skipped and the
        // timing stays the same.
        mIndex++;
        if (entity != null) {
            setText(entity.getText());
            // 选中状态下单行文字才会滚动
            setSelected(true);
        }
        // A single entry gets no timer and keeps scrolling on its own. With two entries A and B, A
        // shows, then B after 5000 ms, then the list wraps.
        if (mEntities.size() > 1) {
            postDelayed(mNextTask, SHOW_TIME);
        }
    }
}
