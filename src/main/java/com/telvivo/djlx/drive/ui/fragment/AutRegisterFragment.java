/*
 * Drives a phone registration screen. The user enters a phone number, an SMS code, a password and
 * an optional referral code, picks a province-city-district-street address, accepts the agreement
 * and submits everything to AutRegisterAppointer. The send link first opens a captcha popup whose
 * input goes to the appointer's code request, and respVerification then starts a 60-second
 * TimeCount that disables the link. The address comes back through onActivityResult under request
 * code 100 into mAddr. Referral QR data arrives either as the KEY_BEAN intent extra read in
 * onCreate or as an EventBus scan result tagged with this class's simple name.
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
import com.telvivo.base.lib.model.LoginTokenVo;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.AddressVO;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.event.EventQrScanResult;
import com.telvivo.djlx.drive.ui.activity.LoginActivity;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.CaptchaCodeInputPopup;
import com.telvivo.djlx.drive.ui.fragment.appointer.AutRegisterAppointer;
import com.lxj.xpopup.XPopup;

import java.io.Serializable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutRegisterFragment extends DriveBaseFragment {

    /**
     * Built with this fragment as its argument and released in onDestroy, so it lives exactly as
     * long as the fragment.
     */
    private AutRegisterAppointer appointer = new AutRegisterAppointer(this);

    private String phone;

    public static AutRegisterFragment newInstance() {
        AutRegisterFragment fragment = new AutRegisterFragment();
        return fragment;
    }


    private CheckBox chkb;
    private EditText et_phone;
    private LinearLayout ll_code;
    private EditText et_code;
    private EditText et_recomcode;
    private LinearLayout ll_pwd;
    private EditText et_pwd;
    private Button btn_submit;
    private TextView tv_login;
    private TextView tv_protocol;
    private TextView tv_send;
    private TextView tv_scan;
    private TextView tv_address;
    /**
     * Referral QR data, set either from the intent in onCreate or by the first accepted scan;
     * submit only sends it when the referral field is not empty.
     */
    private QrCodeBean mQrCodeBean;
    /**
     * Holds the running resend countdown so onDestroy can cancel it; null before the first send
     * and after destruction.
     */
    private TimeCount mTimeCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads from the host activity's intent, so the fragment must be attached when onCreate
        // runs.
        phone = getBaseActivity().getIntent().getStringExtra("key_phone");
        // When present, this extra makes loadData prefill and lock the referral field and hide the
        // scan link.
        Serializable serializableExtra = getActivity().getIntent().getSerializableExtra("KEY_BEAN");
        if (serializableExtra != null) {
            mQrCodeBean = (QrCodeBean) serializableExtra;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick/onFinish callbacks, which would otherwise keep writing
        // to tv_send after the fragment is gone.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_aut_register, container, false);
        // The base class receives the inflated layout in the container slot and returns the view
        // the fragment actually shows.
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
        tv_send = Views.find(view, R.id.tv_send);
        tv_address = Views.find(view, R.id.tv_address);

        et_phone = Views.find(view, R.id.et_phone);
        // Both the phone and code fields share one watcher instance.
        et_phone.addTextChangedListener(mTextWatcher);

        et_code = Views.find(view, R.id.et_code);
        et_code.addTextChangedListener(mTextWatcher);

        et_recomcode = Views.find(view, R.id.et_recomcode);

        tv_scan = Views.find(view, R.id.tv_scan);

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
                // Checks run in a fixed order (phone, code, password, address, agreement), and the
                // first empty or missing item shows its toast and stops the submit.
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

                String srecom = et_recomcode.getText().toString();
                if (mAddr == null){
                    showToastCustom("请选择省-市-街道");
                    return;
                }
                if (!chkb.isChecked()) {
                    showToastCustom("请先阅读并同意用户《注册协议》");
                    return;
                }


                // Passes null instead of the QR data when the referral field is blank; for
                // example, a scanned bean whose field was then cleared by the user is not sent.
                appointer.app_loginByPhone(sp, spassword, sc, mAddr, TextUtils.isEmpty(srecom) ? null : mQrCodeBean);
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

                // Builds a modal popup with a shadowed background that opens the keyboard. Its
                // listener forwards the phone plus the captcha text typed into it to
                // app_sendVerificationCode, so no SMS is requested without a captcha.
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
                // Request code 100 is the one onActivityResult matches to read back the chosen
                // address; the empty string is passed through as the picker's last argument.
                AppPageDispatch.beginChinaStreetListActivity(AutRegisterFragment.this, 100, "");
            }
        });
    }

    /**
     * Only a LoginActivity host reacts, by switching to page 0; a missing or different host makes
     * this a no-op.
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
     * Hands the token result to the host LoginActivity; if the fragment is detached or hosted
     * elsewhere, the result is dropped.
     */
    public void respLoginSuccess(LoginTokenVo user) {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity == null) {
            return;
        }
        if (baseActivity instanceof LoginActivity) {
            LoginActivity a = (LoginActivity) baseActivity;
            a.loginSuccess(user);
        }
    }

    /**
     * Touches views found in initView, so it must run after initView. The scan link's click
     * handler is only installed in the branch where no QR data came with the intent.
     */
    @Override
    public void loadData() {
        if (mQrCodeBean != null) {
            et_recomcode.setText(mQrCodeBean.recommenderCode);
            et_recomcode.setEnabled(false);
            tv_scan.setVisibility(View.GONE);
        } else {
            et_recomcode.setEnabled(true);
            tv_scan.setVisibility(View.VISIBLE);
            tv_scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag passed here is the value onEventBusListener compares against, so the
                    // scan result is routed back only to this fragment.
                    AppPageDispatch.beginQrCodeScanActivity(getBaseActivity(), "AutRegisterFragment");
                }
            });
        }
    }

    /**
     * Result hook for a sent verification code; it just starts the resend countdown.
     */
    public void respVerificationCode() {
        respVerification();
    }

    public void respValidateCode(String mobile, LoginTokenVo data) {
    }

    public void respVerification() {
        // Counts down 60 × 1000 = 60000 ms in 1000 ms steps. Constructing the timer disables
        // tv_send right away, before start.
        mTimeCount = new TimeCount(60 * 1000, 1000, tv_send);
        mTimeCount.start();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取到选择的地址
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The extras guard avoids a crash when the picker returns OK without data extras.
            Bundle extras = data.getExtras();
            if (extras == null) {
                return;
            }
            String key_name = extras.getString("key_name");
            // The picker result must hold at least three comma-separated parts. "A,B,C" gives an
            // empty street, and "A,B,C,D" sets street to D; the label shows all four parts joined
            // with no separator.
            String[] s = key_name.split(",");
            mAddr = new AddressVO();
            mAddr.province = s[0];
            mAddr.city = s[1];
            mAddr.district = s[2];
            mAddr.street = s.length < 4 ? "" : s[3];
            tv_address.setText(mAddr.province + mAddr.city + mAddr.district + mAddr.street);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventQrScanResult msg) {
        // Events from scans started by other screens carry a different type and are ignored.
        if (msg.getType().equals("AutRegisterFragment")) {
            QrCodeBean qrCodeBean = QrCodeBean.getObjectBean(msg.getObject().toString());
            if (qrCodeBean != null) {
                // objectType is a string in the bean and is converted with DateUtil.isInteger
                // before being compared.
                int objectType = DateUtil.isInteger(qrCodeBean.objectType);
                int objectId = DateUtil.isInteger(qrCodeBean.objectId);
                // Only type 3 codes are accepted as referral codes; any other parsed code shows
                // the invalid-QR toast.
                if (objectType == 3) {
                    // The first accepted code wins. Later scans, and scans after a QR bean came
                    // with the intent, do not replace mQrCodeBean.
                    if (mQrCodeBean == null) {
                        mQrCodeBean = qrCodeBean;
                        et_recomcode.setText(mQrCodeBean.recommenderCode);
                    }

                } else {
                    showToast("二维码不合法");
                }
            }

        }
    }

    /**
     * Null until an address is picked; submit refuses to proceed while it is null.
     */
    private AddressVO mAddr;

    /**
     * Resend countdown bound to one TextView. The view is disabled from construction until
     * onFinish re-enables it with the resend label.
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
            // Remaining milliseconds are truncated to whole seconds, e.g. 42700 ms shows as 42s
            // followed by the resend suffix.
            String sb = "<font color='#F63D62'>" + (int) (data / 1000) + "s</font>" +
                    "<font color='#999999'>后重发</font>";
            tv_time_info.setText(Html.fromHtml(sb));
        }
    }
}
