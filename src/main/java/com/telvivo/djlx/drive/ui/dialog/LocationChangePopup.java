/*
 * Centered confirmation that shows the given text, with cancel and OK buttons that both defer to
 * one listener. The listener gets the tapped view to tell the buttons apart. It returns true to
 * keep the popup open; false, or no listener, dismisses it.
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

public class LocationChangePopup extends CenterPopupView {

    private TextView tv_title;
    private Button btn_cancel;
    private Button btn_ok;

    private String mcontent;

    private OnLocationChangeListener listener;

    public LocationChangePopup(@NonNull Context context, String content, OnLocationChangeListener listener) {
        super(context);
        this.mcontent = content;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_location_change;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        tv_title = Views.find(this, R.id.tv_title);
        btn_cancel = Views.find(this, R.id.btn_cancel);
        btn_ok = Views.find(this, R.id.btn_ok);

        tv_title.setText(mcontent);

        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty branch is the keep-open case: a true return leaves the popup showing.
                if (listener != null && listener.onClick(v)) {

                } else {
                    dismiss();
                }
            }
        });

        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && listener.onClick(v)) {

                } else {
                    dismiss();
                }
            }
        });
    }

    public interface OnLocationChangeListener {
        boolean onClick(View view);
    }
}
