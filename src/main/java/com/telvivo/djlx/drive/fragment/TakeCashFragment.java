/*
 * Drives a cash-withdrawal screen whose chosen account lives in mPayAccountVo, written only by
 * setPayAccount. loadData asks the appointer for cash-out info and clears the account;
 * respCashoutInfo stores the balance and, depending on mType, shows a bound WeChat account, starts
 * WeChat authorization, or requests Alipay accounts. Account lists, the account manager's result
 * and WeChat authorization all feed setPayAccount. Each edit of the amount recomputes a 1% fee,
 * and submit validates before calling appointer.user_cash.
 */
package com.telvivo.djlx.drive.fragment;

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
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.fragment.appointer.TakeCashAppointer;
import com.telvivo.djlx.drive.model.CashOutInfoVo;
import com.telvivo.djlx.drive.model.PayAccountVo;
import com.telvivo.djlx.drive.model.ThreeLgnVo;
import com.telvivo.djlx.drive.umeng.UmengSocialUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TakeCashFragment extends BaseFragment {
    private EditText et_money;

    public static TakeCashFragment newInstance() {
        TakeCashFragment fragment = new TakeCashFragment();
        return fragment;
    }

    private TakeCashAppointer appointer=new TakeCashAppointer(this);
    private TextView tv_pay_type;
    private TextView tv_pay_account;
    private ImageView img_pay;
    private TextView tv_cashQuota;
    private TextView tv_sxf;
    private TextView tv_submit;
    //提现的类型 1微信-- 2 支付宝
    private int mType;
    private PayAccountVo mPayAccountVo;
    private CashOutInfoVo.WeChatInfoVoBean mWeChatInfoVo;
    private CashOutInfoVo mCashOutInfoVo;
    private RelativeLayout rl_empty;
    private RelativeLayout rl_account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once from the hosting activity's intent, defaulting to 2 (Alipay) when "key_type"
        // is absent; the click handlers and respCashoutInfo do nothing for values other than 1 and
        // 2.
        mType=getBaseActivity().getIntent().getIntExtra("key_type",2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_take_cash, container, false), savedInstanceState);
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
        // Both rows share one action: WeChat mode re-runs authorization, which does nothing once a
        // bound WeChat account is known, and Alipay mode opens the account manager with request
        // code 100, read back in onActivityResult.
        rl_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType==1){
                    beginWxLogin(false);
                }else if (mType==2){
                    AppPageDispatch.beginCashMgrActivity(TakeCashFragment.this,100);
                }
            }
        });

        rl_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType==1){
                    beginWxLogin(false);
                }else if (mType==2){
                    AppPageDispatch.beginCashMgrActivity(TakeCashFragment.this,100);
                }
            }
        });

        Views.find(view,R.id.tv_all_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCashOutInfoVo==null){
                    return;
                }
                et_money.setText(mCashOutInfoVo.balance+"");
            }
        });
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String money = et_money.getText().toString();
                // The fee is 1% of the entered amount: if DateUtil.isFloat yields 200 for the
                // text, 2.0 goes to F.getFormatPrice.
                float price = DateUtil.isFloat(money) * 0.01f;
                tv_sxf.setText("手续费¥" + F.getFormatPrice(price));
            }
        });
        tv_submit = (TextView) Views.find(view, R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure in this order: no account, empty amount, info
                // not loaded (silent), amount above balance, amount under 10. With a balance of
                // 50, entering 60 gives the insufficient-balance toast and entering 5 the minimum
                // toast.
                if (mPayAccountVo==null){
                    showToastCustom("请选择账号");
                    return;
                }
                String money = et_money.getText().toString();
                if (TextUtils.isEmpty(money)){
                    showToastCustom("请填写金额");
                    return;
                }
                if (mCashOutInfoVo==null){
                    return;
                }
                if (DateUtil.isFloat(mCashOutInfoVo.balance)<DateUtil.isFloat(money)){
                    showToastCustom("余额不足");
                    return;
                }
                if (DateUtil.isFloat(money)<10){
                    showToastCustom("提现不能低于10元");
                    return;
                }
                // An id of 0 is what setPayAccount displays as WeChat, so it is sent as type 1 and
                // any other id as 2.
                appointer.user_cash(mPayAccountVo.id==0?1:2,money,mPayAccountVo.name,mPayAccountVo.account);
            }
        });

    }
    /**
     * Null shows the empty row and hides the account row, otherwise the reverse, rendering id 0 as
     * WeChat by nickname and any other id as Alipay by account. It touches views, so
     * beginWxLogin's callback posts it to the UI thread.
     */
    public void setPayAccount(PayAccountVo payAccountVo){
        mPayAccountVo=payAccountVo;
        if (mPayAccountVo==null) {
            rl_empty.setVisibility(View.VISIBLE);
            rl_account.setVisibility(View.GONE);
        }else {
            rl_empty.setVisibility(View.GONE);
            rl_account.setVisibility(View.VISIBLE);
            if (mPayAccountVo.id==0) {
                img_pay.setImageResource(R.drawable.module_wx_2x);
                tv_pay_type.setText("微信");
                tv_pay_account.setText("微信账号 " + mPayAccountVo.name);
            }else {
                img_pay.setImageResource(R.drawable.module_alipay);
                tv_pay_type.setText("支付宝");
                tv_pay_account.setText("支付宝账号 " + mPayAccountVo.account);
            }
        }
    }

    @Override
    public void loadData() {
        appointer.user_getCashOutInfo();//获取基本提现数据
        setPayAccount(null);
    }
    /**
     * The balance is stored before any account is resolved, so submit and the all-cash button can
     * use it even if no account follows.
     */
    public void respCashoutInfo(CashOutInfoVo cashOutInfoVo) {
        if (cashOutInfoVo==null){
            return;
        }
            respReturnCnt(cashOutInfoVo);
            PayAccountVo payAccountVo=null;

            if (mType==1){
                // A non-empty openId counts as a bound WeChat account and is shown at once; it
                // also sets mWeChatInfoVo, which stops later authorization prompts.
                if (cashOutInfoVo.weChatInfoVo!=null&& !TextUtils.isEmpty(cashOutInfoVo.weChatInfoVo.openId)){
                    mWeChatInfoVo=cashOutInfoVo.weChatInfoVo;
                    payAccountVo=new PayAccountVo();
                    payAccountVo.name=cashOutInfoVo.weChatInfoVo.nickname;
                    payAccountVo.openId=cashOutInfoVo.weChatInfoVo.openId;
                    payAccountVo.account="微信账号";
                    setPayAccount(payAccountVo);
                }else {
                beginWxLogin(false);//微信未绑定时先授权获取信息
                }
            }else if (mType==2){
                appointer.user_findAliPayAccountList(null);//获取默认的支付宝账号
            }
            if (mType==1&&payAccountVo==null){
            }
    }


    /**
     * Only in WeChat mode is the first type-1 entry turned into a WeChat account, and WeChat mode
     * with none stops here; any other mode requests the Alipay list with a null account.
     */
    public void respThreeList(List<ThreeLgnVo> vos) {//返回的本地微信支付数据，
        PayAccountVo payAccountVo=null;
        for (ThreeLgnVo threeLgnVo:vos) {
            if (threeLgnVo.type==1&&mType==1){
                payAccountVo=new PayAccountVo();
                payAccountVo.name=threeLgnVo.threeNickname;
                payAccountVo.account="微信账号";
                break;
            }
        }
        if (mType==1&&payAccountVo==null){
            return;
        }
        appointer.user_findAliPayAccountList(payAccountVo);
    }
    public void respPayAccountList(List<PayAccountVo> payAccountVos) {
        // The first entry becomes the selection; a null or empty list opens the account manager
        // with request code 100 instead.
        if (payAccountVos!=null&&payAccountVos.size()>0) {
            setPayAccount(payAccountVos.get(0));
        }else {
            //跳转到管理账号
            AppPageDispatch.beginCashMgrActivity(TakeCashFragment.this,100);
        }
    }



    /**
     * Keeps the info for balance checks and the all-cash button, and shows the balance as this
     * withdrawal's quota.
     */
    public void respReturnCnt(CashOutInfoVo cashOutInfoVo) {
        mCashOutInfoVo=cashOutInfoVo;
        tv_cashQuota.setText("本次可提现￥"+cashOutInfoVo.balance);
    }

    /**
     * Opens the result page with the given values, then finishes the hosting activity so back does
     * not return to this form.
     */
    public void respCash(int type, String account,String date,String icon) {
        AppPageDispatch.beginCashResultActivity(getBaseActivity(),type,account,date,icon);
        getBaseActivity().finish();
    }


    /**
     * The skip flag or an already bound WeChat account return early; otherwise Umeng fetches
     * WeChat platform info, showing progress when it starts.
     */
    public void beginWxLogin(boolean skip){
        if (skip){//如果需要忽略登录
            return;
        }
        if (mWeChatInfoVo!=null){//如果跳转过来之前已经绑定账号了，就不在弹框
            return;
        }
        UmengSocialUtil.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                showProgress();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {//微信登录完成
                // Each value is read from one key and tries a second key when the first is empty.
                if (data == null)
                    return;
                LogUtil.D(data.keySet().toString());

                String openId = "";
                openId = data.get("uid");
                if (TextUtils.isEmpty(openId))
                    openId = data.get("unionid");
                openId=data.get("openid");
                String accessToken = "";
                accessToken = data.get("accessToken");
                if (TextUtils.isEmpty(accessToken))
                    accessToken = data.get("access_token");
                String nickname = "";
                nickname = data.get("name");
                if (TextUtils.isEmpty(nickname))
                    nickname = data.get("screen_name");
                String headImg = "";
                headImg = data.get("iconurl");
                if (TextUtils.isEmpty(headImg))
                    headImg = data.get("profile_image_url");
                final PayAccountVo payAccountVo=new PayAccountVo();
                payAccountVo.name=nickname;
                payAccountVo.openId=openId;
                payAccountVo.account="微信账号";

                // setPayAccount changes views, so it is run through runOnUiThread rather than on
                // whatever thread delivers this callback.
                getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setPayAccount(payAccountVo);
                    }
                });

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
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
        // Only request code 100 with RESULT_OK is handled; the chosen account arrives as a
        // Serializable extra under "PayAccountVo" and replaces the current selection.
        if (requestCode==100&&resultCode==Activity.RESULT_OK){
            Bundle bundle = data.getExtras();
            if (bundle!=null){
                Serializable payAccountVo = bundle.getSerializable("PayAccountVo");
                if (payAccountVo!=null){
                    setPayAccount((PayAccountVo) payAccountVo);
                }
            }
        }
    }
}
