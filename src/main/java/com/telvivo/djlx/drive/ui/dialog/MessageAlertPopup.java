/*
 * Shows a centered confirm dialog whose title, body, button labels, colors and optional brief line
 * all come from a MsgPopConfigure given at construction. When the popup is created, the view
 * lookups run first and the configuration is then copied onto those views, so the order inside
 * onCreate matters. Each button asks the OnMsgAlertListener first: a true return keeps the popup
 * open, while false or a missing listener dismisses it. Anything the configuration leaves empty or
 * zero keeps the look defined in the layout.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 消息确认框
 */
public class MessageAlertPopup extends CenterPopupView {

    private Button btn_cancel;
    private Button btn_confirm;

    private TextView tv_title;
    private TextView tv_content;

    private View ll_single_line;

    private View ll_breaf;
    private TextView tv_breaf;

    /**
     * May be null, in which case loadData returns at once and the layout's own texts stay.
     */
    private MsgPopConfigure msgConf;

    private OnMsgAlertListener listener;

    public MessageAlertPopup(Context context, MsgPopConfigure msgConf,
                             OnMsgAlertListener listener) {
        super(context);
        this.msgConf = msgConf;
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Must run before loadData, which writes into the views found here.
        initView();
        loadData();
    }

    private void initView() {
        tv_title = Views.find(this, R.id.tv_title);
        tv_content = Views.find(this, R.id.tv_content);

        btn_cancel = Views.find(this, R.id.btn_cancel);
        btn_confirm = Views.find(this, R.id.btn_confirm);

        ll_single_line = Views.find(this, R.id.ll_single_line);

        ll_breaf = Views.find(this, R.id.ll_breaf);
        tv_breaf = Views.find(this, R.id.tv_breaf);

        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning true from onCancle lets the caller keep the dialog on screen, for
                // example to check something first; false falls through to dismiss.
                if (listener != null && listener.onCancle()) {
                    return;
                }
                dismiss();
            }
        });
        btn_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && listener.onConfirm()) {
                    return;
                }
                dismiss();
            }
        });
    }

    private void loadData() {
        if (msgConf == null) {
            return;
        }

        tv_title.setText(msgConf.title);
        // An empty or null title hides the whole title view instead of leaving a blank line.
        tv_title.setVisibility(TextUtils.isEmpty(msgConf.title)
                ? View.GONE : View.VISIBLE);
        // Zero means no color resource was set, so the layout color stays; the other ColorRes
        // fields follow the same rule.
        if (msgConf.titleColorRes != 0) {
            tv_title.setTextColor(getContext().getResources()
                    .getColor(msgConf.titleColorRes));
        }

        // Always applied, so a configuration that never sets it still centers the body through the
        // default Gravity.CENTER.
        tv_content.setGravity(msgConf.contentGravite);
        if (msgConf.contentColorRes != 0) {
            tv_content.setTextColor(getContext().getResources()
                    .getColor(msgConf.contentColorRes));
        }
        // A span takes priority over plain content, and the link movement method is what makes any
        // ClickableSpan inside it respond to taps.
        if (msgConf.contentSpan != null) {
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            tv_content.setText(msgConf.contentSpan);
        } else {
            tv_content.setText(msgConf.content);
        }

        // An empty label keeps the layout's button text, and the color is applied only together
        // with a new label.
        if (!TextUtils.isEmpty(msgConf.cancle)) {
            btn_cancel.setText(msgConf.cancle);
            if (msgConf.cancleColorRes != 0) {
                btn_cancel.setTextColor(getContext().getResources()
                        .getColor(msgConf.cancleColorRes));
            }
        }

        if (!TextUtils.isEmpty(msgConf.confirm)) {
            btn_confirm.setText(msgConf.confirm);
            if (msgConf.confirmColorRes != 0) {
                btn_confirm.setTextColor(getContext().getResources()
                        .getColor(msgConf.confirmColorRes));
            }
        }

        // Nothing here hides the brief row, so when breafInfo is empty its visibility is whatever
        // the layout gives it.
        if (!TextUtils.isEmpty(msgConf.breafInfo)) {
            tv_breaf.setText(msgConf.breafInfo);
            ll_breaf.setVisibility(View.VISIBLE);
        }

        // Besides the cancel button, ll_single_line is hidden as well, so only the confirm button
        // stays in confirm-only mode.
        if (msgConf.isOnlyConfirm) {
            btn_cancel.setVisibility(View.GONE);
            ll_single_line.setVisibility(View.GONE);
        }
    }

    /**
     * Plain holder of public fields that loadData reads once during onCreate, so changing it after
     * the popup is created does not change the shown views.
     */
    public static class MsgPopConfigure {
        public String title;
        public int titleColorRes;

        public String content;
        public SpannableString contentSpan;
        public int contentGravite = Gravity.CENTER;
        public int contentColorRes;

        public boolean isOnlyConfirm;

        public String cancle;
        public int cancleColorRes;

        public String confirm;
        public int confirmColorRes;

        public String breafInfo;

        public MsgPopConfigure(){}

        public MsgPopConfigure(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }

    /**
     * Both methods return whether the listener consumed the click; true stops the automatic
     * dismiss.
     */
    public interface OnMsgAlertListener {

        boolean onCancle();

        boolean onConfirm();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_message_alert;
    }
}
