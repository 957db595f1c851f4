// Replacement for XPopup 2.x: XPopup.Builder collects the options, then makes the popup
// (asCustom / asConfirm / asCenterList); the popup's show() puts it over the activity.
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class XPopup {

    public static class Builder {
        private final Context context;
        private final PopupInfo info = new PopupInfo();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            info.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            info.dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            info.dismissOnBackPressed = dismiss;
            return this;
        }

        public Builder autoOpenSoftInput(boolean open) {
            info.autoOpenSoftInput = open;
            return this;
        }

        /** PartShadowPopupView 显示在此 View 下方 */
        public Builder atView(View view) {
            info.atView = view;
            return this;
        }

        public Builder offsetY(int offsetY) {
            info.offsetY = offsetY;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            info.callback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = info;
            return popupView;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, OnConfirmListener listener) {
            ConfirmPopupView popupView = new ConfirmPopupView(context, title, content, listener);
            popupView.popupInfo = info;
            return popupView;
        }

        /**
         * In XPopup this method returns its public CenterListPopupView type. This stub instead
         * returns the private list popup built in code below, typed as BasePopupView.
         */
        public BasePopupView asCenterList(CharSequence title, String[] data, OnSelectListener listener) {
            return asCustom(new CenterListPopupView(context, title, data, listener));
        }
    }

    /** asCenterList 的列表弹窗：点一行即回调并关闭 */
    private static class CenterListPopupView extends CenterPopupView {
        private final CharSequence title;
        private final String[] data;
        private final OnSelectListener listener;

        CenterListPopupView(Context context, CharSequence title, String[] data, OnSelectListener listener) {
            super(context);
            this.title = title;
            this.data = data;
            this.listener = listener;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            LinearLayout card = new LinearLayout(getContext());
            card.setOrientation(LinearLayout.VERTICAL);
            card.setMinimumWidth(dp(270));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(10));
            card.setBackground(bg);
            if (!TextUtils.isEmpty(title)) {
                TextView tvTitle = row(title, 0xFF222222);
                tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
                card.addView(tvTitle);
            }
            LinearLayout list = new LinearLayout(getContext());
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < data.length; i++) {
                final int position = i;
                final String text = data[i];
                View line = new View(getContext());
                line.setBackgroundColor(0xFFE5E5E5);
                list.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                TextView item = row(text, 0xFF333333);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSelect(position, text);
                        }
                        dismiss();
                    }
                });
                list.addView(item);
            }
            ScrollView scroll = new ScrollView(getContext());
            scroll.addView(list);
            int max = getResources().getDisplayMetrics().heightPixels * 2 / 3;
            card.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.min(max, dp(49) * data.length)));
            contentFrame.addView(card);
        }

        private TextView row(CharSequence s, int color) {
            TextView tv = new TextView(getContext());
            tv.setText(s);
            tv.setTextSize(16);
            tv.setTextColor(color);
            tv.setGravity(Gravity.CENTER);
            tv.setMinHeight(dp(48));
            tv.setPadding(dp(16), dp(12), dp(16), dp(12));
            return tv;
        }
    }
}
