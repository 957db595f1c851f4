// Replacement for XPopup 2.x: base of all popups. The popup is a full-size layer added to the
// activity's content frame (android.R.id.content): a shadow that takes the touches outside the
// popup, and inside it a frame holding the popup's own layout, placed by the subclass.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    /** 承载弹窗内容的容器 */
    protected final FrameLayout contentFrame;
    private boolean created;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        contentFrame = new FrameLayout(context);
        contentFrame.setClickable(true);
        addView(contentFrame);
        setFocusableInTouchMode(true);
    }

    /** 弹窗布局，0 表示内容由代码创建 */
    protected int getImplLayoutId() {
        return 0;
    }

    /** 第一次显示时调用一次，布局已加载 */
    protected void onCreate() {
    }

    /** 每次显示后调用 */
    protected void onShow() {
    }

    /** 每次关闭后调用 */
    protected void onDismiss() {
    }

    /** 内容容器在遮罩中的位置：子类设定 gravity、宽高、边距 */
    protected abstract FrameLayout.LayoutParams contentLayoutParams();

    /** 遮罩层在内容区中的上边距（PartShadowPopupView 用来让出锚点以上的区域） */
    protected int layerTop(ViewGroup parent) {
        return 0;
    }

    public boolean isShow() {
        return showing;
    }

    /**
     * XPopup animates the shadow and the content in, and calls onShow and the callback only after
     * that animation. Here the layer appears at once and both run before show() returns.
     */
    public BasePopupView show() {
        if (showing) {
            return this;
        }
        Activity activity = findActivity(getContext());
        if (activity == null || activity.isFinishing()) {
            return this;
        }
        ViewGroup parent = activity.findViewById(android.R.id.content);
        if (parent == null) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        }
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), contentFrame, true);
            }
            onCreate();
        }
        contentFrame.setLayoutParams(contentLayoutParams());
        setBackgroundColor(popupInfo.hasShadowBg ? 0x80000000 : 0x00000000);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.TOP;
        lp.topMargin = layerTop(parent);
        parent.addView(this, lp);
        showing = true;
        requestFocus();
        if (popupInfo.autoOpenSoftInput) {
            post(new Runnable() {
                @Override
                public void run() {
                    EditText et = findEditText(contentFrame);
                    if (et != null && showing) {
                        et.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                }
            });
        }
        onShow();
        if (popupInfo.callback != null) {
            popupInfo.callback.onShow(this);
        }
        return this;
    }

    /**
     * XPopup plays a dismiss animation before it removes the popup. This stub removes the layer at
     * once, then calls onDismiss and the callback.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
        if (popupInfo.callback != null) {
            popupInfo.callback.onDismiss(this);
        }
    }

    /** 点在弹窗内容以外：按设置关闭；遮罩总是吃掉触摸，不传给下面的界面 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect r = new Rect();
            contentFrame.getHitRect(r);
            if (!r.contains((int) event.getX(), (int) event.getY()) && popupInfo.dismissOnTouchOutside) {
                dismiss();
            }
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && showing) {
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.dismissOnBackPressed) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static EditText findEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText et = findEditText(g.getChildAt(i));
                if (et != null) {
                    return et;
                }
            }
        }
        return null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
