/*
 * Shows one existing partner application and lets the user act on it, according to the
 * application's status. onCreate reads the application id and a type from the activity's intent,
 * and loadData asks the appointer for that application's detail. respPartnerApplyDetail then fills
 * the form and shows the controls for that status: pay when the status is 2, or renew, upgrade and
 * cancel when it is 4. Paying goes through a bottom dialog into the pay screen. An EventPayResult
 * with "Success" opens a popup, and closing that popup finishes the activity. A second path builds
 * a PartnerApplyBean in submit from the chosen type, the fee, the address and the loaded detail's
 * contact fields.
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
 * Description : 加盟合伙
 */
public class FranchiserSignFragment extends DriveBaseFragment {
    /**
     * View references for the form. initView looks them all up, and respPartnerApplyDetail later
     * changes their text and visibility.
     */
    private TextView tv_type_name;
    private LinearLayout ll_deposit;
    private TextView tv_district;
    private TextView tv_deposit;
    private TextView tv_participation_fee;
    private TextView tv_type_company;
    private TextView tv_name_company;
    private TextView tv_address;
    private TextView tv_phone;
    private TextView tv_name;
    private TextView tv_paytype;
    private TextView tv_email;
    private TextView tv_remark;
    /**
     * Container rows that initView hides. respPartnerApplyDetail shows them once the detail has
     * loaded.
     */
    private View ll_district;
    private View ll_name_address;
    private View ll_fee;
    private View ll_name_company;
    private LinearLayout ll_pay_type;
    private LinearLayout ll_pay;
    private Button btn_submit;
    private Button btn_upgrade;
    private Button btn_renewfee;
    private View ll_protocol;
    private CheckBox ckb_protocol;
    private TextView tv_protocol;
    private View ll_apply_cancle;
    private TextView tv_title_sign;
    private LinearLayout ll_title_tab;


    /**
     * Built with this fragment and released in onDestroy, so it must not be used after the
     * fragment is destroyed.
     */
    private FranchiserSignAppointer appointer = new FranchiserSignAppointer(this);
    private LinearLayout ll_all_rank;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private int mPage;
    private int mPageSize = 30;
    //1城市合伙人，2门店合伙人，3云店A级合伙人，4云店B级合伙人，5云店C级合伙人， 6特产供应商
    private String[] typeArr = {"城市合伙人", "门店合伙人", "云店A级合伙人", "云店B级合伙人", "云店C级合伙人", "特产供应商"};
    /**
     * A 1-based partner type used as typeArr[mType - 1]; for example, 3 selects "云店A级合伙人". The
     * type decides the cloud-store layout: any value of 3 or more except 6 counts as a cloud
     * store.
     */
    private int mType = 1;
    private TextView tv_phone_hot;
    private AddressVO mAddr;
    /**
     * The pay-way code: 1 is WeChat and 2 is Alipay. The same coding appears in showPaywayDialog,
     * in the detail's payWay and in the pay dialog's order requests.
     */
    private int mTypePay = 1;
    private PartnerApplyDetailVo mPartnerApplyDetailVo;
    private BaseInfoVo mBaseInfoVo;
    private int status;
    private View ll_renewfee;
    private ParticipateFeeVo mParticipateFeeVo;
    /**
     * The application id from the intent's "key_id", or 0 if the extra is absent. It is used for
     * loading the detail and for opening the renewal screen.
     */
    private int partnerApplyId;
    private boolean isUpgrade;

    public static FranchiserSignFragment newInstance() {
        FranchiserSignFragment fragment = new FranchiserSignFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the id is already set when loadData runs.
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

        View rootView = inflater.inflate(R.layout.fragment_franchiser_sign, container, false);
        // The inflated layout is passed to the base class in the container argument. The base
        // class's onCreateView decides which view is returned.
        return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        ll_title_tab = Views.find(rootView, R.id.ll_title_tab);
        // Clears the title bar's background and pads its top by the status bar height, so the
        // title is drawn below the status bar.
        ll_title_tab.setBackgroundResource(0);
        ll_title_tab.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity()), 0, 0);
        tv_title_sign = Views.find(rootView, R.id.tv_title_sign);
        Views.find(rootView, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        ll_deposit = Views.find(rootView, R.id.ll_deposit);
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
        // Sections that depend on the application, such as name and address, district, payment and
        // protocol, start hidden. respPartnerApplyDetail decides which of them to show.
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
        btn_upgrade = Views.find(rootView, R.id.btn_upgrade);
        btn_upgrade.setVisibility(View.GONE);
        btn_renewfee = Views.find(rootView, R.id.btn_renewfee);
        ll_protocol = Views.find(rootView, R.id.ll_protocol);
        ll_protocol.setVisibility(View.GONE);
        ckb_protocol = Views.find(rootView, R.id.ckb_protocol);
        tv_protocol = Views.find(rootView, R.id.tv_protocol);
        ll_apply_cancle = Views.find(rootView, R.id.ll_apply_cancle);
        ll_apply_cancle.setVisibility(View.GONE);
        ll_renewfee = Views.find(rootView, R.id.ll_renewfee);
        ll_renewfee.setVisibility(View.GONE);

        tv_phone_hot = Views.find(rootView, R.id.tv_phone_hot);
        tv_phone_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = AccountUtil.getInstance().getPhoneHotLine();
                AppPageDispatch.beginCallPhoneDialActivity(getContext(), phone);
            }
        });
        // The hotline shown here is the same number the click handler dials.
        tv_phone_hot.setText("咨询服务热线：" + AccountUtil.getInstance().getPhoneHotLine());
    }


    /**
     * Maps the list position to the pay-way code: position 0 (微信) gives 1, and position 1 (支付宝)
     * gives 2.
     */
    private void showPaywayDialog() {
        XPopup.Builder builder = new XPopup.Builder(getContext());
        String[] arrSex = new String[]{"微信", "支付宝"};
        builder.asCenterList("支付方式", arrSex, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                tv_paytype.setText(text);
                mTypePay = position + 1;
            }
        }).show();
    }

    @Override
    public void loadData() {
        // Requests the detail for partnerApplyId. The form stays in the hidden-section state of
        // initView until respPartnerApplyDetail receives a non-null result.
        appointer.user_partnerApplyDetail(partnerApplyId);
    }

    /**
     * Stores the content that the protocol and guide links open. Until a BaseInfoVo arrives,
     * clicks on those links do nothing.
     */
    public void respBaseInfo(BaseInfoVo vo) {
        mBaseInfoVo = vo;
    }

    /**
     * Picking a type sets mType to position + 1 and clears the cached fee. It then shows "--"
     * placeholders and asks for the new type's fee, so submit refuses to run until
     * respParticipateFee supplies that fee.
     */
    private void showTypeDialog() {
        XPopup.Builder builder = new XPopup.Builder(getContext());
        builder.asCenterList("加盟类型", typeArr, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                tv_type_name.setText(text);
                mType = position + 1;
                mParticipateFeeVo = null;
                tv_deposit.setText("--元");
                tv_participation_fee.setText("--元/年");
                appointer.getParticipateFee(mType);
            }
        }).show();
    }

    /**
     * Checks run in order: first the fee (and with it the type), then the address, and each
     * failure shows a toast and returns. The contact fields are then copied from
     * mPartnerApplyDetailVo, so respPartnerApplyDetail must already have stored a detail.
     */
    public void submit() {
        PartnerApplyBean bean = new PartnerApplyBean();
        bean.type = mType;
        if (mParticipateFeeVo == null) {
            showToastCustom("请选择加盟类型");
            return;
        }
        // The total is the sum of the float values DateUtil.isFloat gives for the deposit and the
        // participation fee.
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
     * The popup can't be closed by an outside touch, but it can be closed with back. Either way,
     * onDismiss finishes the host activity.
     */
    public void showTravelCustomResultDialog() {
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
                        getBaseActivity().finish();
                    }
                })
                .asCustom(new PaySuccessPopup(getBaseActivity(), "支付成功", new PaySuccessPopup.OnPaySuccessListener() {
                    @Override
                    public boolean onClick(View v) {
                        switch (v.getId()) {
                        }
                        return false;
                    }
                }))
                .show();
    }

    /**
     * Caches the fee so that submit can total it, and shows it with 元 and 元/年 units.
     */
    public void respParticipateFee(ParticipateFeeVo vo) {
        mParticipateFeeVo = vo;
        tv_deposit.setText(vo.deposit + "元");
        tv_participation_fee.setText(vo.participationFee + "元/年");
    }

    /**
     * Opens the pay type screen with no order and request code 100. onActivityResult reads the
     * result for that code.
     */
    public void respPartnerApply() {
        AppPageDispatch.beginPayTypeActivity(this, null, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results under request code 200 from the pay screens are not
        // handled here.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // With code 100 and RESULT_OK, "key_name" must hold a comma-separated address. Parts 0
            // to 2 are read directly, so at least three parts are needed. For example, "A,B,C"
            // gives street "", and "A,B,C,D" gives street "D". The district text joins the parts
            // with no separator.
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            String key = bundle.getString("key_name");
            String[] arr = key.split(",");
            mAddr = new AddressVO();
            mAddr.province = arr[0];
            mAddr.city = arr[1];
            mAddr.district = arr[2];
            mAddr.street = arr.length < 4 ? "" : arr[3];
            tv_district.setText(mAddr.province + mAddr.city + mAddr.district + mAddr.street);
        }
    }

    /**
     * A null result is ignored. Otherwise the status picks the controls: 2 shows payment with a
     * required protocol checkbox, 3 adds nothing, and 4 shows renewal and cancel, plus the guide
     * and upgrade for cloud-store types. After that, every status fills the shared fields and
     * seeds mType, mParticipateFeeVo and mAddr from the detail.
     */
    public void respPartnerApplyDetail(PartnerApplyDetailVo result) {
        if (result == null) return;
        ll_protocol.setVisibility(View.GONE);
        mPartnerApplyDetailVo = result;
        mType = result.type;
        // An applyType of 2 only changes the title. The rest of the flow is the same.
        if (result.applyType == 2) {
            tv_title_sign.setText("加盟升级");
        }
        ll_name_address.setVisibility(View.VISIBLE);
        if (result.status == 2) {
            ll_pay.setVisibility(View.VISIBLE);
            ll_protocol.setVisibility(View.VISIBLE);
            ckb_protocol.setVisibility(View.VISIBLE);
            tv_protocol.setText("《“示例出行”云店合伙人合作须知》");
            tv_protocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mBaseInfoVo == null) return;
                    AppPageDispatch.beginAgentWebX5Activity(getBaseActivity(), "合作须知", mBaseInfoVo.content);
                }
            });
            // Requests the base info with id 9. Its content becomes the target of the protocol
            // link once respBaseInfo stores it.
            appointer.getBaseInfo(9);
            btn_submit.setEnabled(true);
            btn_submit.setText("立即支付");
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Payment is blocked until the protocol box is checked.
                    if (!ckb_protocol.isChecked()) {
                        showToast("请仔细阅读并勾选《示例出行云店合伙人合作须知》");
                        return;
                    }

                    // Float concatenation gives the amount text. A deposit of 1000 and a fee of
                    // 500 give 1500.0, which is passed as "1500.0" and shown as " ￥1500.0".
                    float price = DateUtil.isFloat(result.deposit) + DateUtil.isFloat(result.participationFee);
                    showPayTypeDialog(result.partnerApplyId, price + "");
                }
            });
        } else if (result.status == 3) {


        } else if (result.status == 4) {
            // This holds for mType 3, 4 or 5, and for any value above 6. Type 6 and types 1 and 2
            // get only the renewal button in the else branch.
            if (mType >= 3 && mType != 6) {
                ll_protocol.setVisibility(View.VISIBLE);
                ckb_protocol.setVisibility(View.GONE);
                tv_protocol.setVisibility(View.VISIBLE);
                tv_protocol.setText("查看云店操作指南");
                tv_protocol.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBaseInfoVo == null) return;
                        AppPageDispatch.beginWebviewActivity(getBaseActivity(), "操作指南", mBaseInfoVo.content);
                    }
                });
                // Requests base info with id 10 for the guide link. The same mBaseInfoVo field is
                // used as in the status 2 branch.
                appointer.getBaseInfo(10);
                btn_renewfee.setText("我要续费");
                btn_renewfee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //续费
                        AppPageDispatch.beginFranchiserSignRenewFeeActivity(getBaseActivity(), partnerApplyId);
                    }
                });
                // The upgrade button is hidden for type 3, so in practice its click handler runs
                // only for types 4, 5 and above 6. Those start the apply screen with 15.
                btn_upgrade.setVisibility(mType == 3 ? View.GONE : View.VISIBLE);
                btn_upgrade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mType == 3) {
                            AppPageDispatch.beginFranchiserApplyActivity(getBaseActivity(), 16, true);
                        } else {
                            AppPageDispatch.beginFranchiserApplyActivity(getBaseActivity(), 15, true);
                        }
                        // The current activity finishes after the apply screen starts, so back
                        // does not return to this detail.
                        getBaseActivity().finish();
                    }
                });
            } else {
                btn_renewfee.setText("我要续费");
                btn_renewfee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //续费
                        AppPageDispatch.beginFranchiserSignRenewFeeActivity(getBaseActivity(), partnerApplyId);
                    }
                });
            }
            // For status 4, the renewal row and the cancel link are shown whatever the type.
            ll_renewfee.setVisibility(View.VISIBLE);
            ll_apply_cancle.setVisibility(View.VISIBLE);
            ll_apply_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelAlertDialog();
                }
            });
        }
        // The label reads 云店名称 for cloud-store types and 公司名称 for all others, using the same test
        // as the status 4 branch.
        tv_type_company.setText(mType >= 3 && mType != 6 ? "云店名称" : "公司名称");
        // The check keeps a type of 0 from indexing typeArr at -1.
        if (mType > 0) {
            tv_type_name.setText(typeArr[mType - 1]);
        }
        // The fee is rebuilt from the detail, so submit can total it without the user picking a
        // type again.
        mParticipateFeeVo = new ParticipateFeeVo();
        mParticipateFeeVo.type = mType;
        mParticipateFeeVo.deposit = result.deposit;
        mParticipateFeeVo.participationFee = result.participationFee;

        // The deposit row is hidden when the deposit's float value is 0.
        ll_deposit.setVisibility(DateUtil.isFloat(result.deposit) == 0 ? View.GONE : View.VISIBLE);
        tv_deposit.setText(result.deposit + "元");
        tv_participation_fee.setText(result.participationFee + "元/年");
        // The address comes from the detail, so submit has one even if the user never picks a new
        // one. The district row is hidden when the province is empty.
        mAddr = new AddressVO();
        mAddr.province = result.province;
        mAddr.city = result.city;
        mAddr.district = result.district;
        mAddr.street = result.street;
        tv_district.setText(mAddr.province + mAddr.city + mAddr.district + mAddr.street);
        ll_district.setVisibility(TextUtils.isEmpty(mAddr.province) ? View.GONE : View.VISIBLE);
        ll_fee.setVisibility(mType >= 3 && mType != 6 ? View.VISIBLE : View.GONE);

        tv_name_company.setText(result.companyName);
        ll_name_company.setVisibility(TextUtils.isEmpty(result.companyName) ? View.GONE : View.VISIBLE);
        tv_address.setText(result.address);
        tv_name.setText(result.name);
        tv_phone.setText(result.phone);
        tv_email.setText(result.email);
        tv_remark.setText(result.remark);
        // A payWay of 1 shows 微信支付, and any other value shows 支付宝. mTypePay takes the raw value.
        tv_paytype.setText(result.payWay == 1 ? "微信支付" : "支付宝");
        mTypePay = result.payWay;
    }

    public void respCancelPartner() {
        showToast("申请已提交");
    }

    /**
     * Confirming sends the cancel request with the detail's partnerApplyId and partnerId. If no
     * detail has loaded, it sends nothing. respCancelPartner only shows a toast.
     */
    private void showCancelAlertDialog() {
        MessageAlertPopup.MsgPopConfigure mMsgPopConfigure = new MessageAlertPopup.MsgPopConfigure();
        mMsgPopConfigure.title = "示例出行";
        mMsgPopConfigure.content = "撤销加盟后仅退还保证金，确定要撤销加盟吗？";
        mMsgPopConfigure.cancle = "取消";
        mMsgPopConfigure.confirm = "确定";
        mMsgPopConfigure.confirmColorRes = R.color.txt_blue;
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
                .asCustom(new MessageAlertPopup(getBaseActivity(), mMsgPopConfigure, new MessageAlertPopup.OnMsgAlertListener() {
                    @Override
                    public boolean onConfirm() {
                        if (mPartnerApplyDetailVo != null) {
                            appointer.user_cancelPartner(mPartnerApplyDetailVo.partnerApplyId, mPartnerApplyDetailVo.partnerId);
                        }

                        return false;
                    }

                    @Override
                    public boolean onCancle() {
                        return false;
                    }
                }))
                .show();
    }

    /**
     * The price text view is filled when the dialog is shown. Each choice opens the pay screen for
     * a joining order on orderId with request code 200: ll_ali sends pay way 2 and ll_wx sends pay
     * way 1. Taps on other views do nothing.
     */
    public void showPayTypeDialog(int orderId, String actualPrice) {
        PayTypeBottomDialog dialog = new PayTypeBottomDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_price = Views.find((Dialog) dialog, R.id.tv_price);
                tv_price.setText(" ￥" + actualPrice);
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int dataPosition) {
                if (view.getId() == R.id.ll_ali) {
                    AppPageDispatch.beginPayTypeActivity(FranchiserSignFragment.this, PayTypeBean.getJoinOrder(orderId, 2), 200);
                } else if (view.getId() == R.id.ll_wx) {
                    AppPageDispatch.beginPayTypeActivity(FranchiserSignFragment.this, PayTypeBean.getJoinOrder(orderId, 1), 200);
                }
            }
        });
    }

    /**
     * The handler runs on the main thread, because a success builds and shows a popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayResult event) {
        // Only "Success" events react. The payload is the paid order's type, and only a joining and
        // a renewed joining open the success popup, which then finishes the activity. Other values
        // are ignored.
        if (event.getType().equals("Success")) {
            // The payload's string form is converted with DateUtil.isInteger before it is compared
            // with the PayTypeBean order-type constants.
            int orderType = DateUtil.isInteger(event.getObject().toString());
            if (orderType == PayTypeBean.KEY_PAY_ORDER_TYPE_JOIN_IN) {
                showTravelCustomResultDialog();
            } else if (orderType == PayTypeBean.KEY_PAY_ORDER_TYPE_JOIN_IN_AGAIN) {
                showTravelCustomResultDialog();
            }
        }
    }
}
