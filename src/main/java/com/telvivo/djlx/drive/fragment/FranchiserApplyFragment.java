/*
 * Runs a partner application form whose mode depends on the logged-in user type: types 0 and 1
 * submit an application, while other users sign up as a cloud-store partner and then pay. loadData
 * picks a default partner type and asks the appointer for its fees. The public resp methods take
 * the response objects and fill the shared fields mType, mParticipateFeeVo and mAddr along with
 * the views. submit checks those fields and the inputs, then sends a PartnerApplyBean. Request
 * code 100 brings back a picked location through onActivityResult, code 200 starts a payment
 * screen, and a pay-success EventBus event shows the result popup.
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
import android.widget.EditText;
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
import com.telvivo.djlx.drive.dialog.NumPickerDialog;
import com.telvivo.djlx.drive.dialog.PayTypeBottomDialog;
import com.telvivo.djlx.drive.dialog.TravelCustomResultPopup;
import com.telvivo.djlx.drive.event.EventPayResult;
import com.telvivo.djlx.drive.fragment.appointer.FranchiserApplyAppointer;
import com.telvivo.djlx.drive.model.AddressVO;
import com.telvivo.djlx.drive.model.ParticipateFeeVo;
import com.telvivo.djlx.drive.model.PartnerApplyBean;
import com.telvivo.djlx.drive.model.PartnerApplyDetailVo;
import com.telvivo.djlx.drive.model.PartnerApplyVo;
import com.telvivo.djlx.drive.model.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.PayTypeBean;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FranchiserApplyFragment extends BaseFragment {

    /**
     * Built at field initialisation with this fragment, so it already exists when loadData, the
     * pickers and submit call it.
     */
    private FranchiserApplyAppointer appointer = new FranchiserApplyAppointer(this);

    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;

    private LinearLayout ll_title_tab;
    private TextView tv_title_apply;
    private Button btn_submit;

    private LinearLayout ll_all_rank;
    private View ll_reason_refuse;//拒绝原因
    private TextView tv_reason_refuse;

    // 合伙人类型：（默认 0，1.城市合伙人，2.门店合伙人，3.云店A级合伙人，4.云店B级合伙人，5.云店C级合伙人）
    private View ll_company;
    private View ll_district;
    private TextView tv_company_name;//公司名称  云店名称  选择是合伙人类型 3 4 5的时候显示为  云店名称
    private TextView tv_type_name;
    private TextView tv_district;
    private TextView tv_deposit;
    private TextView tv_participation_fee;


    private EditText et_name_company;
    private EditText et_name_company2;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_email;
    private EditText et_address;
    private EditText et_remark;

    private EditText et_name2;
    private EditText et_phone2;


    private int mPage;
    /**
     * 0 means no type chosen yet, and 1 to 5 follow the list above. A value of 3 or more is a
     * cloud-store type, which shows the company and district rows and makes the name and location
     * mandatory in submit.
     */
    private int mType = 0;
    /**
     * 0 means no earlier application to reload. Any other value makes loadData fetch its detail
     * and switch the button to resubmit.
     */
    private int partnerApplyId;
    private BaseAdapter mBaseAdapter;
    private int mPageSize = 30;

    private PartnerApplyDetailVo mPartnerApplyDetailVo;//详情实体类
    private ParticipateFeeVo mParticipateFeeVo;//参与费实体类
    private PartnerApplyVo mPartnerApplyVo;//提交返回提交结果实体类

    /**
     * The chosen join location, or null when none is chosen. submit refuses a cloud-store type
     * while this is null.
     */
    private AddressVO mAddr;


    public static FranchiserApplyFragment newInstance() {
        FranchiserApplyFragment fragment = new FranchiserApplyFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the host activity's intent rather than fragment arguments, so the fragment
        // depends on how that activity was started. A missing extra gives 0.
        partnerApplyId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup inflate = (ViewGroup) inflater.inflate(R.layout.fragment_franchiser_apply, container, false);
        // The inflated layout is passed to the base class in the container argument instead of
        // being returned directly.
        return super.onCreateView(inflater, inflate, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        ll_title_tab = Views.find(view, R.id.ll_title_tab);
        ll_title_tab.setBackgroundResource(0);
        // Top padding equal to the status bar height keeps the title row below the status bar once
        // its own background is removed.
        ll_title_tab.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity()), 0, 0);
        Views.find(view, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });
        tv_company_name = Views.find(view, R.id.tv_company_name);
        tv_title_apply = Views.find(view, R.id.tv_title_apply);
        tv_type_name = Views.find(view, R.id.tv_type_name);//合伙人类型
        tv_district = Views.find(view, R.id.tv_district);//加盟地
        tv_deposit = Views.find(view, R.id.tv_deposit);//保证金
        tv_participation_fee = Views.find(view, R.id.tv_participation_fee);//平台使用费
        tv_reason_refuse = Views.find(view, R.id.tv_reason_refuse);//拒绝原因

        et_name_company = Views.find(view, R.id.et_name_company);//公司名称 或 云店名称
        et_name_company2 = Views.find(view, R.id.et_name_company2);
        et_name = Views.find(view, R.id.et_name);//合伙人姓名
        et_phone = Views.find(view, R.id.et_phone);//手机号码
        et_email = Views.find(view, R.id.et_email);//邮箱
        et_address = Views.find(view, R.id.et_address);//详细地址
        et_remark = Views.find(view, R.id.et_remark);//备注

        et_name2 = Views.find(view, R.id.et_name2);
        et_phone2 = Views.find(view, R.id.et_phone2);

        ll_company = Views.find(view, R.id.ll_company);
        // Hidden until a type is known; loadData, the pickers and respPartnerApplyDetail show them
        // again for cloud-store types.
        ll_company.setVisibility(View.GONE);
        ll_district = Views.find(view, R.id.ll_district);
        ll_district.setVisibility(View.GONE);
        ll_reason_refuse = Views.find(view, R.id.ll_reason_refuse);
        ll_reason_refuse.setVisibility(View.GONE);

        btn_submit = Views.find(view, R.id.btn_submit);
        Views.find(view, R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    /**
     * 显示城市加盟类型选择器
     */
    private void showTypeDialog() {
        // Maps the stored type to a 0-based picker index, so mType 4 opens on index 3 (B-level
        // cloud store), and mType 0 opens on the first entry.
        NumPickerDialog numPickerDialog = new NumPickerDialog(mType == 0 ? 0 : mType - 1, getBaseActivity(), new String[]{"城市合伙人", "门店合伙人", "云店A级合伙人", "云店B级合伙人", "云店C级合伙人"});
        numPickerDialog.setOnSelectListener((name, position) -> {
            tv_type_name.setText(name);
            // Converts the 0-based position back to a type, so position 2 becomes type 3 and the
            // form switches to the cloud-store layout below.
            mType = position + 1;

            if (mType >= 3) {
                tv_company_name.setText("云店名称");
                ll_company.setVisibility(View.VISIBLE);
                ll_district.setVisibility(View.VISIBLE);
            } else {
                tv_company_name.setText("公司名称");
                ll_company.setVisibility(View.GONE);
                ll_district.setVisibility(View.GONE);
            }

            //选择合伙人类型后 先清除之前的实体类
            mParticipateFeeVo = null;
            // Placeholders stay until respParticipateFee stores and shows the new amounts. Because
            // the fee object was just cleared, submit stops with a toast in the meantime.
            tv_deposit.setText("--元");
            tv_participation_fee.setText("--元/年");
            //调用后台计算所需费用
            appointer.getParticipateFee(mType);

            //清除地址实体类文本和事件
            mAddr = null;
            tv_district.setText("");
            // The listener is rebound because respUserCentre may have removed it, and a new type
            // needs a new location anyway.
            tv_district.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request code 100 is the code onActivityResult checks before parsing the
                    // chosen location.
                    AppPageDispatch.beginChinaCityListActivity(FranchiserApplyFragment.this, 100, "");
                }
            });
        });
        numPickerDialog.show();
    }

    /**
     * 显示云店类型选择器
     */
    private void showTypeYunDialog() {
        // Opens only when no type or a cloud-store type is selected. Otherwise the tap does
        // nothing.
        if (mType == 0 || mType >= 3) {
            // Cloud types start at 3, so the index is mType minus 3: type 5 opens on index 2.
            NumPickerDialog numPickerDialog = new NumPickerDialog(mType == 0 ? 0 : mType - 3, getBaseActivity(), new String[]{"云店A级合伙人", "云店B级合伙人", "云店C级合伙人"});
            numPickerDialog.setOnSelectListener((name, position) -> {
                tv_type_name.setText(name);
                // Adding 3 maps the picker back to types 3 to 5, so position 1 becomes type 4.
                mType = position + 3;

                if (mType >= 3) {
                    tv_company_name.setText("云店名称");
                    ll_company.setVisibility(View.VISIBLE);
                    ll_district.setVisibility(View.VISIBLE);
                } else {
                    tv_company_name.setText("公司名称");
                    ll_company.setVisibility(View.GONE);
                    ll_district.setVisibility(View.GONE);
                }

                //选择合伙人类型后 先清除之前的实体类
                mParticipateFeeVo = null;
                tv_deposit.setText("--元");
                tv_participation_fee.setText("--元/年");
                //调用后台计算所需费用
                appointer.getParticipateFee(mType);

                //清除地址实体类文本和事件
                mAddr = null;
                tv_district.setText("");
                tv_district.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppPageDispatch.beginChinaCityListActivity(FranchiserApplyFragment.this, 100, "");
                    }
                });
            });
            numPickerDialog.show();
        }
    }

    @Override
    public void loadData() {
        int loginUserType = AccountUtil.getInstance().getUserType();
        // User types 0 and 1 get the application form. Every other type gets the sign-up-and-pay
        // form.
        if (loginUserType == 1 || loginUserType == 0) {
            tv_title_apply.setText("招商加盟");
            btn_submit.setText("立即提交");

            ll_company.setVisibility(View.GONE);
            ll_district.setVisibility(View.GONE);

            //默认选择城市合伙人
            mType = 1;
            // City partner (type 1) is preselected, and its fee is requested at once so submit can
            // pass the fee check without a manual pick.
            tv_type_name.setText("城市合伙人");
            appointer.getParticipateFee(mType);

            tv_type_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTypeDialog();
                }
            });
            tv_district.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppPageDispatch.beginChinaCityListActivity(FranchiserApplyFragment.this, 100, "");
                }
            });
        } else {
            tv_title_apply.setText("签约认证");
            btn_submit.setText("立即支付");

            ll_company.setVisibility(View.VISIBLE);
            ll_district.setVisibility(View.VISIBLE);
            // The location is fixed from respUserCentre in this mode, and no click listener is set
            // for it here.
            tv_district.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

            //默认选择云店A级合伙人
            mType = 3;
            tv_type_name.setText("云店A级合伙人");
            // Type 3 is the default here. The user-centre request that follows restricts the
            // picker to cloud types and fills the location.
            appointer.getParticipateFee(mType);

            //获取云店用户信息
            appointer.user_getPartnerUserCentre();

        }

        // 有申请记录时加载详情并允许重新申请
        if (partnerApplyId != 0) {
            // This runs after the mode branch, so its resubmit button text replaces the text set
            // above. The detail response then overwrites the type, fees and fields.
            appointer.user_partnerApplyDetail(partnerApplyId);
            ll_reason_refuse.setVisibility(View.VISIBLE);
            btn_submit.setEnabled(true);
            btn_submit.setText("重新申请");
        }
    }

    //合伙人申请详情（商家入驻）
    public void respPartnerApplyDetail(PartnerApplyDetailVo vo) {
        // A null detail leaves the defaults from loadData in place.
        if (vo == null) return;

        mPartnerApplyDetailVo = vo;
        //加盟地 合伙人类型
        mType = mPartnerApplyDetailVo.type;
        // The stored type replaces the default, and a fresh fee request follows so that submitted
        // totals match it.
        tv_type_name.setText(mPartnerApplyDetailVo.getTypeName());
        //调用后台计算所需费用
        appointer.getParticipateFee(mType);

        if (mType >= 3) {
            tv_company_name.setText("云店名称");
            ll_company.setVisibility(View.VISIBLE);
            ll_district.setVisibility(View.VISIBLE);
        } else {
            tv_company_name.setText("公司名称");
            ll_company.setVisibility(View.GONE);
            ll_district.setVisibility(View.GONE);
        }

        tv_company_name.setText(mType < 3 ? "公司名称" : "云店名称");//公司名称  云店名称

        // Rebuilt from the detail, so a reloaded application already passes the location check in
        // submit.
        mAddr = new AddressVO();//加盟地
        mAddr.province = vo.province;
        mAddr.city = vo.city;
        mAddr.district = vo.district;
        mAddr.street = vo.street;
        tv_district.setText(mAddr.province + mAddr.city + mAddr.district + mAddr.street);

        et_name_company.setText(vo.companyName);//公司名称 或 云店名称
        et_address.setText(vo.address);//详细地址

        et_name.setText(vo.name);//合伙人姓名
        et_phone.setText(vo.phone);//手机号码
        et_email.setText(vo.email);//邮箱

        et_remark.setText(vo.remark);//备注

        // Prefixes the returned rejection reason, whose row loadData has already made visible.
        tv_reason_refuse.setText("驳回原因：" + vo.reason);//拒绝原因
    }

    public void submit() {
        PartnerApplyBean param = new PartnerApplyBean();
        param.type = mType;

        // The fee check comes first and doubles as the type check, since each type choice clears
        // and re-requests the fee.
        if (mParticipateFeeVo == null) {
            showToastCustom("请选择加盟类型");
            return;
        }

        // Both strings go through DateUtil.isFloat and are added. For example, if they parse to
        // 500 and 1000, totalPrice is 1500.
        param.totalPrice = DateUtil.isFloat(mParticipateFeeVo.deposit) + DateUtil.isFloat(mParticipateFeeVo.participationFee);

        // A location is mandatory only for types 3 to 5. City and store partners may submit
        // without one, leaving the location fields of param unset.
        if (param.type >= 3 && mAddr == null) {
            showToastCustom("加盟地");
            return;
        }

        if (mAddr != null) {
            param.province = mAddr.province;
            param.city = mAddr.city;
            param.district = mAddr.district;
            param.street = mAddr.street;
        }

        //公司名称 或 云店名称
        String companyName = et_name_company.getText().toString();
        // The name is mandatory only for cloud-store types, but whatever was typed, even empty, is
        // still copied for the other types.
        if (param.type >= 3 && TextUtils.isEmpty(companyName)) {
            showToastCustom("云店名称不能为空");
            return;
        }
        param.companyName = companyName;

        String name = et_name.getText().toString();
        // Name and phone are required for every type. Email, address and remark are sent as typed,
        // including empty text.
        if (TextUtils.isEmpty(name)) {
            showToastCustom("姓名不能为空");
            return;
        }
        param.name = name;

        String phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToastCustom("电话不能为空");
            return;
        }
        param.phone = phone;

        param.email = et_email.getText().toString();
        param.address = et_address.getText().toString();
        param.remark = et_remark.getText().toString();
        // The reply arrives in respPartnerApply, which either shows the result popup or starts
        // payment.
        appointer.user_partnerApply(param);
    }


    public void showTravelCustomResultDialog() {
        // Touching outside cannot close the popup, but the back key can. Any dismissal runs
        // onDismiss and finishes the host activity.
        XPopup.Builder builder = new XPopup.Builder(getContext());
        BasePopupView basePopupView = builder
                .hasShadowBg(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(false)
                .setPopupCallback(new SimpleCallback() {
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
                        int id = view.getId();

                        return false;
                    }
                }));
        basePopupView.show();
    }

    //合伙人首页用户信息
    public void respUserCentre(PartnerUserCentreVo vo) {
        // In sign-up mode the type row opens the cloud-only picker instead of the full list.
        tv_type_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTypeYunDialog();
            }
        });

        //加盟地固定展示所在省和所在市
        tv_district.setOnClickListener(null);

        //加盟地
        mAddr = new AddressVO();
        // Province and city come from the user centre, and district and street are blank, so the
        // label shows only province plus city and the location check in submit passes.
        mAddr.province = vo.belongProvince;
        mAddr.city = vo.belongCity;
        mAddr.district = "";
        mAddr.street = "";
        tv_district.setText(mAddr.province + mAddr.city + mAddr.district + mAddr.street);

    }


    //参与费 保证金 平台使用费用
    public void respParticipateFee(ParticipateFeeVo vo) {
        if (vo == null) return;

        // Storing the fee is what lets submit get past its first check and compute totalPrice.
        mParticipateFeeVo = vo;
        //保证金
        tv_deposit.setText(vo.deposit + "元");
        //平台使用费
        tv_participation_fee.setText(vo.participationFee + "元/年");
    }

    public void respPartnerApply(PartnerApplyVo vo) {
        int loginUserType = AccountUtil.getInstance().getUserType();
        // Uses the same user-type split as loadData. Applicants see the result popup, while others
        // go on to payment only when an order id other than 0 comes back.
        if (loginUserType == 1 || loginUserType == 0) {
            showTravelCustomResultDialog();
        } else {
            if (vo == null || vo.orderId == 0) return;
            mPartnerApplyVo = vo;
            showPayTypeDialog(vo.orderId, vo.actPrice);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city-list result (code 100) is handled, and only when that screen reported
        // RESULT_OK.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras == null) return;
            String strName = extras.getString("key_name");//获取类似这样的字符串 北京市,市辖区,朝阳区
            // For example, "北京市,市辖区,朝阳区" splits into three parts: province, city and district,
            // with the street set to empty text.
            String[] split = strName.split(",");
            mAddr = new AddressVO();
            // With two parts the district and street are left unset and only province plus city
            // are shown. A single part replaces mAddr with an unfilled object and keeps the old
            // label.
            if (split.length == 2) {
                mAddr.province = split[0];
                mAddr.city = split[1];
                tv_district.setText(mAddr.province + mAddr.city);
            } else if (split.length > 2) {
                mAddr.province = split[0];
                mAddr.city = split[1];
                mAddr.district = split[2];

                // A fourth part, when present, becomes the street. Any further parts are ignored.
                mAddr.street = split.length < 4 ? "" : split[3];
                tv_district.setText(mAddr.province + mAddr.city + mAddr.district + mAddr.street);
            }
        }
    }

    public void showPayTypeDialog(int orderId, String actPrice) {
        PayTypeBottomDialog payTypeDialog = new PayTypeBottomDialog();
        // The dialog cannot be cancelled, so closing it goes through the dismiss listener below,
        // which finishes the activity.
        payTypeDialog.setCancelable(false);
        payTypeDialog.show(getChildFragmentManager(), null);
        payTypeDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_price = Views.find((Dialog) dialog, R.id.tv_price);
                // Shows the price string from the apply response, prefixed with a yuan sign.
                tv_price.setText(" ￥" + actPrice);
            }
        });
        payTypeDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int tag) {
                // ll_ali passes 2 and ll_wx passes 1 to PayTypeBean.getJoinOrder. Both open the
                // payment screen with request code 200.
                if (v.getId() == R.id.ll_ali) {
                    AppPageDispatch.beginPayTypeActivity(FranchiserApplyFragment.this, PayTypeBean.getJoinOrder(orderId, 2), 200);

                } else if (v.getId() == R.id.ll_wx) {
                    AppPageDispatch.beginPayTypeActivity(FranchiserApplyFragment.this, PayTypeBean.getJoinOrder(orderId, 1), 200);
                }
            }
        });
        payTypeDialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal closes the host activity, whether or not a payment was started.
                getBaseActivity().finish();
            }
        });
    }

    /**
     * Runs on the main thread because it may show a popup. Only a "Success" event whose object
     * parses to 1 shows the result popup; other results are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayResult eventResult) {
        if (eventResult.getType().equals("Success")) {
            int payType = DateUtil.isInteger(eventResult.getObject().toString());
            if (payType == 1) {
                showTravelCustomResultDialog();
            }

        }
    }
}
