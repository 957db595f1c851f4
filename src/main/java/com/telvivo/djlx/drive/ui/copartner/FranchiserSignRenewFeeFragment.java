/*
 * Shows a partner-application renewal screen. loadData requests the detail for the application id
 * taken from the host intent, and respPartnerApplyDetail fills the views from that detail. It also
 * keeps the detail and rebuilds the fee and address state that submit() and the pay button read.
 * Only an application with status 4 gets a working button: the last three partner types must
 * accept a cooperation notice and then pay through PayTypeBottomDialog, while other types send a
 * renewal request. The public resp* methods apply server results to the fields and views, and a
 * successful payment arrives as an EventPayResult whose success popup closes the activity when
 * dismissed.
 */
package com.telvivo.djlx.drive.ui.copartner;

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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.AddressVO;
import com.telvivo.djlx.drive.model.bean.BaseInfoVo;
import com.telvivo.djlx.drive.model.bean.ParticipateFeeVo;
import com.telvivo.djlx.drive.model.bean.PartnerApplyBean;
import com.telvivo.djlx.drive.model.bean.PartnerApplyDetailVo;
import com.telvivo.djlx.drive.model.bean.PayTypeBean;
import com.telvivo.djlx.drive.model.event.EventPayResult;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.MessageAlertPopup;
import com.telvivo.djlx.drive.ui.dialog.PaySuccessPopup;
import com.telvivo.djlx.drive.ui.dialog.PayTypeBottomDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 续费申请
 */
public class FranchiserSignRenewFeeFragment extends DriveBaseFragment {

    private CheckBox ckb_protocol;
    private LinearLayout ll_pay;
    private FranchiserSignRenewFeeAppointer appointer = new FranchiserSignRenewFeeAppointer(this);
    private LinearLayout ll_title_tab;
    private TextView tv_type_name;
    private TextView tv_deposit;
    private TextView tv_participation_fee;
    private TextView tv_type_company;
    private TextView tv_address;
    private TextView tv_phone;
    private TextView tv_name;
    private TextView tv_name_company;
    private LinearLayout ll_pay_type;
    private TextView tv_email;
    private TextView tv_remark;
    private TextView tv_paytype;
    private Button btn_submit;
    private TextView tv_protocol;

    private int mPage;
    private int mPageSize = 30;
    private View ll_name_address, ll_name_company;
    private View ll_district;
    private View ll_fee;
    private TextView tv_district;
    private LinearLayout ll_all_rank;
    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * Indexed with mType - 1, so type 1 is the first entry; types 3 and above are the last three
     * entries, which get the fee row, the store-name label and the notice step.
     */
    private String[] typeArr = {"城市合伙人", "门店合伙人", "云店A级合伙人", "云店B级合伙人", "云店C级合伙人"};
    /**
     * 1-based partner type, replaced by the server's type in respPartnerApplyDetail or by a pick
     * in showTypeDialog.
     */
    private int mType = 1;
    /**
     * Pay-way code: 1 for the first option of showPaywayDialog and 2 for the second, the same
     * codes passed to PayTypeBean.getJoinAgainOrder for ll_wx and ll_ali.
     */
    private int mTypePay = 1;
    /**
     * Null means no fee is known yet, and submit() stops with a toast until it is set.
     */
    private ParticipateFeeVo mParticipateFeeVo;
    private BaseInfoVo mBaseInfoVo;
    private int partnerApplyId;
    private int status;

    public static FranchiserSignRenewFeeFragment newInstance() {
        FranchiserSignRenewFeeFragment fragment = new FranchiserSignRenewFeeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras default to 0 when absent; partnerApplyId is the id that loadData asks the
        // appointer for.
        partnerApplyId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
        status = getBaseActivity().getIntent().getIntExtra("key_type", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_franchiser_sign_renew_fee, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        ll_title_tab = Views.find(rootView, R.id.ll_title_tab);
        // Clears the title bar background and pads its top by the status bar height so the bar's
        // content sits below the status bar.
        ll_title_tab.setBackgroundResource(0);
        ll_title_tab.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity()), 0, 0);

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

        // These sections start hidden; respPartnerApplyDetail makes them visible according to the
        // loaded application.
        ll_name_address = Views.find(rootView, R.id.ll_name_address);
        ll_name_address.setVisibility(View.GONE);
        ll_name_company = Views.find(rootView, R.id.ll_name_company);
        ll_district = Views.find(rootView, R.id.ll_district);
        ll_district.setVisibility(View.GONE);
        ll_fee = Views.find(rootView, R.id.ll_fee);
        ll_pay_type = Views.find(rootView, R.id.ll_pay_type);
        ll_pay_type.setVisibility(View.GONE);
        ll_pay = Views.find(rootView, R.id.ll_pay);
        ll_pay.setVisibility(View.GONE);
        btn_submit = Views.find(rootView, R.id.btn_submit);
        ll_protocol = Views.find(rootView, R.id.ll_protocol);
        ll_protocol.setVisibility(View.GONE);
        ckb_protocol = Views.find(rootView, R.id.ckb_protocol);
        tv_protocol = Views.find(rootView, R.id.tv_protocol);
        tv_phone_hot = Views.find(rootView, R.id.tv_phone_hot);
        tv_phone_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hotline is read again on each click, so the dialled number follows
                // AccountUtil's current value rather than the text set on the label below.
                String phoneHotLine = AccountUtil.getInstance().getPhoneHotLine();
                AppPageDispatch.beginCallPhoneDialActivity(getContext(), phoneHotLine);
            }
        });
        tv_phone_hot.setText("咨询服务热线：" + AccountUtil.getInstance().getPhoneHotLine());
    }

    private void showPaywayDialog() {
        // Lets the user pick a pay way from a centred list and records it as a pay-way code.
        new XPopup.Builder(getContext())
                .asCenterList("支付方式", new String[]{"微信", "支付宝"},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                tv_paytype.setText(text);
                                // List position 0 becomes pay-way 1 and position 1 becomes 2.
                                mTypePay = position + 1;
                            }
                        }).show();
    }

    private View ll_protocol;
    private TextView tv_phone_hot;

    @Override
    public void loadData() {
        // partnerApplyId is 0 when the intent carried no key_id.
        appointer.user_partnerApplyDetail(partnerApplyId);
    }

    public void respBaseInfo(BaseInfoVo result) {
        // Holds the notice content that the tv_protocol link opens; until it is stored, that link
        // does nothing.
        mBaseInfoVo = result;
    }

    private void showTypeDialog() {
        new XPopup.Builder(getContext())
                .asCenterList("加盟类型", typeArr,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                tv_type_name.setText(text);
                                // Changing the type drops the old fee and shows placeholders, so
                                // submit() rejects the form until respParticipateFee stores the
                                // fee for the new type.
                                mType = position + 1;
                                mParticipateFeeVo = null;
                                tv_deposit.setText("--元");
                                tv_participation_fee.setText("--元/年");
                                appointer.getParticipateFee(mType);
                            }
                        }).show();
    }

    public void submit() {
        PartnerApplyBean mPartnerApplyBean = new PartnerApplyBean();
        mPartnerApplyBean.type = mType;
        // The fee check comes before the address check, so a missing fee is reported first.
        if (mParticipateFeeVo == null) {
            showToastCustom("请选择加盟类型");
            return;
        }
        // The total is the deposit plus the yearly fee, each converted with DateUtil.isFloat; if
        // these give 1000 and 500, totalPrice is 1500.0.
        mPartnerApplyBean.totalPrice = DateUtil.isFloat(mParticipateFeeVo.deposit) + DateUtil.isFloat(mParticipateFeeVo.participationFee);
        if (mAddr == null) {
            showToastCustom("加盟地");
            return;
        }
        mPartnerApplyBean.province = mAddr.province;
        mPartnerApplyBean.city = mAddr.city;
        mPartnerApplyBean.district = mAddr.district;
        mPartnerApplyBean.street = mAddr.street;
        // Email, phone, remark and creation time come from the loaded detail, so submit() needs
        // respPartnerApplyDetail to have stored mPartnerApplyDetailVo first.
        mPartnerApplyBean.email = mPartnerApplyDetailVo.email;
        mPartnerApplyBean.payWay = mTypePay;
        mPartnerApplyBean.phone = mPartnerApplyDetailVo.phone;
        mPartnerApplyBean.remark = mPartnerApplyDetailVo.remark;
        mPartnerApplyBean.createTime = mPartnerApplyDetailVo.createTime;
        appointer.user_partnerApply(mPartnerApplyBean);
    }

    public void showTravelCustomResultDialog() {
        // Outside touches cannot close this popup, so it closes by back press or by code, and
        // either way onDismiss finishes the activity.
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {

                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        //success
                        getBaseActivity().finish();
                    }
                })
                .asCustom(new PaySuccessPopup(getBaseActivity(), "支付成功",
                        new PaySuccessPopup.OnPaySuccessListener() {
                            @Override
                            public boolean onClick(View v) {
                                switch (v.getId()) {

                                }
                                return false;
                            }
                        }))
                .show();
    }

    public void respParticipateFee(ParticipateFeeVo result) {
        mParticipateFeeVo = result;
        // Storing the result lets submit() pass its fee check.
        tv_deposit.setText(mParticipateFeeVo.deposit + "元");
        tv_participation_fee.setText(mParticipateFeeVo.participationFee + "元/年");
    }

    public void respPartnerApply() {
        // Opens the pay-type screen with no bean and request code 100; an OK result on that code
        // is parsed in onActivityResult.
        AppPageDispatch.beginPayTypeActivity(this, null, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    // Without extras the address stays as it was.
                    if (null == extras) return;
                    String key_name = extras.getString("key_name");
                    // key_name must hold at least three comma-separated parts: "A,B,C" gives
                    // street "", "A,B,C,D" gives street "D", and parts after the fourth are
                    // ignored.
                    String[] names = key_name.split(",");
                    mAddr = new AddressVO();
                    mAddr.province = names[0];
                    mAddr.city = names[1];
                    mAddr.district = names[2];
                    mAddr.street = names.length < 4 ? "" : names[3];
                    tv_district.setText(mAddr.province + mAddr.city + mAddr.district + mAddr.street);
                }
                break;

            default:
                break;
        }

    }

    private AddressVO mAddr;
    private PartnerApplyDetailVo mPartnerApplyDetailVo;

    public void respPartnerApplyDetail(PartnerApplyDetailVo result) {
        // A null detail leaves every view and field unchanged.
        if (result == null) return;
        // Reset first so that a repeated call for a type below 3 hides the notice row shown by an
        // earlier call.
        ll_protocol.setVisibility(View.GONE);
        mPartnerApplyDetailVo = result;
        mType = result.type;

        ll_name_address.setVisibility(View.VISIBLE);
        // Only status 4 shows the pay section, enables the button and sets its text and click
        // listener here.
        if(result.status == 4){
            ll_pay.setVisibility(View.VISIBLE);
            btn_submit.setEnabled(true);

            // Types 3 and above must tick the notice checkbox and pay; other types send a renewal
            // request instead.
            if(mType >= 3){
                ll_protocol.setVisibility(View.VISIBLE);
                ckb_protocol.setVisibility(View.VISIBLE);
                tv_protocol.setText("《“示例旅行”云店合伙人合作须知》");
                tv_protocol.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBaseInfoVo == null) return;
                        AppPageDispatch.beginAgentWebX5Activity(getBaseActivity(), "合作须知", mBaseInfoVo.content);
                    }
                });
                // Requests base-info item 9, whose content the tv_protocol link opens once
                // respBaseInfo has stored it.
                appointer.getBaseInfo(9);
                btn_submit.setText("立即支付");
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ckb_protocol.isChecked() == false) {
                            showToast("请仔细阅读并勾选《示例旅行云店合伙人合作须知》");
                            return;
                        }
                        // Uses the detail's own amounts, not mParticipateFeeVo; if isFloat gives
                        // 1000 and 500, payPrice is 1500.0 and the string passed on is "1500.0".
                        float payPrice = DateUtil.isFloat(result.deposit) + DateUtil.isFloat(result.participationFee);
                        showPayTypeDialog(result.partnerApplyId, payPrice + "");
                    }
                });
            } else {
                btn_submit.setText("提交续费申请");
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the renewal request with no arguments; the type, fee and address
                        // shown here are not passed to it.
                        appointer.user_renewPartner();
                    }
                });
            }
        }

        tv_type_company.setText(mType >= 3 ? "云店名称" : "公司名称");
        // Type 0 (no type) skips the label, avoiding an index of -1 into typeArr.
        if (mType > 0) {
            tv_type_name.setText(typeArr[mType - 1]);
        }

        // Rebuilds fee and address from the detail so submit() finds a non-null fee and address
        // without the user picking them again.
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
        // The district row is shown only when a province is present.
        ll_district.setVisibility(TextUtils.isEmpty(mAddr.province) ? View.GONE : View.VISIBLE);
        ll_fee.setVisibility(mType >= 3 ? View.VISIBLE : View.GONE);
        tv_name_company.setText(result.companyName);
        ll_name_company.setVisibility(TextUtils.isEmpty(result.companyName) ? View.GONE : View.VISIBLE);
        tv_address.setText(result.address);
        tv_name.setText(result.name);
        tv_phone.setText(result.phone);
        tv_email.setText(result.email);
        tv_remark.setText(result.remark);
        // Any pay-way other than 1 shows the second label, and mTypePay keeps the raw server code.
        tv_paytype.setText(result.payWay == 1 ? "微信支付" : "支付宝");
        mTypePay = result.payWay;
    }

    public void respRenewFee() {
        showToast("申请已提交");
        // Closes the activity right after the toast, ending the screen once the renewal is
        // submitted.
        getBaseActivity().finish();
    }

    private void showCancelAlertDialog() {
        MessageAlertPopup.MsgPopConfigure configure = new MessageAlertPopup.MsgPopConfigure();
        configure.title = "示例旅行";
        configure.content = "撤销加盟后仅退还保证金，确定要撤销加盟吗？";
        configure.cancle = "取消";
        configure.confirm = "确定";
        configure.confirmColorRes = R.color.txt_blue;
        // The alert closes on back press but not on outside touches.
        new XPopup.Builder(getBaseActivity())
                .hasShadowBg(true)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {
                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                    }
                })
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(false)
                .asCustom(new MessageAlertPopup(getBaseActivity(), configure,
                        new MessageAlertPopup.OnMsgAlertListener() {
                            @Override
                            public boolean onConfirm() {
                                return false;
                            }

                            @Override
                            public boolean onCancle() {
                                return false;
                            }
                        }))
                .show();
    }

    public void showPayTypeDialog(int partnerApplyId, String actualPrice) {
        PayTypeBottomDialog payDialog = new PayTypeBottomDialog();
        // The dialog is shown first, and its show and click listeners are attached after that.
        payDialog.show(getChildFragmentManager(), null);
        payDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The price gets a leading space and the yuan sign, so "1500.0" is shown as "
                // ￥1500.0".
                Views.<TextView>find((Dialog) dialog, R.id.tv_price).setText(" ￥" + actualPrice);
            }
        });
        payDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_ali:
                        // Request code 200 has no branch in onActivityResult; this fragment reacts
                        // to payment completion only in onEventBusListener.
                        AppPageDispatch.beginPayTypeActivity(FranchiserSignRenewFeeFragment.this, PayTypeBean.getJoinAgainOrder(partnerApplyId, 2), 200);
                        break;
                    case R.id.ll_wx:
                        AppPageDispatch.beginPayTypeActivity(FranchiserSignRenewFeeFragment.this, PayTypeBean.getJoinAgainOrder(partnerApplyId, 1), 200);
                        break;
                }
            }
        });
    }

    /**
     * Delivered on the main thread so the popup can be shown directly; events whose type is not
     * "Success" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayResult event) {
        if (event.getType().equals("Success")) {
            // A joining and a renewed joining both count as a finished payment and show the same
            // success popup.
            int orderType = DateUtil.isInteger(event.getObject().toString());
            switch (orderType) {
                case PayTypeBean.KEY_PAY_ORDER_TYPE_JOIN_IN:
                    showTravelCustomResultDialog();
                    break;
                case PayTypeBean.KEY_PAY_ORDER_TYPE_JOIN_IN_AGAIN:
                    showTravelCustomResultDialog();
                    break;
            }
        }
    }
}
