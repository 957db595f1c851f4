/*
 * Shows an existing partner application identified by the activity intent's "key_id" extra and
 * lets the user pay for it. loadData requests the detail. respPartnerApplyDetail fills the views
 * and copies type, fees, address and pay way into fields. When status is 2, the pay button opens a
 * bottom dialog that launches the payment screen with request code 200. A successful payment event
 * whose object is 1 shows a result popup, and closing that popup finishes the activity. The fields
 * set here also feed submit, which posts a PartnerApplyBean. respPartnerApply starts a screen with
 * request code 100, and onActivityResult turns its comma-separated "key_name" result into an
 * address.
 */
package com.telvivo.djlx.drive.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.dialog.PayTypeBottomDialog;
import com.telvivo.djlx.drive.dialog.TravelCustomResultPopup;
import com.telvivo.djlx.drive.event.EventPayResult;
import com.telvivo.djlx.drive.fragment.appointer.FranchiserSignAppointer;
import com.telvivo.djlx.drive.model.AddressVO;
import com.telvivo.djlx.drive.model.ParticipateFeeVo;
import com.telvivo.djlx.drive.model.PartnerApplyBean;
import com.telvivo.djlx.drive.model.PartnerApplyDetailVo;
import com.telvivo.djlx.drive.model.PayTypeBean;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FranchiserSignFragment extends BaseFragment {
    private FranchiserSignAppointer appointer = new FranchiserSignAppointer(this);
    private LinearLayout ll_all_rank, ll_title_tab, ll_pay, ll_pay_type;
    private TextView tv_type_name, tv_district, tv_deposit, tv_participation_fee, tv_name_company, tv_type_company,
            tv_address, tv_phone, tv_name, tv_paytype, tv_email, tv_remark;
    private int mPage;
    private int mPageSize = 30;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * Labels for franchise types: type n is shown as typeArr[n - 1], so valid types run from 1 to
     * 5.
     */
    private String[] typeArr = new String[]{"城市合伙人", "门店合伙人", "云店A级合伙人", "云店B级合伙人", "云店C级合伙人"};
    /**
     * Selected franchise type, 1-based. It is replaced by the detail's type and by picks in
     * showTypeDialog.
     */
    private int mType = 1;
    private int mTypePay = 1;//1微信，2支付宝
    /**
     * Franchise location that submit requires. It is filled from the detail response or from the
     * request-100 result.
     */
    private AddressVO mAddr;
    /**
     * Fees for the current type. submit refuses to run while this is null.
     */
    private ParticipateFeeVo mParticipateFeeVo;
    private View ll_name_address, ll_name_company, ll_district;
    private Button btn_submit;
    /**
     * Loaded detail. submit copies email, phone, remark and createTime from it, so submit needs
     * the detail response to have arrived first.
     */
    private PartnerApplyDetailVo mPartnerApplyDetailVo;
    private int partnerApplyId;
    private int status;

    public static FranchiserSignFragment newInstance() {
        FranchiserSignFragment fragment = new FranchiserSignFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id defaults to 0 when the extra is missing, and that 0 is what loadData then
        // requests.
        partnerApplyId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
        status = getBaseActivity().getIntent().getIntExtra("key_type", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_franchiser_sign, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        ll_title_tab = Views.find(rootView, R.id.ll_title_tab);
        ll_title_tab.setBackgroundResource(0);
        int height = QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity());
        ll_title_tab.setPadding(0, height, 0, 0);
        Views.find(rootView, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        tv_type_name = Views.find(rootView, R.id.tv_type_name);
        tv_district = Views.find(rootView, R.id.tv_district);
        tv_deposit = Views.find(rootView, R.id.tv_deposit);
        tv_participation_fee = Views.find(rootView, R.id.tv_participation_fee);

        tv_name_company = Views.find(rootView, R.id.tv_name_company);
        tv_type_company = Views.find(rootView, R.id.tv_type_company);
        tv_address = Views.find(rootView, R.id.tv_address);
        tv_phone = Views.find(rootView, R.id.tv_phone);
        tv_name = Views.find(rootView, R.id.tv_name);
        tv_paytype = Views.find(rootView, R.id.tv_paytype);
        tv_email = Views.find(rootView, R.id.tv_email);
        tv_remark = Views.find(rootView, R.id.tv_remark);
        ll_name_address = Views.find(rootView, R.id.ll_name_address);
        ll_name_address.setVisibility(View.GONE);
        ll_name_company = Views.find(rootView, R.id.ll_name_company);
        ll_district = Views.find(rootView, R.id.ll_district);
        ll_district.setVisibility(View.GONE);
        ll_pay_type = Views.find(rootView, R.id.ll_pay_type);
        ll_pay_type.setVisibility(View.GONE);
        ll_pay = Views.find(rootView, R.id.ll_pay);
        ll_pay.setVisibility(View.GONE);
        btn_submit = Views.find(rootView, R.id.btn_submit);

    }


    private void showPaywayDialog() {
        String[] paytypeArr = new String[]{"微信", "支付宝"};
        new XPopup.Builder(getContext()).asCenterList("支付方式", paytypeArr,
                new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        tv_paytype.setText(text);
                        mTypePay = position + 1;
                    }
                })
                .show();
    }


    @Override
    public void loadData() {
        appointer.user_partnerApplyDetail(partnerApplyId);
    }

    /**
     * Picking a type clears the stored fee and shows "--" placeholders before requesting new fees.
     * Until respParticipateFee returns, submit stops at its fee check, so an old fee is never sent
     * with a new type.
     */
    private void showTypeDialog() {
        new XPopup.Builder(getContext()).asCenterList("加盟类型", typeArr,
                new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        tv_type_name.setText(text);
                        // List positions are 0-based, so the first entry becomes type 1.
                        mType = position + 1;
                        mParticipateFeeVo = null;
                        tv_deposit.setText("--元");
                        tv_participation_fee.setText("--元/年");
                        appointer.getParticipateFee(mType);
                    }
                })
                .show();
    }

    //user_partnerApply申请加盟
    public void submit() {
        // The fee check comes before the address check, so with neither set only the fee message
        // is shown.
        PartnerApplyBean bean = new PartnerApplyBean();
        bean.type = mType;
        if (mParticipateFeeVo == null) {
            showToastCustom("请选择加盟类型");
            return;
        }
        // Total price is the deposit plus the participation fee, each passed through
        // DateUtil.isFloat before adding.
        bean.totalPrice = DateUtil.isFloat(mParticipateFeeVo.deposit) + DateUtil.isFloat(mParticipateFeeVo.participationFee);
        if (mAddr == null) {
            showToastCustom("加盟地");
            return;
        }
        bean.province = mAddr.province;
        bean.city = mAddr.city;
        bean.district = mAddr.district;
        bean.street = mAddr.street;
        bean.email = mPartnerApplyDetailVo.email;
        bean.payWay = mTypePay;
        bean.phone = mPartnerApplyDetailVo.phone;
        bean.remark = mPartnerApplyDetailVo.remark;
        bean.createTime = mPartnerApplyDetailVo.createTime;
        appointer.user_partnerApply(bean);
    }

    /**
     * The popup ignores outside touches but can be closed with back. Every dismissal, however
     * caused, finishes the hosting activity and leaves the page.
     */
    public void showTravelCustomResultDialog() {
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .setPopupCallback(new SimpleCallback() {
                    //监听弹窗状态的接口。
                    @Override
                    public void onShow(BasePopupView popupView) {
                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        getBaseActivity().finish();
                    }

                })
                .asCustom(new TravelCustomResultPopup(getBaseActivity(), "title", new TravelCustomResultPopup.OnTravelCustomResultListener() {
                    @Override
                    public boolean onClick(View view) {
                        view.getId();
                        return false;
                    }
                }))
                .show();
    }


    /**
     * Stores the fee object so submit can proceed, and shows deposit in yuan and participation fee
     * in yuan per year.
     */
    public void respParticipateFee(ParticipateFeeVo mParticipateFeeVo) {
        this.mParticipateFeeVo = mParticipateFeeVo;
        tv_deposit.setText(mParticipateFeeVo.deposit + "元");
        tv_participation_fee.setText(mParticipateFeeVo.participationFee + "元/年");
    }

    public void respPartnerApply() {
        // Launched for result with request code 100, which onActivityResult handles.
        AppPageDispatch.beginPayTypeActivity(this, null, 100);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful request-100 result is used, and a missing extras bundle is ignored.
        // "key_name" is expected to hold "province,city,district" with an optional fourth street
        // part. For example, "A,B,C" gives street "", and "A,B,C,D" gives street "D".
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras == null) {
                return;
            }
            String key_name = extras.getString("key_name");
            String[] strs = key_name.split(",");
            mAddr = new AddressVO();
            mAddr.province = strs[0];
            mAddr.city = strs[1];
            mAddr.district = strs[2];
            mAddr.street = strs.length < 4 ? "" : strs[3];
            tv_district.setText(mAddr.province + mAddr.city + mAddr.district + mAddr.street);
        }
    }

    /**
     * A null response changes nothing. Otherwise this method overwrites type, fee, address and pay
     * way, so later submit calls use the server's values unless the user changes them.
     */
    public void respPartnerApplyDetail(PartnerApplyDetailVo result) {
        if (result == null) {
            return;
        }
        mPartnerApplyDetailVo = result;
        int type = AccountUtil.getInstance().getUserType();
        // The name and address row is shown only for account user type 0 or 1.
        if (type == 1 || type == 0) {
            ll_name_address.setVisibility(View.VISIBLE);
        } else {
            ll_name_address.setVisibility(View.GONE);
        }
        // Only status 2 shows the payment section and turns the button into a pay button. The
        // price is recomputed from the detail's deposit and fee at click time.
        if (result.status == 2) {
            ll_pay.setVisibility(View.VISIBLE);
            btn_submit.setEnabled(true);
            btn_submit.setText("立即支付");
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    float price = DateUtil.isFloat(result.deposit) + DateUtil.isFloat(result.participationFee);
                    showPayTypeDialog(result.partnerApplyId, "" + price);
                }
            });
        }
        mType = result.type;
        // Types 3 and above are the cloud-store tiers in typeArr, so the label switches from
        // company name to store name.
        tv_type_company.setText(mType >= 3 ? "云店名称" : "公司名称");
        tv_type_name.setText(typeArr[mType - 1]);
        mParticipateFeeVo = new ParticipateFeeVo();
        mParticipateFeeVo.type = mType;
        mParticipateFeeVo.deposit = result.deposit;
        mParticipateFeeVo.participationFee = result.participationFee;
        tv_deposit.setText(result.deposit + "元");
        tv_participation_fee.setText(result.participationFee + "元/年");
        mAddr = new AddressVO();
        mAddr.province = result.province;
        mAddr.city = result.city;
        mAddr.district = result.district;
        mAddr.street = result.street;
        tv_district.setText(mAddr.province + mAddr.city + mAddr.district + mAddr.street);
        // The location row hides when province is empty, even though the text was already set.
        ll_district.setVisibility(TextUtils.isEmpty(mAddr.province) ? View.GONE : View.VISIBLE);

        tv_name_company.setText(result.companyName);
        ll_name_company.setVisibility(TextUtils.isEmpty(result.companyName) ? View.GONE : View.VISIBLE);
        tv_address.setText(result.address);
        tv_name.setText(result.name);
        tv_phone.setText(result.phone);
        tv_email.setText(result.email);
        tv_remark.setText(result.remark);
        // Pay way 1 is WeChat, and any other value is shown as Alipay. mTypePay keeps the raw
        // value.
        tv_paytype.setText(result.payWay == 1 ? "微信支付" : "支付宝");
        mTypePay = result.payWay;


    }

    /**
     * The dialog shows the price prefixed with a yuan sign. The Alipay row sends pay way 2 and the
     * WeChat row sends 1, matching mTypePay's convention. Both launch the payment screen with
     * request code 200, which onActivityResult does not handle. Completion arrives through
     * onEventBusListener instead.
     */
    public void showPayTypeDialog(int partnerApplyId, String actualPrice) {
        PayTypeBottomDialog alert = new PayTypeBottomDialog();
        alert.show(getChildFragmentManager(), null);
        alert.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {//供弹框展示时,初始化弹框布局的数据
                TextView tv_price = Views.find((Dialog) dialog, R.id.tv_price);
                tv_price.setText(" ￥" + actualPrice);
            }
        });
        alert.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int position) {//弹框上的控件点击事件回调
                if (view.getId() == R.id.ll_ali) {
                    AppPageDispatch.beginPayTypeActivity(
                            FranchiserSignFragment.this,
                            PayTypeBean.getJoinOrder(partnerApplyId, 2),
                            200);
                } else if (view.getId() == R.id.ll_wx) {
                    AppPageDispatch.beginPayTypeActivity(
                            FranchiserSignFragment.this,
                            PayTypeBean.getJoinOrder(partnerApplyId, 1), 200);
                }
            }
        });
    }

    /**
     * Runs on the main thread so it can show the popup. Only a "Success" event whose object
     * converts through DateUtil.isInteger to 1 shows the result popup. Other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayResult mResult) {
        if (mResult.getType().equals("Success")) {
            int period = DateUtil.isInteger(mResult.getObject().toString());
            if (period == 1) {
                showTravelCustomResultDialog();
            }
        }
    }
}
