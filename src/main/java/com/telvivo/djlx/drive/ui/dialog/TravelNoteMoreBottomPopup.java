/*
 * Bottom action sheet with share, report and cancel entries. All three use one internal listener
 * that passes the clicked view to the caller's listener and then dismisses, so the caller tells
 * the actions apart by view id.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.lxj.xpopup.core.BottomPopupView;

public class TravelNoteMoreBottomPopup extends BottomPopupView {

    private View.OnClickListener onListener;
    private Activity mAct;

    public TravelNoteMoreBottomPopup(@NonNull Context context, View.OnClickListener listener) {
        super(context);
        // The context is cast to Activity, so a non-Activity context throws here.
        this.mAct = (Activity) context;
        this.onListener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Views.find(this, R.id.tv_share).setOnClickListener(listener);
        Views.find(this, R.id.tv_report).setOnClickListener(listener);
        Views.find(this, R.id.tv_cancel).setOnClickListener(listener);
    }

    /**
     * Field initialisers run during construction, so this listener exists before onCreate wires it
     * up. It is separate from the constructor's listener parameter, which is stored in onListener.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onListener != null) {
                onListener.onClick(v);
            }
            dismiss();
        }
    };

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_travelnote_more;
    }
}
