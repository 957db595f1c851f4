/*
 * A bottom share sheet in which the close view and five share targets all use one click listener.
 * That listener first passes the clicked view to the caller's OnSharePopupListener. Then, when
 * share info was given, it passes the activity, the view and the info to
 * UmengMainUtil.shareUmengSocialUtil. Finally it dismisses the popup. The target is identified
 * only by the clicked view, so its id decides what each party does.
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
import com.telvivo.djlx.drive.umeng.UmengMainUtil;
import com.lxj.xpopup.core.BottomPopupView;

public class SharePopup extends BottomPopupView {
    private Button btn_cancel;
    private TextView tv_close;

    private Activity mAct;
    private ShareInfoBean mShareInfoBean;

    private OnSharePopupListener onListener;

    public SharePopup(Context context, ShareInfoBean shareInfoBean, OnSharePopupListener listener) {
        super(context);
        // The cast requires an Activity context, and that same Activity is handed to the share
        // utility.
        mAct = (Activity) context;
        mShareInfoBean = shareInfoBean;
        onListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_close = Views.find(this, R.id.tv_close);

        Views.find(this, R.id.tv_close).setOnClickListener(listener);
        Views.find(this, R.id.tv_copy).setOnClickListener(listener);
        Views.find(this, R.id.tv_pyq).setOnClickListener(listener);
        Views.find(this, R.id.tv_qq).setOnClickListener(listener);
        Views.find(this, R.id.tv_qzone).setOnClickListener(listener);
        Views.find(this, R.id.tv_wx).setOnClickListener(listener);
    }

    /**
     * This is a field initializer, so it exists before onCreate attaches it. When share info is
     * set, the close view also goes through the share utility call.
     */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onListener != null) {
                onListener.onClick(v);
            }
            if(mShareInfoBean!=null){
                UmengMainUtil.shareUmengSocialUtil(mAct, v,mShareInfoBean);
            }
            dismiss();
        }
    };

    public interface OnSharePopupListener {
        void onClick(View v);
    }
}
