/*
 * Drives a screen that binds a phone number to an existing login result before signing in.
 * onCreate takes a LoginTokenVo from the KEY_BEAN extra and a QrCodeBean from KEY_BEAN_2. Submit
 * validates the phone, SMS code, password, address and agreement checkbox, then passes both beans
 * with the inputs to BindPhoneAppointer.app_thirdLoginBindPhone. The SMS code is requested through
 * a captcha popup, and after that a 60-second TimeCount disables the send link. On success,
 * respLoginSuccess stores the account token itself and finishes the host activity.
 */
package com.telvivo.djlx.drive.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.model.LoginTokenVo;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.AddressVO;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.ui.activity.LoginActivity;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.CaptchaCodeInputPopup;
import com.telvivo.djlx.drive.ui.fragment.appointer.BindPhoneAppointer;
import com.lxj.xpopup.XPopup;

import java.io.Serializable;

public class BindPhoneFragment extends DriveBaseFragment {

    /**
     * Constructed with this fragment and released in onDestroy, matching the fragment's lifetime.
     */
    private BindPhoneAppointer appointer = new BindPhoneAppointer(this);

    private String phone;

    public static BindPhoneFragment newInstance() {
        BindPhoneFragment fragment = new BindPhoneFragment();
        return fragment;
    }


    private CheckBox chkb;
    private EditText et_phone;
    private LinearLayout ll_code;
    private EditText et_code;
    private LinearLayout ll_pwd;
    private EditText et_pwd;
    private Button btn_submit;
    private TextView tv_login;
    private TextView tv_protocol;
    private TextView tv_send;
    private TextView tv_address;
    /**
     * Login data carried in by the intent and sent unchanged with the bind request; it stays null
     * when the extra is missing.
     */
    private LoginTokenVo mLoginTokenVo;
    /**
     * Optional referral QR data from the intent, passed through on submit even when null.
     */
    private QrCodeBean mQrCodeBean;
    private TimeCount mTimeCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras come from the host activity's intent, so the fragment must already be
        // attached here.
        Serializable serializableExtra = getActivity().getIntent().getSerializableExtra("KEY_BEAN");
        if (serializableExtra != null) {
            mLoginTokenVo = (LoginTokenVo) serializableExtra;
        }
        Serializable serializableExtra2 = getActivity().getIntent().getSerializableExtra("KEY_BEAN_2");
        if (serializableExtra2 != null) {
            mQrCodeBean = (QrCodeBean) serializableExtra2;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown keeps it from updating tv_send after the fragment is destroyed;
        // dropping the reference marks it as finished.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_bind_phone, container, false);
        // The base class receives the inflated layout in the container slot and returns the view
        // that is shown.
        return super.onCreateView(inflater, contentView, savedInstanceState);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String sp = et_phone.getText().toString();
            String sc = et_code.getText().toString();
        }
    };

    @Override
    protected void initView(View view) {
        chkb = Views.find(view, R.id.chkb);
        ll_pwd = Views.find(view, R.id.ll_pwd);
        ll_code = Views.find(view, R.id.ll_code);
        et_pwd = Views.find(view, R.id.et_pwd);
        tv_login = Views.find(view, R.id.tv_login);
        tv_protocol = Views.find(view, R.id.tv_protocol);
        tv_address = Views.find(view, R.id.tv_address);
        tv_send = Views.find(view, R.id.tv_send);

        et_phone = Views.find(view, R.id.et_phone);
        et_phone.addTextChangedListener(mTextWatcher);

        et_code = Views.find(view, R.id.et_code);
        et_code.addTextChangedListener(mTextWatcher);


        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beginLogin();
            }
        });

        btn_submit = Views.find(view, R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation stops at the first empty field or unmet condition, in the order
                // phone, code, password, address, agreement, and shows the matching toast.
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

                if (mAddr == null){
                    showToastCustom("请选择省-市-街道");
                    return;
                }
                if (!chkb.isChecked()) {
                    showToastCustom("请先阅读并同意用户《注册协议》");
                    return;
                }


                // Unlike the registration screen, the QR bean is sent whatever the input fields
                // contain.
                appointer.app_thirdLoginBindPhone(mLoginTokenVo,sp, spassword, sc, mAddr,mQrCodeBean);
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String p = et_phone.getText().toString();
                if (TextUtils.isEmpty(p)) {
                    showToast("请输入手机号");
                    return;
                }

                // The captcha popup has to be completed before app_sendVerificationCode runs, and
                // it receives the phone exactly as typed.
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

        tv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPageDispatch.beginProtocolUser(getBaseActivity());
            }
        });

        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the street picker under request code 100, which onActivityResult uses to
                // recognise the answer.
                AppPageDispatch.beginChinaStreetListActivity(BindPhoneFragment.this, 100, "");
            }
        });
    }

    /**
     * Switches a LoginActivity host to page 0; any other host, or no host, leaves the screen
     * unchanged.
     */
    public void beginLogin() {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity == null) {
            return;
        }
        if (baseActivity instanceof LoginActivity) {
            LoginActivity a = (LoginActivity) baseActivity;
            a.changePage(0);
        }
    }


    /**
     * Saves token, userType and userId through AccountUtil and sends the login event before
     * finishing the host, so listeners see the new account state first. The host activity must
     * still be attached when this runs.
     */
    public void respLoginSuccess(LoginTokenVo user) {
        AccountUtil.getInstance().setToken(user.token, user.userType, user.userId);
        EventBusSend.sendMsgLogin();
        int isFirstLogin = user.isFirstLogin;
        getBaseActivity().finish();
    }

    @Override
    public void loadData() {

    }

    /**
     * Called when a code has been sent; starts the resend countdown.
     */
    public void respVerificationCode() {
        respVerification();
    }

    public void respValidateCode(String mobile, LoginTokenVo data) {
    }

    public void respVerification() {
        // 60 × 1000 ms total with one tick per second; the constructor disables tv_send
        // immediately.
        mTimeCount = new TimeCount(60 * 1000, 1000, tv_send);
        mTimeCount.start();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取到选择的地址
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Returns early when the picker sends OK without extras.
            Bundle extras = data.getExtras();
            if (extras == null) {
                return;
            }
            String key_name = extras.getString("key_name");
            // Needs at least three comma-separated parts. "A,B,C" leaves the street empty, while a
            // fourth part fills it, and the label joins the parts without separators.
            String[] s = key_name.split(",");
            mAddr = new AddressVO();
            mAddr.province = s[0];
            mAddr.city = s[1];
            mAddr.district = s[2];
            mAddr.street = s.length < 4 ? "" : s[3];
            tv_address.setText(mAddr.province + mAddr.city + mAddr.district + mAddr.street);
        }
    }

    /**
     * Chosen address; stays null until a picker result arrives, which blocks submit.
     */
    private AddressVO mAddr;

    /**
     * Per-second countdown on a TextView. It disables the view on construction and re-enables it
     * with the resend text in onFinish.
     */
    public class TimeCount extends CountDownTimer {
        TextView tv_time_info;

        public TimeCount(long millisInFuture, long countDownInterval, TextView tv_view) {
            super(millisInFuture, countDownInterval);
            tv_time_info = tv_view;
            tv_time_info.setEnabled(false);
        }

        @Override
        public void onFinish() {
            tv_time_info.setText("重新发送");
            tv_time_info.setEnabled(true);
        }

        @Override
        public void onTick(long data) {
            // Whole seconds remaining, truncated; 9999 ms displays as 9s.
            String sb = "<font color='#F63D62'>" + (int) (data / 1000) + "s</font>" +
                    "<font color='#999999'>后重发</font>";
            tv_time_info.setText(Html.fromHtml(sb));
        }
    }
}
