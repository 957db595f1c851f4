/*
 * Zooms and pans an image view by changing the view's own scale and translation, not the image
 * matrix. Once enable() has been called, touch events go to a pinch detector and a gesture
 * detector. Both detectors act through setZoom and moveBy, which keep the scale within 1 to
 * MAX_SCALE and the translation within the enlarged bounds.
 */
package com.telvivo.base.lib.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放的图片：enable() 后双指缩放（1 到 4 倍）、放大后拖动、双击放大 / 还原；单击触发点击事件
 */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    /**
     * False until enable() is called; while it is false, touches get ImageView's normal handling.
     */
    private boolean mEnabled;
    /**
     * The scale currently applied to both axes, kept within 1 to MAX_SCALE by setZoom.
     */
    private float mScale = 1f;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales relative to the current zoom. At 2x, a pinch factor of 1.5 requests 3x,
                // and a factor that would pass 4x stops at 4x.
                setZoom(mScale * detector.getScaleFactor());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles the zoom: anything above 1x returns to 1x, and 1x goes to 2x.
                setZoom(mScale > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x a drag is not consumed and the image stays put.
                if (mScale <= 1f) {
                    return false;
                }
                // distanceX and distanceY are the previous position minus the current one, so they
                // are negated to move the image with the finger.
                moveBy(-distanceX, -distanceY);
                return true;
            }
        });
    }

    public void enable() {
        mEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        // 手势按父控件坐标计算，不受本控件自身的缩放和平移影响
        MotionEvent parentEvent = MotionEvent.obtain(event);
        // The copy is mapped through the view matrix, which holds the scale and translation this
        // class sets.
        parentEvent.transform(getMatrix());
        mScaleDetector.onTouchEvent(parentEvent);
        mGestureDetector.onTouchEvent(parentEvent);
        // obtain returned a new event, so it is recycled once both detectors have read it. Two or
        // more pointers also block the parent, so a pinch started at 1x is not taken as a swipe.
        parentEvent.recycle();
        // 放大时自己处理拖动，不让外层（如 ViewPager）翻页
        getParent().requestDisallowInterceptTouchEvent(mScale > 1f || event.getPointerCount() > 1);
        // Consuming every event while enabled keeps ImageView's own click handling from running; a
        // click comes from onSingleTapConfirmed instead.
        return true;
    }

    private void setZoom(float scale) {
        mScale = Math.max(1f, Math.min(MAX_SCALE, scale));
        setScaleX(mScale);
        setScaleY(mScale);
        // Re-clamps the current translation to the bounds for the new scale, so zooming back to 1x
        // pulls the image back to centre.
        moveBy(0, 0);
    }

    /**
     * 平移并限制在放大后的图片边界内
     */
    private void moveBy(float dx, float dy) {
        // With the default centre pivot, scaling by mScale spreads each edge out by width *
        // (mScale - 1) / 2. A 400 px wide view at 2x may move between -200 and 200 px, and at 1x
        // it cannot move.
        float maxX = getWidth() * (mScale - 1f) / 2f;
        float maxY = getHeight() * (mScale - 1f) / 2f;
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy)));
    }
}
