/*
 * Bottom popup for typing a comment, using the popup library's BottomPopupView. Views and
 * listeners are bound in onShow rather than onCreate, so they are set up again each time the popup
 * is shown, and setEditHint works only after the first show. A comment can be sent from the
 * keyboard action or the submit text. Either path passes the text to the listener, sets isSend and
 * dismisses.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Msgs;
import com.telvivo.djlx.drive.R;
import com.lxj.xpopup.core.BottomPopupView;

/**
 * 底部评论输入弹窗
 */

public class CommentEditBottomPop extends BottomPopupView {


    private EditText et_comment;
    private TextView tv_submit;

    private boolean isSend;
    private String mHint;

    private OnCommentEditListener onListener;

    public CommentEditBottomPop(Context context, String hint, OnCommentEditListener onListener) {
        super(context);
        this.onListener = onListener;
        this.mHint=hint;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Looked up on every show, so et_comment is null until the popup has been shown once.
        et_comment = findViewById(R.id.et_comment);
        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是发送、回车或搜索键
                LogUtil.D("onEditorAction",""+actionId);
                // Accepts send, search, or an unspecified action (the enter key) when there is no
                // key event or the event is a key-down. Checking for key-down keeps one enter
                // press from firing on both the down and up events.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId==EditorInfo.IME_ACTION_SEARCH
                        || (actionId==EditorInfo.IME_ACTION_UNSPECIFIED
                                && (event == null || event.getAction() == KeyEvent.ACTION_DOWN))) {
                    String input = et_comment.getText().toString();
                    if (TextUtils.isEmpty(input)) {
                        // Returning false for empty text leaves the keyboard's default handling in
                        // place and shows no message, unlike the submit button.
                        return false;
                    }
                    // Set before dismissing so isSend() reports true once the popup has closed
                    // after a send.
                    isSend = true;
                    if (onListener != null) {
                        onListener.onComment(input);
                    }
                    dismiss();

                    return true;
                }
                return false;
            }
        });

        // Reapplies the constructor's hint on each show; an empty hint falls back to the default
        // prompt text.
        setEditHint(mHint);

        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = getComment();
                if (TextUtils.isEmpty(input)) {
                    // Empty input shows a toast and keeps the popup open.
                    Msgs.shortToast(getContext(), "请输入提醒内容");
                    return;
                }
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

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_comment_edit_bottom;
    }

    public boolean isSend() {
        return isSend;
    }

    public String getComment() {
        // Finds the field again on each call instead of using et_comment, so it reads the current
        // text whenever the view exists.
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
