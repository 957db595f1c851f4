/*
 * Comment input built on Material's BottomSheetDialog. Both constructors inflate the layout and
 * bind the views through initData, so the field exists before the dialog is shown and setEditHint
 * can be called right after construction. Submitting non-empty text passes it to the listener,
 * sets isSend and dismisses. Empty text shows a toast and the dialog stays open.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvivo.base.lib.utils.Msgs;
import com.telvivo.djlx.drive.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 底部评论输入弹窗
 */

public class CommentEditBottomPopup extends BottomSheetDialog {

    private EditText et_comment;
    private TextView tv_submit;

    private boolean isSend;
    private String mHint;

    private View view;
    private Context mContext;

    private OnCommentEditListener onListener;

    public CommentEditBottomPopup(Context context, String hint, OnCommentEditListener onListener) {
        super(context);
        this.onListener = onListener;
        this.mHint = hint;
        this.mContext = context;
        initData();
    }

    /**
     * Same setup as the first constructor, with a theme resource id passed to BottomSheetDialog.
     */
    public CommentEditBottomPopup(Context context, String hint, OnCommentEditListener onListener, int style) {
        super(context, style);
        this.onListener = onListener;
        this.mHint = hint;
        this.mContext = context;
        initData();
    }

    /**
     * Runs from the constructor, so mContext, mHint and onListener must be assigned before it is
     * called, as both constructors do.
     */
    protected void initData() {
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_comment_edit_bottom, null);
        setContentView(view);
        et_comment = view.findViewById(R.id.et_comment);

        // An empty hint leaves the hint from the layout unchanged. setEditHint instead replaces an
        // empty hint with a default text.
        if (!TextUtils.isEmpty(mHint)) {
            et_comment.setHint(mHint);
        }

        tv_submit = view.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = getComment();
                if (TextUtils.isEmpty(input)) {
                    Msgs.shortToast(getContext(), "请输入提醒内容");
                    return;
                }
                // Set before dismissing so a caller can check isSend() after the dialog closes to
                // tell a send from a cancel.
                isSend = true;
                if (onListener != null) {
                    onListener.onComment(input);
                }
                dismiss();
            }
        });


        // Every callback is empty.
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public boolean isSend() {
        return isSend;
    }

    public String getComment() {
        // Uses the dialog's findViewById, which finds the field because setContentView has already
        // run in initData.
        return ((EditText) findViewById(R.id.et_comment)).getText().toString();
    }

    public void setEditHint(String hit) {
        if (TextUtils.isEmpty(hit)) {
            et_comment.setHint("加入大家一起来讨论讨论...");
        } else {
            et_comment.setHint(hit);
        }
    }

    public interface OnCommentEditListener {
        public void onComment(String commentInfo);
    }

}
