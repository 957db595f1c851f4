/*
 * A bottom sheet for sharing a QR code, with the same flow as the other share popups. The close
 * view, five share targets and a save view all feed one listener, which forwards the clicked view
 * to the caller's OnSharePopupListener and then dismisses. It performs no sharing or saving
 * itself, and the caller chooses the action by view id.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.ShareInfoBean;
import com.lxj.xpopup.core.BottomPopupView;

public class ShareQRcodePopup extends BottomPopupView {
    private Button btn_cancel;
    private TextView tv_close;

    private Activity mAct;
    private ShareInfoBean mShareInfoBean;
    private boolean isShowPic;

    private OnSharePopupListener onListener;

    public ShareQRcodePopup(Context context, OnSharePopupListener listener) {
        super(context);
        // The cast requires an Activity context.
        mAct = (Activity) context;
        onListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_share_qrcode;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_close = Views.find(this, R.id.tv_close);

        Views.find(this, R.id.tv_close).setOnClickListener(listener);
        Views.find(this, R.id.tv_pic).setOnClickListener(listener);
        Views.find(this, R.id.tv_pyq).setOnClickListener(listener);
        Views.find(this, R.id.tv_qq).setOnClickListener(listener);
        Views.find(this, R.id.tv_qzone).setOnClickListener(listener);
        Views.find(this, R.id.tv_wx).setOnClickListener(listener);
        Views.find(this, R.id.tv_save).setOnClickListener(listener);
        // tv_copy only has its visibility set here. INVISIBLE keeps its layout space, so the save
        // and share targets do not move when isShowPic is false.
        Views.find(this, R.id.tv_copy).setVisibility(isShowPic?View.VISIBLE:View.INVISIBLE);
        Views.find(this, R.id.tv_pic).setVisibility(isShowPic?View.VISIBLE:View.INVISIBLE);
    }

    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The caller is notified first, and the popup then closes whichever id was tapped,
            // tv_close included.
            if (onListener != null) {
                onListener.onClick(v);
            }
            dismiss();
        }
    };

    public interface OnSharePopupListener {
        void onClick(View v);
    }
}
