/*
 * Centered popup with cancel and ok buttons that both go to one listener. The listener receives
 * the clicked view, so it tells the buttons apart by view id. Returning true keeps the popup open;
 * returning false, or having no listener, dismisses it after either button.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.lxj.xpopup.core.CenterPopupView;

public class ToastPublishSavePopup extends CenterPopupView {
    private TextView tv_title;
    private OnToastPublishSaveListener listener;


    private Button btn_cancel;
    private Button btn_ok;

    public ToastPublishSavePopup(@NonNull Context context, OnToastPublishSaveListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        tv_title = Views.find(this, R.id.tv_title);
        btn_cancel = Views.find(this, R.id.btn_cancel);
        btn_ok = Views.find(this, R.id.btn_ok);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the ok button: a true return means the caller handled the click and
                // the popup stays open.
                if (listener != null && listener.onClick(v)) {
                    return;
                }

                dismiss();
            }
        });
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && listener.onClick(v)) {
                    return;
                }

                dismiss();
            }
        });
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_publish_save;
    }

    /**
     * The boolean means "handled": true suppresses the automatic dismissal that otherwise follows
     * each button click.
     */
    public interface OnToastPublishSaveListener {
        boolean onClick(View v);
    }
}
