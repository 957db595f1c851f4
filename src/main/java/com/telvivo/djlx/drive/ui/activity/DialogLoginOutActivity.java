/*
 * Shows a logout confirmation built in initActivityView with its own layout rather than the base
 * setup. Cancel closes it; OK opens the login page and then closes.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;

/**
 * 退出登录
 */
public class DialogLoginOutActivity extends BaseActivity {
    private TextView tv_title;
    @Override
    protected void initActivityView() {
        setContentView(R.layout.activity_dialog_login_out);
        initView();
        loadData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initView(){
        tv_title = Views.find(this,R.id.tv_title);
        Views.find(this,R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Views.find(this,R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the login page before finishing this dialog.
                AppPageDispatch.beginLogin(DialogLoginOutActivity.this);
                finish();
            }
        });
    }

    public void loadData(){
        // Called on creation, so the cached user data is already cleared while the dialog is
        // showing, and pressing cancel does not restore it.
        AccountUtil.getInstance().clearUserCache();
    }
}
