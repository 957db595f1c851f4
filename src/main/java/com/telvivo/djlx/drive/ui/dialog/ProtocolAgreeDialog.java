/*
 * Static helper that shows a non-cancelable agreement dialog whose text links to the user
 * agreement and privacy policy pages. showDialog inflates the layout, styles the linked sentence
 * through setProtocolTxt, wires the two buttons and keeps the shown dialog in a static field that
 * the buttons use to close it. Each button informs the listener first and then dismisses.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;

/**
 * 用户协议与隐私政策同意弹窗
 */
public class ProtocolAgreeDialog {

    /**
     * Set to the dialog returned by the latest showDialog; a button click dismisses whatever this
     * holds at that moment.
     */
    public static AlertDialog mAlertDialog;

    public static void showDialog(Context context, final OnProtocolListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back presses and outside taps cannot close the dialog, so the two buttons are the only
        // way out.
        builder.setCancelable(false);
        View messageView = LayoutInflater.from(context).inflate(R.layout.dialog_alert_protocol_agree, null, false);
        builder.setView(messageView);

        TextView tv_protocol = (TextView) messageView.findViewById(R.id.tv_protocol);
        setProtocolTxt(context, tv_protocol);

        Button cancel_btn = (Button) messageView.findViewById(R.id.cancel_btn);
        Button ok_btn = (Button) messageView.findViewById(R.id.ok_btn);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExit();
                }
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
            }
        });
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAgree();
                }
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
            }
        });

        // show both creates and displays the dialog, and the field is assigned before any click
        // can happen, so the handlers find it set.
        mAlertDialog = builder.show();
    }

    /**
     * Public so any TextView that needs the same linked sentence can reuse it.
     */
    public static void setProtocolTxt(Context context, TextView textView) {
        SpannableString ss = new SpannableString("APP需要您同意《用户协议》和《隐私政策》并联网方可使用。");
        ClickableSpan url1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppPageDispatch.beginProtocolUser(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2196F3"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan url2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppPageDispatch.beginProtocolPrivacy(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2196F3"));
                ds.setUnderlineText(false);
            }
        };
        // In the sentence, index 8 is the opening bracket of the user agreement title and index 14
        // is the word between the two titles, so 8..14 covers the bracketed user agreement and
        // 15..21 the bracketed privacy policy, brackets included.
        ss.setSpan(url1, 8, 14, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(url2, 15, 21, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Applies again, as a plain foreground color, the same link color that updateDrawState
        // already sets.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")), 8, 14, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")), 15, 21, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(ss);
        // Without the link movement method the ClickableSpans would still be drawn but would
        // ignore taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface OnProtocolListener {

        void onAgree();

        void onExit();
    }
}
