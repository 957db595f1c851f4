/*
 * Base screen that builds a toolbar-plus-content layout in onCreate, fills the content area from
 * the getFragmentLayout and getFragment hooks, and titles it from getToolbarTitle. Each instance
 * registers with the default EventBus when created and unregisters when destroyed, so login-state
 * broadcasts reach onLibbaseLoginEvent on the main thread and go on to onLogin or onLogout. It
 * also owns one lazily created progress dialog, which onDestroy dismisses. Toast, keyboard and
 * status-bar helpers serve subclasses and the fragments they host.
 */
package com.telvivo.base.lib.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telvivo.base.lib.R;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.utils.Msgs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 页面基类：标题栏 + 内容区。内容区放 getFragmentLayout() 的布局和 getFragment() 的 Fragment，
 * 标题取自 getToolbarTitle()。登录 / 退出登录广播到达时调用 onLogin() / onLogout()（默认关闭页面）
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    /**
     * 标题栏中间的标题
     */
    protected TextView title;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects a subscriber with no @Subscribe method, and onLibbaseLoginEvent is that
        // method. The registration must be paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initActivityView();
    }

    @Override
    protected void onDestroy() {
        // The dialog belongs to this window, so it is dismissed before super.onDestroy and is not
        // left showing after the activity is gone.
        dismissProgress();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void initActivityView() {
        // Order matters: getSupportActionBar below only works after setSupportActionBar has
        // installed the toolbar, and the title is set before the content is inflated.
        setContentView(R.layout.libbase_activity_base);
        toolbar = findViewById(R.id.libbase_toolbar);
        title = findViewById(R.id.libbase_toolbar_title);
        setSupportActionBar(toolbar);
        // The built-in action bar title is hidden, and the centred TextView title carries the text
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setToolBarTitle(getToolbarTitle());
        ViewGroup content = findViewById(R.id.libbase_content);
        // A layout id of 0 skips inflation, so only the fragment fills the content area. With both
        // a layout and a fragment, the fragment replaces into the same container after the layout
        // has been inflated.
        if (getFragmentLayout() != 0) {
            getLayoutInflater().inflate(getFragmentLayout(), content, true);
        }
        Fragment fragment = getFragment();
        FragmentManager fm = getSupportFragmentManager();
        // 页面重建时 FragmentManager 已经恢复了原来的 Fragment
        if (fragment != null && fm.findFragmentById(R.id.libbase_content) == null) {
            fm.beginTransaction().replace(R.id.libbase_content, fragment).commit();
        }
    }

    /**
     * Called once from initActivityView. Returning null leaves the content area to the layout
     * alone.
     */
    protected Fragment getFragment() {
        return null;
    }

    /**
     * 内容区的布局，0 表示只放 Fragment
     */
    protected int getFragmentLayout() {
        return 0;
    }

    /**
     * A null title reaches setText and shows an empty toolbar title.
     */
    public String getToolbarTitle() {
        return null;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Does nothing while title is null, that is, before initActivityView has found the view.
     */
    public void setToolBarTitle(String text) {
        if (title != null) {
            title.setText(text);
        }
    }

    /**
     * 标题栏左侧显示返回箭头，点击返回
     */
    public void setBackNavigationIcon() {
        setBackNavigationIcon(null);
    }

    /**
     * 标题栏左侧显示图标 iconRes（null 为返回箭头），点击返回
     */
    public void setBackNavigationIcon(Integer iconRes) {
        // Nothing happens before initActivityView has set the toolbar.
        if (toolbar == null) {
            return;
        }
        if (iconRes == null) {
            DrawerArrowDrawable arrow = new DrawerArrowDrawable(this);
            // Progress 1 draws the drawer icon fully morphed into the back arrow.
            arrow.setProgress(1f);
            arrow.setColor(Color.parseColor("#333333"));
            toolbar.setNavigationIcon(arrow);
        } else {
            toolbar.setNavigationIcon(ContextCompat.getDrawable(this, iconRes));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks go through onBackPressed, so a subclass that overrides it controls this
                // navigation too.
                onBackPressed();
            }
        });
    }

    /**
     * 沉浸式状态栏
     */
    protected void setStatusBar() {
        // Not called by this class. Subclasses opt in, and their content then starts under the
        // status bar.
        QMUIStatusBarHelper.translucent(this);
    }

    public void showToast(String msg) {
        Msgs.shortToast(this, msg);
    }

    public void showProgress() {
        // A dialog cannot be shown on the window of a finishing activity, so the call is skipped.
        if (isFinishing()) {
            return;
        }
        // The dialog is created once and reused, and the isShowing check below means repeated
        // calls never stack dialogs.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("加载中...");
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        // Falls back to the decor view when nothing has focus, so a window token is still
        // available.
        View view = focus != null ? focus : getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void onLogin() {
    }

    /**
     * By default a logout closes the screen, while onLogin does nothing unless it is overridden.
     */
    protected void onLogout() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLibbaseLoginEvent(EventBusSend.MsgLogin event) {
        // One event type carries both states, and the login flag picks the hook.
        if (event.login) {
            onLogin();
        } else {
            onLogout();
        }
    }
}
