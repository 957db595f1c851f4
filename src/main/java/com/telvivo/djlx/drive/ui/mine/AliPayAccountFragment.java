/*
 * Edits an Alipay account and holder name and hands them back to the launching activity as a
 * result. Starting values come from the host intent's "account" and "name" extras, and loadData
 * shows them in the two fields. The submit button calls save, which reads the fields back. It
 * returns the result and closes only when both fields are non-empty; otherwise it shows a toast
 * and the screen stays open.
 */
package com.telvivo.djlx.drive.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

/**
 * 支付宝账户
 */
public class AliPayAccountFragment extends DriveBaseFragment {
    /**
     * These hold the intent values until loadData fills the fields. save overwrites them with
     * whatever was typed, even when validation then fails.
     */
    private String account, name; //支付宝账户、支付宝姓名

    public static AliPayAccountFragment newInstance() {
        AliPayAccountFragment fragment = new AliPayAccountFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either extra may be absent, which leaves the field null, and loadData then leaves that
        // input empty.
        account = getBaseActivity().getIntent().getStringExtra("account");
        name = getBaseActivity().getIntent().getStringExtra("name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_alipay_account, container, false);
        return super.onCreateView(inflater, layoutView, savedInstanceState);
    }

    private EditText et_account;
    private EditText et_name;

    private Button btn_submit;

    protected void initView(View rootView) {
        et_account = Views.find(rootView, R.id.et_account);
        et_name = Views.find(rootView, R.id.et_name);
        btn_submit = Views.find(rootView, R.id.btn_submit);
        btn_submit.setOnClickListener(onclickListener);
    }

    public void loadData() {
        if (account != null)
            et_account.setText(account);
        if (name != null)
            et_name.setText(name);
    }

    //回调支付宝账户
    public void respAlipay(String account, String name) {
        // The result extras use the same keys this fragment reads on start, so a returned intent
        // has the same shape as the one that prefills the fields.
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.putExtra("name", name);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void save() {
        name = et_name.getText().toString();
        account = et_account.getText().toString();

        // The account is checked first, so when both fields are empty only the account prompt
        // appears.
        if (TextUtils.isEmpty(account)) {
            showToast("请输入支付宝账号");
            return;
        }

        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }

        respAlipay(account, name);
    }

    public class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_submit:
                    save();
                    break;
            }
        }
    }

    private MyOnclickListener onclickListener = new MyOnclickListener();
}
