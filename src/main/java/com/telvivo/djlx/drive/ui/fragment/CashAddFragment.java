/*
 * Drives a form that adds an Alipay-style payout account from a real name and a phone-or-email
 * account string. The next button checks that both fields are filled and passes them to
 * CashAddAppointer.user_addAliPayAccount, and respAddAliPayAccount finishes the host activity on
 * success. selectBankList forwards to the appointer's bank dictionary request. getSaveFile builds
 * a timestamped image file path in external cache.
 */
package com.telvivo.djlx.drive.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.CashAddAppointer;

import java.io.File;

public class CashAddFragment extends DriveBaseFragment {


    private static final int REQUEST_CODE_BANKCARD = 111;


    /**
     * Bound to this fragment at construction and released in onDestroy.
     */
    private CashAddAppointer appointer = new CashAddAppointer(this);

    public static CashAddFragment newInstance() {
        CashAddFragment fragment = new CashAddFragment();
        return fragment;
    }

    private String mFilePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_cash_add, container, false);
        return super.onCreateView(inflater, contentView, savedInstanceState);
    }


    private EditText et_name;
    private EditText et_account;
    private TextView tv_bankname;
    private LinearLayout ll_select_bank;
    private EditText et_openbank;


    @Override
    protected void initView(View view) {
        et_name = Views.find(view, R.id.et_name);
        et_account = Views.find(view, R.id.et_account);

        Views.find(view, R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name is checked before account, so with both empty only the name toast appears.
                String sn = et_name.getText().toString();
                String sa = et_account.getText().toString();
                if (TextUtils.isEmpty(sn)) {
                    showToast("请填写真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(sa)) {
                    showToast("请填写手机号/邮箱");
                    return;
                }
                appointer.user_addAliPayAccount(sn, sa);
            }
        });
    }

    /**
     * Delegates straight to the bank dictionary request; the fragment itself does not handle the
     * returned list.
     */
    public void selectBankList() {
        appointer.dic_bank_list();
    }


    @Override
    public void loadData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request code 200 returning RESULT_OK, and returns early when no extras
        // are present.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras == null) {
                return;
            }
            extras.getSerializable("KEY_BEAN");
        }
    }


    /**
     * 外部缓存目录下以当前时间命名的图片文件
     */
    public File getSaveFile(Context context) {
        // For a current time of 12345 ms the file is "12345pic.jpg". If getExternalCacheDir
        // returns null, as it can when shared storage is unavailable, the File resolves as a
        // relative path.
        return new File(context.getExternalCacheDir(), System
                .currentTimeMillis() + "pic.jpg");
    }

    /**
     * Success hook for the add-account call; closes the whole host activity, not just this
     * fragment.
     */
    public void respAddAliPayAccount() {
        getBaseActivity().finish();
    }
}
