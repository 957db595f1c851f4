/*
 * Withdrawal screen: it shows the withdrawable balance, lets the user pick a WeChat or Alipay
 * payout account, recomputes the fee as the amount is typed, and submits the withdrawal. mType
 * comes from the intent extra "key_type" (default 2) and chooses the account path. With 1, the
 * screen uses the WeChat info from the server or starts a WeChat authorization through
 * UmengSocialUtil. With 2, it fetches the Alipay account list or opens the account manager with
 * request code 100. loadData requests the cash-out info and shows the empty-account panel;
 * respCashoutInfo stores that info and then follows the mType path. Each path ends in
 * setPayAccount, which keeps the chosen account in mPayAccountVo for the submit button.
 */
package com.telvivo.djlx.drive.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.CashOutInfoVo;
import com.telvivo.djlx.drive.model.bean.PayAccountVo;
import com.telvivo.djlx.drive.model.bean.ThreeLgnVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.umeng.UmengSocialUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TakeCashFragment extends DriveBaseFragment{

    /**
     * Created with this fragment as its view, so all of its callbacks land in the resp methods
     * below.
     */
    private TakeCashAppointer appointer = new TakeCashAppointer(this);
    /**
     * Set by respReturnCnt. While it is null, the all-cash button and the submit button do
     * nothing.
     */
    private CashOutInfoVo mCashOutInfoVo;
    /**
     * 1 selects the WeChat path and 2 the Alipay path; any other value makes the account panels
     * ignore clicks.
     */
    private int mType;
    private TextView tv_pay_type;
    private TextView tv_pay_account;
    private ImageView img_pay;
    private TextView tv_cashQuota;
    private EditText et_money;
    private TextView tv_sxf;
    private RelativeLayout rl_empty;
    private RelativeLayout rl_account;
    /**
     * Once set, beginWxLogin returns without starting an authorization.
     */
    private CashOutInfoVo.WeChatInfoVoBean mWeChatInfoVo;
    /**
     * The account used on submit; an id of 0 is treated as WeChat both here and in setPayAccount.
     */
    private PayAccountVo mPayAccountVo;
    private TextView tv_submit;

    public static TakeCashFragment newInstance() {
        TakeCashFragment fragment = new TakeCashFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the value is already set when initView's listeners and loadData use
        // it.
        mType = getBaseActivity().getIntent().getIntExtra("key_type", 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_cash, container, false);
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        tv_pay_type = (TextView) Views.find(view, R.id.tv_pay_type);
        tv_pay_account = (TextView) Views.find(view, R.id.tv_pay_account);
        img_pay = (ImageView) Views.find(view, R.id.img_pay);
        tv_cashQuota = (TextView) Views.find(view, R.id.tv_cashQuota);
        et_money = (EditText) Views.find(view, R.id.et_money);
        tv_sxf = (TextView) Views.find(view, R.id.tv_sxf);
        rl_empty = (RelativeLayout) Views.find(view, R.id.rl_empty);
        rl_account = (RelativeLayout) Views.find(view, R.id.rl_account);

        //添加账号
        rl_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both account panels use the same dispatch: WeChat authorization for type 1, the
                // account manager (request code 100) for type 2.
                if(mType==1){
                    beginWxLogin(false);
                }else if(mType==2){
                    AppPageDispatch.beginCashMgrActivity(TakeCashFragment.this,100);
                }
            }
        });
        //修改账号
        rl_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mType==1){
                    beginWxLogin(false);
                }else if(mType==2){
                    AppPageDispatch.beginCashMgrActivity(TakeCashFragment.this,100);
                }
            }
        });
        //点击全部的提现金额
        Views.find(view, R.id.tv_all_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCashOutInfoVo==null){
                    return;
                }
                // Setting the text fires the TextWatcher below, so the fee line updates to match
                // the full balance.
                et_money.setText(mCashOutInfoVo.balance + "");
            }
        });
        //手续费
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The fee is 1% of the typed amount. For example, 250 gives 2.5, which
                // F.getFormatPrice formats for display.
                float price = DateUtil.isFloat(et_money.getText().toString())*0.01F;
                tv_sxf.setText("手续费¥"+F.getFormatPrice(price));
            }
        });

        //提交按钮
        tv_submit = (TextView) Views.find(view, R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提现按钮
                if(mPayAccountVo==null){
                    showToastCustom("请选择账号");
                    return;
                }
                String price = et_money.getText().toString();
                if(TextUtils.isEmpty(price)){
                    showToastCustom("请填写金额");
                    return;
                }
                if(mCashOutInfoVo==null){
                    return;
                }
                if(DateUtil.isFloat(mCashOutInfoVo.balance)<DateUtil.isFloat(price)){
                    showToastCustom("余额不足");
                    return;
                }
                if(DateUtil.isFloat(price)<10){
                    showToastCustom("提现不能低于10元");
                    return;
                }
                // An account id of 0 maps to cashWay 1 (WeChat); any other id maps to 2 (Alipay).
                appointer.user_cash(mPayAccountVo.id==0?1:2,price,mPayAccountVo.name,mPayAccountVo.account);
            }
        });
    }

    /**
     * null clears the selection and shows the add panel. Otherwise the account panel appears,
     * showing the name for WeChat (id 0) and the account for Alipay.
     */
    public void setPayAccount(PayAccountVo account){
        mPayAccountVo = account;
        if(account==null){
            rl_empty.setVisibility(View.VISIBLE);
            rl_account.setVisibility(View.GONE);
        }else{
            rl_empty.setVisibility(View.GONE);
            rl_account.setVisibility(View.VISIBLE);
            if(account.id == 0){//微信
                img_pay.setImageResource(R.drawable.module_wx_2x);
                tv_pay_type.setText("微信");
                tv_pay_account.setText("微信账号 "+account.name);
            }else{
                img_pay.setImageResource(R.drawable.module_alipay);
                tv_pay_type.setText("支付宝");
                tv_pay_account.setText("支付宝账号 "+account.account);
            }
        }
    }

    @Override
    public void loadData() {
        appointer.user_getCashOutInfo();
        // The request only gets enqueued here, so the empty panel shows until a response selects
        // an account.
        setPayAccount(null);
    }

    public void respCashoutInfo(CashOutInfoVo info) {
        if(info ==null){
            return;
        }
        // Runs first so the balance and mCashOutInfoVo are set before the account path starts.
        respReturnCnt(info);
        PayAccountVo wxAccountVo =null;
        if(mType==1){
            // A WeChat account counts as bound only when its openId is non-empty; caching it in
            // mWeChatInfoVo makes later beginWxLogin calls return early.
            if(info.weChatInfoVo!=null&&!TextUtils.isEmpty(info.weChatInfoVo.openId)){
                mWeChatInfoVo = info.weChatInfoVo;
                PayAccountVo accountVo = new PayAccountVo();
                accountVo.name = info.weChatInfoVo.nickname;
                accountVo.openId = info.weChatInfoVo.openId;
                accountVo.account  = "微信账号";
                wxAccountVo = accountVo;
                setPayAccount(accountVo);
            }else{
                beginWxLogin(false);
            }
        }else if(mType==2) {
            appointer.user_findAliPayAccountList(null);
        }
        if(mType==1 && wxAccountVo==null){
            return;
        }
    }

    /**
     * In mType 1, only the first type-1 entry becomes the WeChat account, and the method stops if
     * there is none. In mType 2, the loop never matches, so null is passed and the Alipay list is
     * used unchanged.
     */
    public void respThreeList(List<ThreeLgnVo> result) {
        PayAccountVo wxAccountVo = null;
        for (ThreeLgnVo vo : result) {
            if(vo.type == 1&&mType==1){
                PayAccountVo accountVo = new PayAccountVo();
                accountVo.name = vo.threeNickname;
                accountVo.account = "微信账号";
                wxAccountVo = accountVo;
                break;
            }
        }
        if(mType==1 && wxAccountVo==null){
            return;
        }
        appointer.user_findAliPayAccountList(wxAccountVo);
    }

    public void respPayAccountList(List<PayAccountVo> result) {
        // The first entry is selected. A null or empty list opens the account manager instead,
        // whose choice comes back in onActivityResult.
        if(result!=null && result.size()>0){
            setPayAccount(result.get(0));
        }else{
            AppPageDispatch.beginCashMgrActivity(this,100);
        }
    }

    public void respReturnCnt(CashOutInfoVo info) {
        mCashOutInfoVo = info;
        //可提现金额
        tv_cashQuota.setText("本次可提现￥"+info.balance);
    }

    public void respCash(int cashWay, String name, String account, String fee) {
        AppPageDispatch.beginCashResultActivity(getBaseActivity(),cashWay, name, account, fee);
        // Finishing the host activity after launching the result page removes the form from the
        // back stack.
        getBaseActivity().finish();
    }

    public void beginWxLogin(final boolean isBalance){
        // Both callers in this class pass false, so the authorization runs unless mWeChatInfoVo is
        // already set.
        if(isBalance){
            return;
        }
        if(mWeChatInfoVo!=null){
            return;
        }
        UmengSocialUtil.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                showProgress();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if(data==null){
                    return;
                }
                // Each value falls back to a second key when the first is empty, because the
                // returned map may use either naming.
                String uid = data.get("uid");//微信用户id
                if(TextUtils.isEmpty(uid)){
                    uid = data.get("unionid");//微信用户id
                }
                String uidThree = data.get("openid");//微信第三方 id
                String token = data.get("accessToken");
                if(TextUtils.isEmpty(token)){
                    token = data.get("access_token");
                }
                String nickName = data.get("name");//微信昵称
                if(TextUtils.isEmpty(nickName)){
                    nickName = data.get("screen_name");//微信昵称
                }
                String iconUrl = data.get("iconurl");//微信头像 Url
                if(TextUtils.isEmpty(iconUrl)){
                    iconUrl = data.get("profile_image_url");//微信头像 Url
                }

                // The account carries the WeChat nickname and openid, with a fixed label in
                // account.
                final PayAccountVo accountVo = new PayAccountVo();
                accountVo.name = nickName;
                accountVo.openId = uidThree;
                accountVo.account  = "微信账号";

                // 在主线程显示账号
                getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setPayAccount(accountVo);
                    }
                });
            }


            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable err) {
                showToast(err.getMessage());
                dismissProgress();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                dismissProgress();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK is handled. The chosen account arrives as the
        // Serializable extra "PayAccountVo", and if the extras or that key are missing, the
        // current selection stays unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                Serializable s = bundle.getSerializable("PayAccountVo");
                if (s != null) {
                    PayAccountVo payAccountVo = (PayAccountVo) s;
                    setPayAccount(payAccountVo);
                }
            }
        }
    }

}
