/*
 * Centered read-only view of a courier company and tracking number. The close text dismisses. The
 * copy action puts only the tracking number on the clipboard through UmengMainUtil.copyClipboard,
 * then dismisses.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.umeng.UmengMainUtil;
import com.lxj.xpopup.core.CenterPopupView;

public class DeliverNumberPopup extends CenterPopupView {

    private String mContent;
    private String mNumber;

    private TextView tv_close;

    private TextView tv_company;
    private TextView tv_number;

    public DeliverNumberPopup(@NonNull Context context, String content, String number) {
        super(context);
        this.mContent = content;
        this.mNumber = number;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_popup_deliver_number;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        tv_company = Views.find(this, R.id.tv_company);
        tv_number = Views.find(this, R.id.tv_number);

        tv_company.setText(mContent);
        tv_number.setText(mNumber);

        tv_close = Views.find(this, R.id.tv_close);
        tv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Views.find(this, R.id.tv_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the number as given to the constructor; the company text is never copied.
                UmengMainUtil.copyClipboard(getContext(), mNumber);
                dismiss();
            }
        });
    }

}
