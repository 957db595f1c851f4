/*
 * Lets a user apply for a partner or franchise type and reapply after a refusal. The "key_type"
 * extra picks one of two type lists. The fragment fetches the deposit and yearly fee for the
 * chosen type, checks the form and sends a PartnerApplyBean through FranchiserApplyAppointer. The
 * appointer answers through the public resp* methods, which set the shared fields mType,
 * mParticipateFeeVo and mAddr that submit() later reads. A nonzero "key_id" extra also loads an
 * earlier application and fills the form from it. Region picking goes to a street-list activity
 * with request code 100 and comes back in onActivityResult.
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
import android.widget.EditText;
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
import com.telvivo.djlx.drive.model.bean.JudgeIsApplyVo;
import com.telvivo.djlx.drive.model.bean.ParticipateFeeVo;
import com.telvivo.djlx.drive.model.bean.PartnerApplyBean;
import com.telvivo.djlx.drive.model.bean.PartnerApplyDetailVo;
import com.telvivo.djlx.drive.model.bean.PartnerApplyVo;
import com.telvivo.djlx.drive.model.bean.PayTypeBean;
import com.telvivo.djlx.drive.model.event.EventPayResult;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.NumPickerDialog;
import com.telvivo.djlx.drive.ui.dialog.PaySuccessPopup;
import com.telvivo.djlx.drive.ui.dialog.PayTypeBottomDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FranchiserApplyFragment extends DriveBaseFragment {
    private LinearLayout ll_title_tab;

    private TextView tv_title_apply;

    private LinearLayout ll_apply_hint;

    private TextView tv_company_name;

    private View ll_company;

    private TextView tv_type_name;

    private View ll_district;

    private TextView tv_district;

    private LinearLayout ll_deposit;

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

    private View ll_reason_refuse;

    private TextView tv_reason_refuse;

    private Button btn_submit;

    public static FranchiserApplyFragment newInstance() {
        return new FranchiserApplyFragment();
    }

    /**
     * Built with this fragment so it can call back the resp* methods; it is released in onDestroy.
     */
    private FranchiserApplyAppointer appointer = new FranchiserApplyAppointer(this);
    /**
     * Parallel to mTypeIdArr: the picker index selects both the label shown and the id stored in
     * mType.
     */
    private String[] mTypeNameArr;
    private Integer[] mTypeIdArr;
    /**
     * Chosen region; null means none chosen, and submit rejects that for shop types.
     */
    private AddressVO mAddr;
    private LinearLayout ll_all_rank;
    private PartnerApplyDetailVo mPartnerApplyDetailVo;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private int mPageSize = 30;
    private int mPage;
    private TextView tv_phone_hot;
    /**
     * Type id sent on submit; loadData sets it from the first list entry, and the picker or the
     * earlier application's detail changes it later.
     */
    private int mType=0;
    private PartnerApplyVo mPartnerApplyVo;
    /**
     * Fee for the current type; cleared on every type change so submit refuses until the new fee
     * arrives.
     */
    private ParticipateFeeVo mParticipateFeeVo;
    /**
     * 15 selects the shop list (ids 3, 4, 5) and 16 the partner list (ids 1, 2, 6); 15 is used
     * when the extra is absent.
     */
    private int mPosterType;
    /**
     * Zero means a fresh application; any other value is the id of an earlier application to
     * reload and resubmit.
     */
    private int partnerApplyId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in onCreate from the hosting activity's intent, so both values are set before
        // loadData needs them.
        partnerApplyId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
        mPosterType = getBaseActivity().getIntent().getIntExtra("key_type", 15);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment inflates its own layout and hands it to the base class in place of the
        // container argument.
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_franchiser_apply, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        ll_title_tab = (LinearLayout) Views.find(view, R.id.ll_title_tab);
        ll_title_tab.setBackgroundResource(0);
        // Top padding equal to the status bar height keeps the title row below the status bar.
        ll_title_tab.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity()), 0, 0);
        Views.find(view, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        ll_apply_hint = (LinearLayout) Views.find(view, R.id.ll_apply_hint);
        ll_deposit = (LinearLayout) Views.find(view,R.id.ll_deposit);
        tv_phone_hot = (TextView) Views.find(view, R.id.tv_phone_hot);
        tv_phone_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneHotLine = AccountUtil.getInstance().getPhoneHotLine();
                AppPageDispatch.beginCallPhoneDialActivity(getContext(), phoneHotLine);
            }
        });
        // The label is built once with the hotline number; the click handler reads the number
        // again when tapped.
        tv_phone_hot.setText("咨询服务热线："+AccountUtil.getInstance().getPhoneHotLine());
        tv_company_name = (TextView) Views.find(view, R.id.tv_company_name);
        tv_title_apply = (TextView) Views.find(view, R.id.tv_title_apply);
        tv_type_name = (TextView) Views.find(view, R.id.tv_type_name);
        tv_district = (TextView) Views.find(view, R.id.tv_district);
        tv_deposit = (TextView) Views.find(view, R.id.tv_deposit);
        tv_participation_fee = (TextView) Views.find(view, R.id.tv_participation_fee);
        tv_reason_refuse = (TextView) Views.find(view, R.id.tv_reason_refuse);
        et_name_company = (EditText) Views.find(view, R.id.et_name_company);
        et_name_company2 = (EditText) Views.find(view, R.id.et_name_company2);
        et_name = (EditText) Views.find(view, R.id.et_name);
        et_phone = (EditText) Views.find(view, R.id.et_phone);
        et_email = (EditText) Views.find(view, R.id.et_email);
        et_address = (EditText) Views.find(view, R.id.et_address);
        et_remark = (EditText) Views.find(view, R.id.et_remark);
        et_name2 = (EditText) Views.find(view, R.id.et_name2);
        et_phone2 = (EditText) Views.find(view, R.id.et_phone2);
        ll_company = Views.find(view, R.id.ll_company);
        // The company, district and refusal rows start hidden; loadData, updateView and reapply
        // mode decide which ones to show.
        ll_company.setVisibility(View.GONE);
        ll_district = Views.find(view,R.id.ll_district);
        ll_district.setVisibility(View.GONE);
        ll_reason_refuse = Views.find(view, R.id.ll_reason_refuse);
        ll_reason_refuse.setVisibility(View.GONE);
        btn_submit = (Button) Views.find(view, R.id.btn_submit);
        Views.find(view, R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    // types 3..5 are shop partners that need a shop name and district
    private void updateView(int type){
        // Goes by the numeric id: 1, 2 and 6 hide the name and district rows and show the hint,
        // and any other id (3, 4, 5, or above 6) shows them. The label above the company input
        // switches between company-name and shop-name text.
        if(type < 3 || type == 6){
            tv_company_name.setText("公司名称");
            ll_company.setVisibility(View.GONE);
            ll_district.setVisibility(View.GONE);
            ll_apply_hint.setVisibility(View.VISIBLE);
        }else {
            tv_company_name.setText("小店名称");
            ll_company.setVisibility(View.VISIBLE);
            ll_district.setVisibility(View.VISIBLE);
            ll_apply_hint.setVisibility(View.GONE);
        }
    }

    /**
     * Last picked index, given to the picker as its starting selection.
     */
    private int indexPick;
    private void showTypeDialog() {
        NumPickerDialog dialog = new NumPickerDialog(indexPick,getBaseActivity(), mTypeNameArr);
        // Example: picking index 1 in the 16 list sets mType to 2 and hides the district rows. The
        // fee is reset to placeholders and mParticipateFeeVo is cleared, so submit blocks until
        // respParticipateFee returns.
        dialog.setOnSelectListener((v, index) -> {
            tv_type_name.setText(v);
            indexPick = index;
            mType = mTypeIdArr[index];
            updateView(mTypeIdArr[index]);
            mParticipateFeeVo = null;
            tv_deposit.setText("--元");
            tv_participation_fee.setText("--元/年");
            appointer.getParticipateFee(mTypeIdArr[index]);
            // The region is cleared on each type change, and the district click is attached again
            // because respJudgeIsApply may have removed it.
            mAddr = null;
            tv_district.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPageDispatch.beginChinaStreetListActivity(FranchiserApplyFragment.this,100, "");
                }
            });
        });
        dialog.show();
    }

    @Override
    public void loadData() {
        // Each branch fills the two parallel arrays, selects the first entry and requests its fee
        // right away, so the form starts with a valid type.
        if(mPosterType == 15){
            //云店合伙人
            mTypeNameArr = new String[]{
                    "云店A级合伙人",
                    "云店B级合伙人",
                    "云店C级合伙人"
            };
            mTypeIdArr = new Integer[]{
                    3,
                    4,
                    5
            };
            tv_title_apply.setText("招商加盟");
            btn_submit.setText("立即提交");
            ll_company.setVisibility(View.VISIBLE);
            ll_district.setVisibility(View.VISIBLE);
            // Removes the compound drawables shown around the district text.
            tv_district.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
            mType =  mTypeIdArr[0];
            tv_type_name.setText(mTypeNameArr[0]);
            appointer.getParticipateFee(mTypeIdArr[0]);
            tv_type_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTypeDialog();
                }
            });
            tv_district.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPageDispatch.beginChinaStreetListActivity(FranchiserApplyFragment.this,100, "");
                }
            });
        }else if(mPosterType == 16){
            //合伙人
            mTypeNameArr = new String[]{
                    "城市合伙人",
                    "门店合伙人",
                    "特产供应商"
            };
            mTypeIdArr = new Integer[]{
                    1,
                    2,
                    6,
            };
            tv_title_apply.setText("招商加盟");
            btn_submit.setText("立即提交");
            ll_company.setVisibility(View.GONE);
            ll_district.setVisibility(View.GONE);
            mType =  mTypeIdArr[0];
            tv_type_name.setText(mTypeNameArr[0]);
            appointer.getParticipateFee(mTypeIdArr[0]);
            tv_type_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTypeDialog();
                }
            });
        }

        // Applies the row visibility for the first id: 3 in the shop list shows the district rows,
        // and 1 in the partner list hides them.
        updateView(mTypeIdArr[0]);

        // Reapply mode: the detail comes back later in respPartnerApplyDetail and overrides the
        // default type and fields; the refusal row is shown now so it can hold the reason.
        if (partnerApplyId != 0) {

            appointer.user_partnerApplyDetail(partnerApplyId);
            ll_reason_refuse.setVisibility(View.VISIBLE);

            btn_submit.setEnabled(true);
            btn_submit.setText("重新申请");
        }
    }

    /**
     * A null detail is ignored and the defaults from loadData stay in place. Otherwise the type,
     * its fee and the row visibility follow the earlier application.
     */
    public void respPartnerApplyDetail(PartnerApplyDetailVo partnerApplyDetailVo) {
        if (partnerApplyDetailVo == null) {
            return;
        }
        mPartnerApplyDetailVo = partnerApplyDetailVo;
        mType = partnerApplyDetailVo.type;
        tv_type_name.setText(partnerApplyDetailVo.getTypeName());
        appointer.getParticipateFee(partnerApplyDetailVo.type);
        updateView(partnerApplyDetailVo.type);
        // mAddr is rebuilt from the four region parts, so submit passes the region check without
        // the user picking a region again.
        mAddr = new AddressVO();
        mAddr.province = partnerApplyDetailVo.province;
        mAddr.city = partnerApplyDetailVo.city;
        mAddr.district = partnerApplyDetailVo.district;
        mAddr.street = partnerApplyDetailVo.street;
        tv_district.setText(mAddr.province + mAddr.city + mAddr.district + mAddr.street);

        et_name_company.setText(partnerApplyDetailVo.companyName);
        et_address.setText(partnerApplyDetailVo.address);
        et_name.setText(partnerApplyDetailVo.name);
        et_phone.setText(partnerApplyDetailVo.phone);
        et_email.setText(partnerApplyDetailVo.email);
        et_remark.setText(partnerApplyDetailVo.remark);

        tv_reason_refuse.setText("驳回原因：" + partnerApplyDetailVo.reason);
    }

    /**
     * Checks run in order: fee loaded, region for shop types, shop name for shop types, name, then
     * phone. The first failure shows a toast and returns without sending anything. Email, address
     * and remark may be empty.
     */
    public void submit() {
        PartnerApplyBean partnerApplyBean = new PartnerApplyBean();
        partnerApplyBean.type = mType;

        if(mParticipateFeeVo==null){
            showToastCustom("请选择加盟类型");
            return;
        }
        // Total is deposit plus yearly fee, each parsed by DateUtil.isFloat; for example "1000"
        // and "500" give 1500.
        partnerApplyBean.totalPrice = DateUtil.isFloat(mParticipateFeeVo.deposit) + DateUtil.isFloat(mParticipateFeeVo.participationFee);

        // Same shop-type test as updateView: ids of 3 or more, except 6.
        if(partnerApplyBean.type >=3 && partnerApplyBean.type != 6){
            if(mAddr == null)
            {
                showToastCustom("加盟地");
                return;
            }
        }
        // The region is copied for any type once set, so types 1, 2 and 6 also carry a region
        // taken from a reloaded application.
        if(mAddr != null){
            partnerApplyBean.province = mAddr.province;
            partnerApplyBean.city = mAddr.city;
            partnerApplyBean.district = mAddr.district;
            partnerApplyBean.street = mAddr.street;
        }

        String companyName = et_name_company.getText().toString();
        if(partnerApplyBean.type >=3  && partnerApplyBean.type != 6){
            if(TextUtils.isEmpty(companyName)){
                showToastCustom("小店名称不能为空");
                return;
            }
        }
        partnerApplyBean.companyName = companyName;

        String name = et_name.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToastCustom("姓名不能为空");
            return;
        }
        partnerApplyBean.name = name;
        String phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToastCustom("电话不能为空");
            return;
        }
        partnerApplyBean.phone = phone;
        String email = et_email.getText().toString();
        partnerApplyBean.email = email;

        String strAddress = et_address.getText().toString();
        partnerApplyBean.address = strAddress;
        String remark = et_remark.getText().toString();
        partnerApplyBean.remark = remark;
        // The server result comes back in respPartnerApply.
        appointer.user_partnerApply(partnerApplyBean);
    }

    public void showTravelCustomResultDialog() {
        // The popup can be closed with back but not by touching outside it; either way onDismiss
        // finishes the hosting activity.
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        getBaseActivity().finish();
                    }

                    @Override
                    public void onShow(BasePopupView popupView) {
                    }
                })
                .asCustom(new PaySuccessPopup(getBaseActivity(), "申请成功",
                        new PaySuccessPopup.OnPaySuccessListener() {
                            @Override
                            public boolean onClick(View v) {
                                v.getId();
                                return false;
                            }
                        }))
                .show();
    }

    /**
     * A null fee leaves the placeholders and keeps mParticipateFeeVo null, so submit still
     * refuses.
     */
    public void respParticipateFee(ParticipateFeeVo data) {
        if(data ==null)
            return;
        mParticipateFeeVo = data;
        tv_deposit.setText(data.deposit+"元");
        tv_participation_fee.setText(data.participationFee+"元/年");
        // The deposit row is hidden when the deposit parses to 0.
        ll_deposit.setVisibility(DateUtil.isFloat(data.deposit) ==0?View.GONE:View.VISIBLE);
    }

    public void respPartnerApply(PartnerApplyVo respPartnerApply) {
        // Both poster types show the same success popup; any other mPosterType shows nothing.
        if(mPosterType == 15){
            //云店合伙人
            showTravelCustomResultDialog();
        }else if(mPosterType == 16){
            //合伙人
            showTravelCustomResultDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one the district click handlers use to open the street list.
        switch (requestCode) {
            case 100: {
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    String addressName = bundle.getString("key_name");
                    // "key_name" holds comma-separated region parts. Two parts fill province and
                    // city. Three or more also fill district, and a fourth fills street, which is
                    // "" otherwise; for example "A,B,C" shows "ABC".
                    String[] split = addressName.split(",");
                    AddressVO addr = new AddressVO();
                    // mAddr is replaced before the part count is checked, so a one-part name
                    // leaves a new AddressVO with no region set and the district text unchanged.
                    mAddr = addr;
                    if(split.length==2){
                        addr.province = split[0];
                        addr.city = split[1];
                        tv_district.setText(mAddr.province + mAddr.city );
                    }else  if(split.length >2){
                        addr.province = split[0];
                        addr.city = split[1];
                        addr.district = split[2];
                        addr.street = split.length <4?"":split[3];
                        tv_district.setText(mAddr.province + mAddr.city + mAddr.district + mAddr.street);
                    }
                }
            }
            break;
        }
    }

    /**
     * Turns the type picker on again and removes the district click, so the region can no longer
     * be picked. mAddr becomes a new AddressVO with empty district and street; province and city
     * stay as a new AddressVO has them.
     */
    public void respJudgeIsApply(JudgeIsApplyVo respIsApply) {
        tv_type_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeDialog();
            }
        });
        tv_district.setOnClickListener(null );
        mAddr = new AddressVO();
        mAddr.district = "";
        mAddr.street = "";
        tv_district.setText(mAddr.province + mAddr.city + mAddr.district + mAddr.street);
    }

    /**
     * Shows the pay bottom sheet for order id and puts the price into its tv_price view once the
     * dialog is shown.
     */
    public void showPayTypeDialog(int id,String actualPrice) {
        PayTypeBottomDialog dialog = new PayTypeBottomDialog();
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                TextView tv_price = (TextView) Views.find((Dialog) dialog, R.id.tv_price);
                tv_price.setText(" ￥" + actualPrice);
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int position) {
                // The Alipay row sends pay type 2 and the WeChat row pay type 1 to
                // PayTypeBean.getJoinOrder, and both open the pay activity with request code 200.
                if (v.getId() == R.id.ll_ali) {
                    AppPageDispatch.beginPayTypeActivity(FranchiserApplyFragment.this, PayTypeBean.getJoinOrder(id, 2), 200);
                } else if (v.getId() == R.id.ll_wx) {
                    AppPageDispatch.beginPayTypeActivity(FranchiserApplyFragment.this, PayTypeBean.getJoinOrder(id, 1), 200);
                }
            }
        });
        dialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal of the pay sheet finishes the hosting activity.
                getBaseActivity().finish();
            }
        });
    }

    //eventBus接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayResult eventData) {
        // Handled on the main thread; only events whose type equals "Success" are handled, and
        // their object's string form is parsed into an integer with DateUtil.isInteger.
        if (eventData.getType().equals("Success")) {
            int type = DateUtil.isInteger(eventData.getObject().toString());
        }
    }
}
