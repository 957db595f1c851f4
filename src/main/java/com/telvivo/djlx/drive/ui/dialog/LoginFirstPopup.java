/*
 * Centered prompt with an underlined strategy text and a cancel button, both of which pass the
 * tapped view to one listener. The strategy tap never dismisses, whatever the listener returns.
 * Cancel dismisses unless the listener returns true.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.lxj.xpopup.core.CenterPopupView;

public class LoginFirstPopup extends CenterPopupView {

    private TextView tv_strategy;
    private TextView btn_cancel;

    private String mcontent;

    private OnLoginFirstListener listener;

    public LoginFirstPopup(@NonNull Context context, String content, OnLoginFirstListener listener) {
        super(context);
        this.listener = listener;
        this.mcontent = content;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_popup_login_first;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_strategy = Views.find(this, R.id.tv_strategy);
        // Draws the strategy text underlined by setting the paint's flags.
        tv_strategy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tv_strategy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return value has no effect here, so the popup stays open after this tap.
                if (listener != null && listener.onClick(v)) {

                }
            }
        });

        btn_cancel = Views.find(this, R.id.btn_cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true return keeps the popup open; false, or no listener, dismisses it.
                if (listener != null && listener.onClick(v)) {

                } else {
                    dismiss();
                }
            }
        });
    }

    public interface OnLoginFirstListener {
        boolean onClick(View view);
    }
}
