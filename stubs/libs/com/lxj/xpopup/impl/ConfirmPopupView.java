// Replacement for XPopup 2.x: the confirm popup made by XPopup.Builder.asConfirm; its views are
// built in code: a white card with the title (left out when empty), the message, and the
// buttons 取消 (closes) and 确定 (calls the listener, then closes).
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private final CharSequence title;
    private final CharSequence content;
    private final OnConfirmListener listener;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, OnConfirmListener listener) {
        super(context);
        this.title = title;
        this.content = content;
        this.listener = listener;
    }

    /**
     * XPopup's confirm popup inflates the library's own layout and takes its button labels from
     * the library's string resources. Here the labels are fixed Chinese text that does not follow
     * the locale.
     */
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
            TextView tvTitle = text(title, 17, 0xFF222222);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            tvTitle.setPadding(dp(20), dp(20), dp(20), 0);
            card.addView(tvTitle);
        }
        TextView tvContent = text(content, 15, 0xFF444444);
        tvContent.setPadding(dp(20), dp(20), dp(20), dp(20));
        card.addView(tvContent);

        View line = new View(getContext());
        line.setBackgroundColor(0xFFE5E5E5);
        card.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(getContext());
        TextView cancel = text("取消", 16, 0xFF666666);
        TextView confirm = text("确定", 16, 0xFF1565C0);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
        View split = new View(getContext());
        split.setBackgroundColor(0xFFE5E5E5);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, dp(48), 1));
        card.addView(buttons);
        contentFrame.addView(card);
    }

    private TextView text(CharSequence s, int sp, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }
}
