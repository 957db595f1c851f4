/*
 * Shows the result screen after a cash-out. The payee name, account, amount and account type are
 * read from the host activity's intent in onCreate, written to the views in loadData, and the next
 * button simply goes back.
 */
package com.telvivo.djlx.drive.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.CashResultAppointer;

public class CashResultFragment extends DriveBaseFragment {
    private CashResultAppointer appointer = new CashResultAppointer(this);
    private String name;
    private String account;
    private String money;
    private int type;

    public CashResultFragment() {
    }

    public static CashResultFragment newInstance() {
        CashResultFragment fragment = new CashResultFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type gives 0. Missing strings stay null, and because account and money are
        // joined with other strings in loadData, a null there shows as the text "null".
        type = getBaseActivity().getIntent().getIntExtra("type",0);
        name = getBaseActivity().getIntent().getStringExtra("name");
        account = getBaseActivity().getIntent().getStringExtra("account");
        money = getBaseActivity().getIntent().getStringExtra("money");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_cash_result, container, false), savedInstanceState);
    }

    private TextView tv_name;
    private TextView tv_account;
    private TextView tv_money;

    @Override
    protected void initView(View contentView) {
        tv_account = Views.find(contentView,R.id.tv_account);
        tv_name = Views.find(contentView,R.id.tv_name);
        tv_money = Views.find(contentView,R.id.tv_money);


        Views.find(contentView, R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen the same way as the system back button.
                getBaseActivity().onBackPressed();
            }
        });
    }

    @Override
    public void loadData() {
        tv_name.setText(name);
        // Type 1 is labelled WeChat; any other value, including the default 0, is labelled Alipay.
        tv_account.setText(account +(type==1?"(微信)":"(支付宝)"));
        // The amount is shown as received, followed by the yuan unit.
        tv_money.setText(money+"元");
    }
}
