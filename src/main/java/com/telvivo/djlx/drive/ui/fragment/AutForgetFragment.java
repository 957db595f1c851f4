/*
 * Resets the password from a phone number, an SMS code and a new password, then logs the user in
 * through the hosting LoginActivity. Sending a code goes through a captcha popup that calls the
 * appointer's send method. respVerificationCode then locks the send button for a 60-second
 * countdown. The submit button checks the three fields in order, adds any referrer QR bean from
 * the activity intent and passes everything to the appointer. respLoginSuccess forwards the
 * resulting token to LoginActivity.loginSuccess.
 */
package com.telvivo.djlx.drive.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.model.LoginTokenVo;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.ui.activity.LoginActivity;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.CaptchaCodeInputPopup;
import com.telvivo.djlx.drive.ui.fragment.appointer.AutForgetAppointer;
import com.lxj.xpopup.XPopup;

/**
 * 忘记密码（LoginActivity 页 2）：短信验证码重置密码，成功后直接登录
 */
public class AutForgetFragment extends DriveBaseFragment {

    private AutForgetAppointer appointer = new AutForgetAppointer(this);

    public static AutForgetFragment newInstance() {
        return new AutForgetFragment();
    }

    private EditText et_phone;
    private EditText et_code;
    private EditText et_pwd;
    private TextView tv_send;
    /**
     * Created anew by each respVerificationCode call and cancelled in onDestroy, so no ticks reach
     * the views of a destroyed fragment.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_aut_forget, container, false);
        return super.onCreateView(inflater, contentView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        et_phone = Views.find(view, R.id.et_phone);
        et_code = Views.find(view, R.id.et_code);
        et_pwd = Views.find(view, R.id.et_pwd);
        tv_send = Views.find(view, R.id.tv_send);

        Views.find(view, R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in the order phone, code, password, and only the first empty
                // one gets a toast. Input is not trimmed, so a field of only spaces passes.
                String sp = et_phone.getText().toString();
                if (TextUtils.isEmpty(sp)) {
                    showToastCustom("手机号码不能为空");
                    return;
                }
                String sc = et_code.getText().toString();
                if (TextUtils.isEmpty(sc)) {
                    showToastCustom("验证码不能为空");
                    return;
                }
                String spassword = et_pwd.getText().toString();
                if (TextUtils.isEmpty(spassword)) {
                    showToastCustom("密码不能为空");
                    return;
                }
                // The bean is null when the activity was opened without a referrer QR code; it is
                // passed on either way.
                QrCodeBean bean = (QrCodeBean) getBaseActivity().getIntent().getSerializableExtra("KEY_BEAN");
                // The arguments go in the order phone, password, code, bean, which is not the
                // order of the fields on screen.
                appointer.app_forgetPassword(sp, spassword, sc, bean);
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String p = et_phone.getText().toString();
                if (TextUtils.isEmpty(p)) {
                    showToast("请输入手机号");
                    return;
                }
                // The popup receives the phone number and the appointer and reports phone and code
                // through onInput; only then is the SMS request made.
                new XPopup.Builder(getContext())
                        .hasShadowBg(true)
                        .autoOpenSoftInput(true)
                        .asCustom(new CaptchaCodeInputPopup(getBaseActivity(), p, appointer, new CaptchaCodeInputPopup.OnCaptchaCodeInputListener() {
                            @Override
                            public void onInput(String phone, String code) {
                                appointer.app_sendVerificationCode(phone, code);
                            }
                        })).show();
            }
        });
        Views.find(view, R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity baseActivity = getBaseActivity();
                // Only a LoginActivity host can switch pages; in any other host the link does
                // nothing.
                if (baseActivity instanceof LoginActivity) {
                    ((LoginActivity) baseActivity).changePage(0);
                }
            }
        });
    }

    @Override
    public void loadData() {
    }

    /**
     * A successful reset ends in a login, so the token goes to LoginActivity.loginSuccess. With
     * any other host the result is dropped.
     */
    public void respLoginSuccess(LoginTokenVo user) {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity instanceof LoginActivity) {
            ((LoginActivity) baseActivity).loginSuccess(user);
        }
    }

    /**
     * 60 s 后可重发
     */
    public void respVerificationCode() {
        // Sending is disabled first so the button cannot be pressed again while the countdown
        // runs; onFinish turns it back on.
        tv_send.setEnabled(false);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59 400 ms left shows "59s后重发".
                tv_send.setText((int) (millisUntilFinished / 1000) + "s后重发");
            }

            @Override
            public void onFinish() {
                tv_send.setText("重新发送");
                tv_send.setEnabled(true);
            }
        }.start();
    }
}
