/*
 * DialogFragment base that passes show, click and dismiss events to optional listeners. Subclasses
 * set this fragment as the dialog's OnShowListener and call registerClickEvent in onShow, because
 * the dialog's views can only be looked up once the dialog exists. Each registered click is
 * reported with the view's id and then closes the dialog.
 */
package com.telvivo.base.lib.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * 对话框基类：子类的 onCreateDialog 把 this 设为对话框的 OnShowListener，在 onShow 里用
 * registerClickEvent 登记按钮；按钮被点击时回调 OnClickListener 并关闭对话框
 */
public abstract class BaseDialog extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener {

    public interface OnClickListener {
        void onClick(DialogInterface dialog, View v, int id);
    }

    public interface OnShowListener {
        void onShow(DialogInterface dialog);
    }

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }

    protected OnClickListener mClickListener;
    private OnShowListener mShowListener;
    private OnDismissListener mDismissListener;

    public void setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    public void setOnShowListener(OnShowListener listener) {
        mShowListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (mShowListener != null) {
            mShowListener.onShow(dialog);
        }
    }

    /**
     * 对话框里这些 id 的控件被点击时交给 onClick(View)
     */
    public void registerClickEvent(int... ids) {
        // getDialog is null before onCreateDialog has run, and registration is then skipped. Ids
        // missing from the layout are ignored.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        for (int id : ids) {
            View view = dialog.findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            // The dialog is passed so a listener can read other views in it, such as an input,
            // before the dismiss below.
            mClickListener.onClick(getDialog(), v, v.getId());
        }
        // Allowing state loss means a click that arrives after onSaveInstanceState still closes
        // the dialog instead of throwing.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The dismiss listener fires for every dismissal, including the one that follows a button
        // click.
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }
}
