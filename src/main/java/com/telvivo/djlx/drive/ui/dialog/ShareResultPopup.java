/*
 * Shows a centered popup with a score prefixed by a plus sign and a cancel button. The score and
 * an optional click listener are captured at construction and applied only once the popup's views
 * exist in onCreate. The listener can keep the popup open by returning true.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.lxj.xpopup.core.CenterPopupView;

public class ShareResultPopup extends CenterPopupView {
    private TextView tv_score;
    private TextView btn_cancel;
    private OnShareResultListener listener;
    private String mScore;

    public ShareResultPopup(@NonNull Context context, String score, OnShareResultListener listener) {
        super(context);
        this.listener = listener;
        this.mScore = score;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_score = Views.find(this, R.id.tv_score);
        tv_score.setText("+" + mScore);
        btn_cancel = Views.find(this, R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true return means the listener handled the click, so the popup stays open. A
                // false return, or no listener at all, falls through to dismiss.
                if (listener != null && listener.onClick(v)) {
                    return;
                }
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_popup_share_result;
    }

    public interface OnShareResultListener {
        boolean onClick(View v);
    }
}
