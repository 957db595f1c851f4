/*
 * Centered popup that shows an image captcha for a phone number and collects the typed code. The
 * image loads when the popup is created and again on each press of the switch button. setImageCode
 * picks one of four appointer classes by the runtime type of the object passed in and asks it to
 * send the captcha for the stored phone. Confirm hands the phone and the typed code to the
 * listener and closes; with empty input it does nothing and the popup stays open.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.fragment.appointer.AutForgetAppointer;
import com.telvivo.djlx.drive.ui.fragment.appointer.AutLoginAppointer;
import com.telvivo.djlx.drive.ui.fragment.appointer.AutRegisterAppointer;
import com.telvivo.djlx.drive.ui.fragment.appointer.BindPhoneAppointer;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 图形验证码验证
 */
public class CaptchaCodeInputPopup extends CenterPopupView {

    /**
     * object is kept as a plain Object; only an instance of one of the four appointer classes
     * checked in setImageCode produces an image, and any other value or null loads nothing.
     */
    public CaptchaCodeInputPopup(Context context, String mPhone, Object object, OnCaptchaCodeInputListener listener) {
        super(context);
        this.mPhone = mPhone;
        this.mappointer = object;
        this.mlistener = listener;
    }

    private ImageView img_code;
    private EditText et_number;
    private Button btn_switch;
    private Button btn_sure;
    private String mPhone;
    private Object mappointer;

    private OnCaptchaCodeInputListener mlistener;

    @Override
    protected void onCreate() {
        super.onCreate();

        img_code = Views.find(this, R.id.img_code);
        et_number = Views.find(this, R.id.et_number);
        btn_switch = Views.find(this, R.id.btn_switch);
        btn_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImageCode();
            }
        });
        btn_sure = Views.find(this, R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_number.getText().toString();
                // Empty input returns early without calling the listener or dismissing, so the
                // user can still type a code.
                if (TextUtils.isEmpty(code)) {
                    return;
                }
                if (mlistener != null) {
                    mlistener.onInput(mPhone,code);
                }
                // Dismisses whether or not a listener was supplied.
                dismiss();
            }
        });

        // The first image is requested as soon as the views are bound, so it shows without
        // pressing switch.
        setImageCode();
    }

    public interface OnCaptchaCodeInputListener {
        public void onInput(String phoneNumber, String captchaCode);
    }

    /**
     * Each branch makes the same request on a different appointer type. The callback's first
     * value, turned into a string, is given to ImageDisplayUtil to draw into img_code, replacing
     * the previous image.
     */
    private void setImageCode() {
        if (mappointer instanceof AutRegisterAppointer) {
            ((AutRegisterAppointer) mappointer).app_sendCaptchaVerCode(mPhone, new OnResponseCallback() {
                @Override
                public void onResponse(Object... os) {
                    ImageDisplayUtil.displayImage(os[0].toString(), img_code);
                }
            });
        } else if (mappointer instanceof AutForgetAppointer) {
            ((AutForgetAppointer) mappointer).app_sendCaptchaVerCode(mPhone, new OnResponseCallback() {
                @Override
                public void onResponse(Object... os) {
                    ImageDisplayUtil.displayImage(os[0].toString(), img_code);
                }
            });
        } else if (mappointer instanceof BindPhoneAppointer) {
            ((BindPhoneAppointer) mappointer).app_sendCaptchaVerCode(mPhone, new OnResponseCallback() {
                @Override
                public void onResponse(Object... os) {
                    ImageDisplayUtil.displayImage(os[0].toString(), img_code);
                }
            });
        } else if (mappointer instanceof AutLoginAppointer) {
            ((AutLoginAppointer) mappointer).app_sendCaptchaVerCode(mPhone, new OnResponseCallback() {
                @Override
                public void onResponse(Object... os) {
                    ImageDisplayUtil.displayImage(os[0].toString(), img_code);
                }
            });
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_popup_captcha_code_input;
    }
}
