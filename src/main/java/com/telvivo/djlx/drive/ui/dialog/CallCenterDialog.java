/*
 * Centered popup that shows a fixed text with cancel and ok buttons. Cancel always dismisses. Ok
 * asks the optional listener and dismisses unless the listener returns true.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 不需要编辑，只需要内容，代替对话框，静态内容的显示
 */

public class CallCenterDialog extends CenterPopupView {

    private TextView tv_title;
    private Button btn_cancel;
    private Button btn_ok;

    private String mcontent;
    private OnCallClickListener listener;

    public CallCenterDialog(Context context, String content, OnCallClickListener onListener) {
        super(context);
        this.mcontent = content;
        this.listener = onListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_title = Views.find(this, R.id.tv_title);
        btn_cancel = Views.find(this, R.id.btn_cancel);
        btn_ok = Views.find(this, R.id.btn_ok);

        tv_title.setText(this.mcontent);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses when there is no listener or when the listener returns false; a true
                // return keeps the popup open.
                if(listener==null||!listener.onClick(v)){
                    dismiss();
                }
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_center_call;
    }

    /**
     * onClick's return value says whether the click was handled: true keeps the dialog showing,
     * false lets it close.
     */
    public interface OnCallClickListener {
        boolean onClick(View v);
    }

}
