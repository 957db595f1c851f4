/*
 * Switches one container between the login, register and forgot-password fragments. It opens on
 * register when a referrer QR bean arrives in the intent. The child fragments call changePage to
 * move between pages and call loginSuccess when a login succeeds. loginSuccess stores the token,
 * sends the login event and closes the screen.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.model.LoginTokenVo;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;
import com.telvivo.djlx.drive.ui.fragment.AutForgetFragment;
import com.telvivo.djlx.drive.ui.fragment.AutLoginFragment;
import com.telvivo.djlx.drive.ui.fragment.AutRegisterFragment;

/**
 * 登录 / 注册 / 忘记密码，页 0 登录，1 注册，2 忘记密码。
 * 带推荐人二维码（KEY_BEAN）打开时先显示注册页。
 */
public class LoginActivity extends DriveBaseActivity {

    @Override
    protected int getFragmentLayout() {
        return R.layout.activity_login_pages;
    }

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
        // Page 1 is chosen only when the KEY_BEAN extra is present; otherwise page 0, the login
        // form.
        changePage(getIntent().getSerializableExtra("KEY_BEAN") != null ? 1 : 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, so fragments that later read KEY_BEAN from the
        // activity see the new bean and not the starting one. Without a bean the current page is
        // left as it is.
        setIntent(intent);
        if (intent.getSerializableExtra("KEY_BEAN") != null) {
            changePage(1);
        }
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "登录";
    }

    public void changePage(int page) {
        Fragment fragment;
        // Any page number other than 1 or 2 falls back to the login page.
        if (page == 1) {
            fragment = AutRegisterFragment.newInstance();
            setToolBarTitle("注册");
        } else if (page == 2) {
            fragment = AutForgetFragment.newInstance();
            setToolBarTitle("忘记密码");
        } else {
            fragment = AutLoginFragment.newInstance();
            setToolBarTitle("登录");
        }
        // commitAllowingStateLoss lets the swap run even after the activity's state has been
        // saved. If the activity is then restored from that state, this transaction can be lost.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_login_page, fragment)
                .commitAllowingStateLoss();
    }

    public void loginSuccess(LoginTokenVo user) {
        // The token is stored first, so the user type checked just below is the one just saved. A
        // type above 1 also opens the navigation screen before this page finishes.
        AccountUtil.getInstance().setToken(user.token, user.userType, user.userId);
        EventBusSend.sendMsgLogin();
        if (AccountUtil.getInstance().getUserType() > 1) {
            AppPageDispatch.beginNavigationActivity(this);
        }
        finish();
    }

    /**
     * 绑定手机等别处登录成功后关闭登录页
     */
    @Override
    protected void onLogin() {
        finish();
    }
}
