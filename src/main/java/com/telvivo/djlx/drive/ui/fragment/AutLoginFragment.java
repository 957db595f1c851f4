/*
 * Logs in with phone and password, phone and SMS code, or a WeChat account, and hands the
 * resulting token to the hosting LoginActivity. One flag decides which input row is shown and
 * which appointer login call the submit button makes; loadData starts in password mode. SMS codes
 * are requested through a captcha popup, after which respVerificationCode locks the send button
 * for 60 seconds. WeChat login fetches the platform profile and sends it to the appointer.
 * respThirdLoginSuccess then sends accounts without a phone number to phone binding and passes the
 * rest to LoginActivity.loginSuccess.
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
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.ui.activity.LoginActivity;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.CaptchaCodeInputPopup;
import com.telvivo.djlx.drive.ui.fragment.appointer.AutLoginAppointer;
import com.telvivo.djlx.drive.umeng.UmengSocialUtil;
import com.lxj.xpopup.XPopup;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 登录页（LoginActivity 页 0）：密码登录、验证码登录、微信登录
 */
public class AutLoginFragment extends DriveBaseFragment {

    private AutLoginAppointer appointer = new AutLoginAppointer(this);

    public static AutLoginFragment newInstance() {
        return new AutLoginFragment();
    }

    private EditText et_phone;
    private EditText et_pwd;
    private EditText et_code;
    private View ll_pwd;
    private View ll_code;
    private TextView tv_send;
    private TextView tv_switch;
    /**
     * true 验证码登录，false 密码登录
     */
    private boolean mByCode;
    /**
     * Holds the latest resend countdown so onDestroy can cancel it; null until a code has been
     * sent.
     */
    private CountDownTimer mTimer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_aut_login, container, false);
        return super.onCreateView(inflater, contentView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        et_phone = Views.find(view, R.id.et_phone);
        et_pwd = Views.find(view, R.id.et_pwd);
        et_code = Views.find(view, R.id.et_code);
        ll_pwd = Views.find(view, R.id.ll_pwd);
        ll_code = Views.find(view, R.id.ll_code);
        tv_send = Views.find(view, R.id.tv_send);
        tv_switch = Views.find(view, R.id.tv_switch);

        tv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setByCode also swaps which row is visible and changes the switch label, so the
                // flag and the screen stay in step.
                setByCode(!mByCode);
            }
        });
        Views.find(view, R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sp = et_phone.getText().toString();
                if (TextUtils.isEmpty(sp)) {
                    showToastCustom("手机号码不能为空");
                    return;
                }
                // Only the field of the current mode is read, so text left in the hidden field is
                // ignored.
                if (mByCode) {
                    String sc = et_code.getText().toString();
                    if (TextUtils.isEmpty(sc)) {
                        showToastCustom("验证码不能为空");
                        return;
                    }
                    appointer.app_loginByPhone(sp, sc);
                } else {
                    String spassword = et_pwd.getText().toString();
                    if (TextUtils.isEmpty(spassword)) {
                        showToastCustom("密码不能为空");
                        return;
                    }
                    appointer.app_login(sp, spassword);
                }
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
                // Same captcha flow as the forgot-password page: the popup reports phone and code
                // through onInput, and only then is the SMS request made.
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
        Views.find(view, R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Register and forgot-password are LoginActivity pages 1 and 2. The changePage
                // helper below ignores the click in any other host.
                changePage(1);
            }
        });
        Views.find(view, R.id.tv_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(2);
            }
        });
        Views.find(view, R.id.tv_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginWxLogin();
            }
        });
    }

    @Override
    public void loadData() {
        // Each data load resets the form to password mode, which also sets the switch to offer
        // code login.
        setByCode(false);
    }

    private void setByCode(boolean byCode) {
        mByCode = byCode;
        // Exactly one of the code row and the password row is visible. The switch text names the
        // other mode; in code mode it reads "密码登录".
        ll_code.setVisibility(byCode ? View.VISIBLE : View.GONE);
        ll_pwd.setVisibility(byCode ? View.GONE : View.VISIBLE);
        tv_switch.setText(byCode ? "密码登录" : "验证码登录");
    }

    private void changePage(int page) {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity instanceof LoginActivity) {
            ((LoginActivity) baseActivity).changePage(page);
        }
    }

    /**
     * 微信授权后用第三方账号登录
     */
    private void beginWxLogin() {
        // Asks the social SDK for the WeChat profile. Only onComplete and onError act on the
        // result; start and cancel are ignored.
        UmengSocialUtil.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, final Map<String, String> data) {
                // A null result map gives nothing to log in with, so the callback stops without a
                // message.
                if (data == null) {
                    return;
                }
                // The appointer call is posted to the UI thread instead of being made inside the
                // SDK callback.
                getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The uid, openid, name and iconurl keys are read from the SDK map, and a
                        // missing key yields null. The trailing 1 is the type value that
                        // PersonInfoFragment treats as WeChat.
                        appointer.app_thirdLogin(data.get("uid"), data.get("openid"), data.get("name"), data.get("iconurl"), 1);
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable err) {
                showToast(err.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    public void respLoginSuccess(LoginTokenVo user) {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity instanceof LoginActivity) {
            ((LoginActivity) baseActivity).loginSuccess(user);
        }
    }

    /**
     * 第三方账号未绑定手机时先去绑定手机
     */
    public void respThirdLoginSuccess(LoginTokenVo user) {
        // A null or empty phone means the account has no phone yet. In that case the bind-phone
        // screen gets the user and any referrer bean, and this page stays open. Otherwise the
        // normal login path runs.
        if (TextUtils.isEmpty(user.phone)) {
            QrCodeBean bean = (QrCodeBean) getBaseActivity().getIntent().getSerializableExtra("KEY_BEAN");
            AppPageDispatch.beginBindPhoneActivity(getBaseActivity(), user, bean);
            return;
        }
        respLoginSuccess(user);
    }

    /**
     * 60 s 后可重发
     */
    public void respVerificationCode() {
        tv_send.setEnabled(false);
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds come from integer division, so 42 700 ms left shows 42s. onFinish
                // restores the label and turns sending back on.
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
