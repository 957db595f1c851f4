/*
 * Builds and submits an order for a free-travel activity: it collects buyer and contact details,
 * lets the user pay fully in points or in cash with an optional points-deduction rule, then drives
 * payment and the success popups. loadData requests the detail, and respActivityDetail fills the
 * screen and preselects a rule. computePriceOrScore keeps payPrice current after every change.
 * submitOrder validates the form and either opens the payment dialog or orders directly.
 * respAddActivityOrder then launches payment or the success flow, and payment success arrives
 * through the EventPayResult subscriber. mAddBean accumulates every request field, and
 * mTravelDetailVo gates most actions until the detail arrives.
 */
package com.telvivo.djlx.drive.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.dialog.CallCenterDialog;
import com.telvivo.djlx.drive.dialog.OrderGoodPaySuccessPopup;
import com.telvivo.djlx.drive.dialog.PayTypeBottomDialog;
import com.telvivo.djlx.drive.dialog.ShareResultPopup;
import com.telvivo.djlx.drive.dialog.SingleChoiceDialog;
import com.telvivo.djlx.drive.dialog.TripDateBottomDialog;
import com.telvivo.djlx.drive.event.EventBusDispatch;
import com.telvivo.djlx.drive.event.EventPayResult;
import com.telvivo.djlx.drive.event.EventQrScanResult;
import com.telvivo.djlx.drive.fragment.appointer.TravelFreeOrderCreateAppointer;
import com.telvivo.djlx.drive.model.AddTravelOrderVo;
import com.telvivo.djlx.drive.model.OrderBuyerBean;
import com.telvivo.djlx.drive.model.PayTypeBean;
import com.telvivo.djlx.drive.model.PeriodVo;
import com.telvivo.djlx.drive.model.QrCodeBean;
import com.telvivo.djlx.drive.model.ScoreRuleVo;
import com.telvivo.djlx.drive.model.TravelAddBean;
import com.telvivo.djlx.drive.model.TravelDetailVo;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TravelFreeOrderCreateFragment extends BaseFragment {

    /**
     * Issues the detail request in loadData and the order request in submitOrder and
     * showPayTypeDialog, always sending the shared mAddBean for orders.
     */
    private TravelFreeOrderCreateAppointer appointer = new TravelFreeOrderCreateAppointer(this);
    private TextView tv_price,tv_time,tv_price_origin,tv_price_score,tv_name;
    private RadioGroup rg_pay;
    /**
     * The full-points option; submitOrder and computePriceOrScore treat its checked state as the
     * payment mode.
     */
    private RadioButton rb_one;
    private EditText et_recommend_man;
    private View ll_pay;
    private LinearLayout ll_adult;
    private LinearLayout ll_traffic_way;
    private TextView tv_traffic_way;
    private EditText et_name_recomm,et_phone_recomm;
    private CheckBox ckb_agree;
    private LinearLayout ll_title_tab;

    private LinearLayout ll_score_select,ll_score_money,ll_price_all,ll_score_all;
    private TextView tv_score_price;
    private TextView tv_score_money;
    private TextView tv_score_select;//选择的可抵扣积分
    private TextView tv_price_pay;
    private TextView tv_score_pay;
    private TextView tv_update_date;
    /**
     * Set by respActivityDetail; setPayTypeView reads it to decide whether the rule picker row may
     * reappear in cash mode.
     */
    private boolean hasScoreRule;//是否有积分抵扣规则
    private int mUserTotalScore;//用户总积分

    /**
     * Rules copied from the detail in descending score order; respScoreRule builds its picker from
     * this list, so it stays empty until the detail arrives.
     */
    private List<ScoreRuleVo> mScoreRuleList = new ArrayList<>();

    public static TravelFreeOrderCreateFragment newInstance() {
        TravelFreeOrderCreateFragment fragment = new TravelFreeOrderCreateFragment();
        return fragment;
    }

    private int mId;


    private TravelDetailVo mTravelDetailVo;//集结号详情


    /**
     * Request body filled in across the screen: intent extras, pickers, the score rule, payment
     * type and buyer list are all written here, and this same instance is sent with every order
     * request.
     */
    private TravelAddBean mAddBean=new TravelAddBean();

    private QrCodeBean mQrCodeBean;//扫一扫传递过来的信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras fall back to 0 for both the activity id and the period id; the period id
        // is later matched against periodList by setTravelTime and showTripDateDialog.
        this.mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
        mAddBean.activityPeriodId =getBaseActivity().getIntent().getIntExtra("key_type",0);
        mAddBean.activityId =mId;
        // Scan data carried in the activity's intent is only stored here; it is applied to the
        // recommend field once the detail arrives, because the self-referral check needs the
        // detail's recommendCode.
        Serializable serializable=getActivity().getIntent().getSerializableExtra("KEY_BEAN");
        if(serializable!=null){
            mQrCodeBean=(QrCodeBean)serializable;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is passed to the base class as its container argument rather than
        // being returned directly.
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.fragment_travel_free_order_create, container, false);
        return super.onCreateView(inflater, contentView, savedInstanceState);
    }


    @Override
    protected void initView(View rootView) {
        ll_title_tab = Views.find(rootView, R.id.ll_title_tab);
        ll_title_tab.setBackgroundResource(0);

        // Clears the title bar background and pads it by the status bar height so its content sits
        // below the status bar.
        ll_title_tab.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity()), 0,0);
        tv_price =  Views.find(rootView, R.id.tv_price);
        ll_adult =  Views.find(rootView, R.id.ll_adult);
        ckb_agree =  Views.find(rootView, R.id.ckb_agree);
        tv_time =  Views.find(rootView, R.id.tv_time);
        Views.find(rootView, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });
        rb_one =  Views.find(rootView, R.id.rb_one);
        // The full-points option and its row stay hidden until respActivityDetail finds a positive
        // fullScore.
        rb_one.setVisibility(View.GONE);
        ll_pay =  Views.find(rootView, R.id.ll_pay);
        ll_pay.setVisibility(View.GONE);
        tv_name= Views.find(rootView, R.id.tv_name);
        rg_pay = Views.find(rootView, R.id.rg_pay);
        // Switching radio buttons swaps the visible price rows and recalculates payPrice through
        // setPayTypeView.
        rg_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i==R.id.rb_one){
                    setPayTypeView(true);
                }else if(i==R.id.rb_two){
                    setPayTypeView(false);
                }
            }
        });

        tv_price_origin = Views.find(rootView, R.id.tv_price_origin);
        et_name_recomm = Views.find(rootView, R.id.et_name_recomm);
        et_phone_recomm = Views.find(rootView, R.id.et_phone_recomm);
        et_recommend_man = Views.find(rootView, R.id.et_recommend_man);
        ll_traffic_way = Views.find(rootView, R.id.ll_traffic_way);
        ll_traffic_way.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored traffic way is 1-based while the dialog index is 0-based: a stored 2
                // preselects index 1, and picking index 0 stores 1.
                SingleChoiceDialog dialog=new SingleChoiceDialog(getBaseActivity(),mAddBean.trafficWay-1,new String[]{"开车","拼车"});
                dialog.setOnItemChoiceListener(new SingleChoiceDialog.OnItemChoiceListener() {
                    @Override
                    public void onSelect(int which, String prettyName) {
                        mAddBean.trafficWay=which+1;
                        tv_traffic_way.setText(prettyName);
                    }
                });
                dialog.show();
            }
        });

        ll_score_select = Views.find(rootView, R.id.ll_score_select);
        ll_score_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the detail arrives the rule list is still empty, so the tap is ignored.
                if(mTravelDetailVo==null){
                    return;
                }
                respScoreRule();
            }
        });

        ll_score_money = Views.find(rootView, R.id.ll_score_money);

        ll_price_all = Views.find(rootView, R.id.ll_price_all);
        ll_score_all = Views.find(rootView, R.id.ll_score_all);
        tv_traffic_way = Views.find(rootView, R.id.tv_traffic_way);
        tv_score_select = Views.find(rootView, R.id.tv_score_select);
        tv_score_price = Views.find(rootView, R.id.tv_score_price);
        tv_score_money = Views.find(rootView, R.id.tv_score_money);
        tv_price_pay = Views.find(rootView, R.id.tv_price_pay);
        tv_price_score= Views.find(rootView, R.id.tv_price_score);
        tv_score_pay= Views.find(rootView, R.id.tv_score_pay);


        // Scan and contract links share the debounced listener. tv_consult receives it too, but
        // the next call replaces it because a view keeps one click listener, so consult taps are
        // not debounced.
        Views.find(rootView, R.id.tv_scan).setOnClickListener(mTicketNumListener);
        Views.find(rootView, R.id.tv_travel_agree).setOnClickListener(mTicketNumListener);
        Views.find(rootView, R.id.tv_consult).setOnClickListener(mTicketNumListener);
        Views.find(rootView, R.id.tv_consult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The consult phone comes from the detail, so nothing opens before it loads.
                if(mTravelDetailVo==null){
                    return;
                }
                new XPopup.Builder(getBaseActivity())
                        .hasShadowBg(true)
                        .asCustom(new CallCenterDialog(getBaseActivity(), mTravelDetailVo.consultPhone, new CallCenterDialog.OnCallClickListener() {
                            @Override
                            public boolean onClick(View view) {
                                AppPageDispatch.beginCallPhoneDialActivity(getBaseActivity(),mTravelDetailVo.consultPhone);
                                return false;
                            }
                        }))
                        .show();
            }
        });

        Views.find(rootView, R.id.tv_order_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder();
            }
        });
        tv_update_date =  Views.find(rootView, R.id.tv_update_date);
        // Taps do nothing by default; respActivityDetail replaces this listener with a date picker
        // only when freeTravelType is 1.
        tv_update_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Time of the last accepted tap on the shared listener.
     */
    private long mCurMillions;
    private View.OnClickListener mTicketNumListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps within 400 ms of the last accepted one are dropped. For example, a second tap
            // after 250 ms is ignored while one after 450 ms goes through, and only accepted taps
            // move mCurMillions forward.
            if (System.currentTimeMillis() - mCurMillions < 400) {//判读按钮的点击事件
                return;
            }
            mCurMillions = System.currentTimeMillis();
            switch (v.getId()){
                case R.id.tv_consult:
                    if(mTravelDetailVo==null){
                        return;
                    }
                    new XPopup.Builder(getBaseActivity())
                            .hasShadowBg(true)
                            .asCustom(new CallCenterDialog(getBaseActivity(), mTravelDetailVo.consultPhone, new CallCenterDialog.OnCallClickListener() {
                                @Override
                                public boolean onClick(View view) {
                                    AppPageDispatch.beginCallPhoneDialActivity(getBaseActivity(),mTravelDetailVo.consultPhone);
                                    return false;
                                }
                            }))
                            .show();
                    break;
                case R.id.tv_scan:
                    // The EventQrScanResult subscriber matches this same tag, so only scans
                    // started here are applied to this order.
                    AppPageDispatch.beginQrCodeScanActivity(getBaseActivity(),"TravelOrderCreateFragment");
                    break;
                case R.id.tv_travel_agree:
                    AppPageDispatch.beginTravelContractActivity(getBaseActivity());
                    break;
            }
        }
    };
    //选择集结号 日期时间
    public void showTripDateDialog() {
        // Needs a loaded detail, since periodList is read directly. It preselects the period
        // matching activityPeriodId and falls back to the first entry when none matches.
        TripDateBottomDialog dialog = new TripDateBottomDialog();
        int pos=0;
        for (int i = 0; i < mTravelDetailVo.periodList.size(); i++) {
            if( mTravelDetailVo.periodList.get(i).activityPeriodId==mAddBean.activityPeriodId){
                pos=i;
                break;
            }
        }
        dialog.setPeriodList(pos,mTravelDetailVo.periodList,new TripDateBottomDialog.OnPeriodTimeListener() {
            @Override
            public void onClick(int position) {
                // A chosen period updates the bean and the shown dates; any exception from the
                // lookup is swallowed, so nothing changes.
                try {
                    mAddBean.activityPeriodId = mTravelDetailVo.periodList.get(position).activityPeriodId;
                    setTravelTime();
                }catch (Exception e){
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }


    public void submitOrder(){
        // Rebuilds the buyer list from the form first, so the checks below always see the current
        // inputs.
        postOrderBuyerData();
        if(mAddBean.orderBuyerList==null){
            return;
        }
        // Each buyer needs both a name and an ID number, and the first incomplete entry stops
        // submission. Every entry built by postOrderBuyerData has type 1, so the toast is shown
        // for it.
        for (OrderBuyerBean bean : mAddBean.orderBuyerList) {
            if(TextUtils.isEmpty(bean.name) || TextUtils.isEmpty(bean.idcode)){
                if(bean.type==1){
                    showToast("报名人姓名和身份证号不能为空");
                }
                return;
            }
        }
        mAddBean.contactName=et_name_recomm.getText().toString();
        mAddBean.contactPhone=et_phone_recomm.getText().toString();
        if(TextUtils.isEmpty(mAddBean.contactName)){
            showToast("主要联系人姓名不能为空");
            return;
        }

        if(TextUtils.isEmpty(mAddBean.contactPhone)){
            showToast("主要联系人联系电话不能为空");
            return;
        }

        // The contract checkbox must be ticked; it is checked last, after the buyer and contact
        // fields.
        if(!ckb_agree.isChecked()){
            showToast("请先阅读并接受 旅游合同");
            return;
        }
        // The recommend code is read back from the field, so a code filled in by a scan can still
        // be edited or cleared before submitting.
        mAddBean.recommendCode=et_recommend_man.getText().toString();
        // scoreRuleId is recomputed from the selected rule, overriding the value
        // respActivityDetail copied from the detail; with no rule selected, 0 is sent.
        mAddBean.scoreRuleId=mAddBean.scoreRuleVo==null?0:mAddBean.scoreRuleVo.scoreRuleId;
        // mTravelDetailVo is read only when rb_one is checked, and rb_one becomes visible only
        // after the detail arrives.
        if(rb_one.isChecked()){

            mAddBean.fullScore=mTravelDetailVo.fullScore;
        }else {
            mAddBean.fullScore=0;
        }
        // Full-points orders skip the payment dialog when nothing is left to pay, and
        // computePriceOrScore sets payPrice to 0 in that mode, so they go straight to the order
        // request. Cash orders always pass through the payment dialog so a payType is chosen
        // first. For example, a price of 300 with a 50 deduction gives payPrice 250.
        if(mAddBean.fullScore>0){
            if(  DateUtil.isDouble(mAddBean.payPrice)>0){
                showPayTypeDialog();
                return;
            }
            //请求下单
            appointer.user_addActivityOrder(mAddBean);
        }else {
            showPayTypeDialog();
        }
    }

    //点击支付
    public void showPayTypeDialog() {
        PayTypeBottomDialog dialog = new PayTypeBottomDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The amount is written when the dialog shows, so it reflects payPrice as last
                // computed by computePriceOrScore.
                TextView tv_price = Views.find(((Dialog) dialog), R.id.tv_price);
                tv_price.setText(" ￥"+mAddBean.payPrice);
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int which) {
                // The ll_ali row sets payType 2 and the ll_wx row sets payType 1 before the order
                // request; respAddActivityOrder later passes that payType to payTypeOrder.
                if (view.getId() == R.id.ll_ali) {
                    mAddBean.payType=2;
                    appointer.user_addActivityOrder(mAddBean);
                } else if (view.getId() == R.id.ll_wx) {
                    mAddBean.payType=1;
                    appointer.user_addActivityOrder(mAddBean);
                }
            }
        });
        dialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    //第三方支付
    public void payTypeOrder( int paytype,int orderId, String sumMoney) {
        // Opens the payment screen with request code 100, which onActivityResult checks; a paytype
        // other than 1 or 2 opens nothing.
        if(paytype ==2){
            AppPageDispatch.beginPayTypeActivity(this, PayTypeBean.getTravelOrder(orderId, 2), 100);
        }else if(paytype ==1){
            AppPageDispatch.beginPayTypeActivity(this, PayTypeBean.getTravelOrder(orderId, 1), 100);
        }
    }

    @Override
    public void loadData() {
        // Sets up the cash layout before the detail exists; computePriceOrScore returns early at
        // this point because mTravelDetailVo is still null.
        setPayTypeView(false);
        appointer.user_activityDetail(mId);
    }

    public void computePriceOrScore() {
        if (mTravelDetailVo == null) {
            return;
        }
        // Runs after every mode switch, rule choice and detail load, so payPrice always matches
        // the screen before submitOrder reads it.
        int score = mTravelDetailVo.fullScore;
        double adultPrice = DateUtil.isDouble(mTravelDetailVo.adultSaleFee);
        double childPrice = DateUtil.isDouble(mTravelDetailVo.childSaleFee);
        double bedPrice = DateUtil.isDouble(mTravelDetailVo.bedPriceDifferences);

        ScoreRuleVo scoreRuleVo = mAddBean.scoreRuleVo;
        // In full-points mode the screen shows fullScore as the points cost and zero cash, and
        // payPrice is set to 0 so submitOrder places the order directly.
        if (rb_one.isChecked()) {//全额积分支付
            tv_score_pay.setText(score + "");
            tv_score_price.setText("￥"+F.getFormatPrice(0.0));
            tv_score_price.setVisibility(View.VISIBLE);
            tv_price_origin.setText("￥"+F.getFormatPrice(0.0));
            mAddBean.payPrice=0;
        } else {
            // Cash due is the activity price minus the selected rule's deduction, floored at 0.
            // For example, price 199 with deductFee 20 gives 179, while deductFee 250 gives 0.
            double needPay =DateUtil.isDouble(mTravelDetailVo.price)  - (scoreRuleVo == null ? 0 : DateUtil.isDouble(scoreRuleVo.deductFee));//需要支付现金数目
            needPay = needPay < 0 ? 0 : needPay;
            tv_price_pay.setText( F.getFormatPrice(needPay));
            // The points the rule consumes are shown as "+N积分" beside the cash price, and that
            // text is hidden when no rule is selected.
            int needSend = scoreRuleVo == null ? 0 : scoreRuleVo.score;
            tv_price_score.setText("+"+needSend+"积分");
            tv_price_score.setVisibility(needSend==0?View.GONE:View.VISIBLE);
            tv_price_origin.setText("¥"+ F.getFormatPrice(mTravelDetailVo.price));
            mAddBean.payPrice=needPay;
        }
    }

    public void postOrderBuyerData(){
        // The list is replaced on each call, so rows removed from the form do not linger from an
        // earlier submit.
        mAddBean.orderBuyerList=new  ArrayList<>();
        List<OrderBuyerBean> list = new ArrayList<>();

        // Every child row of ll_adult becomes one adult buyer of type 1. A row lacking the name or
        // ID field leaves that value unset, and submitOrder then rejects it as empty.
        for (int i = 0; i < ll_adult.getChildCount(); i++) {
            View view = ll_adult.getChildAt(i);
            if (view == null) {
                continue;
            }
            OrderBuyerBean bean = new OrderBuyerBean();
            bean.type= 1;
            EditText et_name = Views.find(view, R.id.et_name);
            EditText et_card_code = Views.find(view, R.id.et_card_code);
            if(et_name!=null){
                bean.name=et_name.getText().toString();
            }
            if(et_card_code!=null){
                bean.idcode=et_card_code.getText().toString();
            }
            list.add(bean);
        }

        // adultCnt equals the number of rows, and orderBuyer holds the list as serialised by
        // postOrderBuyerJson.
        mAddBean.adultCnt=list.size();
        mAddBean.orderBuyerList.addAll(list);
        mAddBean.orderBuyer=mAddBean.postOrderBuyerJson();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment screen launched with code 100 is handled here. A non-OK result sends
        // the user to the order list and closes this screen, while a successful payment is handled
        // by the EventPayResult subscriber.
        if (requestCode == 100) {
            if (resultCode != Activity.RESULT_OK) {
                AppPageDispatch.beginOrderTravelFreeListActivity(getBaseActivity(), 0);
                getBaseActivity().finish();
            }
        }
    }

    /**
     * 根据开始结束日期返回时间
     */
    public String getStartEndTime(String activityStartTime, String activityEndTime) {
        // Handles four cases. Both empty returns "", start only returns the formatted start, and
        // both present returns "start - end". End only also returns "", because an end date is
        // never shown alone.
        String dateTime = ""; //返回日期
        if (TextUtils.isEmpty(activityStartTime) && TextUtils.isEmpty(activityEndTime)) {
            return dateTime;
        } else if (!TextUtils.isEmpty(activityStartTime) && TextUtils.isEmpty(activityEndTime)) {
            return DateUtil.getDateYear(DateUtil.StrToDate2(activityStartTime));
        } else if (!TextUtils.isEmpty(activityStartTime) && !TextUtils.isEmpty(activityEndTime)) {
            return DateUtil.getDateYear(DateUtil.StrToDate2(activityStartTime)) + " - " + DateUtil.getDateYear(DateUtil.StrToDate2(activityEndTime));
        } else {
            return dateTime;
        }
    }

    // 选择时间 例如：选择起始时间
    public void showDatePickerDialog(final TextView textView, String title, Date startLimitTime, Date endLimitTime) {
        // 获取当前系统日期
        Calendar c = Calendar.getInstance();
        // The picker opens on today's date.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getBaseActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The chosen day is both displayed and stored as appointmentTime, in the format
                // getDateYear produces.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String date = DateUtil.getDateYear(c.getTime());
                textView.setText(date);
                mAddBean.appointmentTime = date;
            }},
                year, month, day);
        // The earliest selectable day is the later of now and startLimitTime, so past days cannot
        // be picked even if the window began earlier. Both limits must be non-null because their
        // getTime is read directly.
        DatePicker mStartDate = dialog.getDatePicker();
        Date now = new Date();
        mStartDate.setMinDate((now.getTime() > startLimitTime.getTime() ? now.getTime() : startLimitTime.getTime()));
        mStartDate.setMaxDate(endLimitTime.getTime());
        dialog.setTitle(title);

        // The neutral button leaves the date unset, clearing both the text and appointmentTime to
        // null.
        dialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, "暂未选择", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                textView.setText("");
                mAddBean.appointmentTime = null;
            }
        });
        dialog.show();
    }
    /**
     * 详情返回
     */
    public void respActivityDetail(final TravelDetailVo result) {
        // The detail is stored first, since every later step and most click handlers read
        // mTravelDetailVo.
        mTravelDetailVo = result;
        // freeTravelType 2 fixes the date at the activity start and sends it as appointmentTime.
        // Type 1 lets the user pick within the activity window, and any other value leaves the
        // date untouched.
        if (result.freeTravelType == 2) {
            String appointmentTime = getStartEndTime(result.activityStartTime, null);
            tv_update_date.setText(appointmentTime);
            mAddBean.appointmentTime = appointmentTime;
        } else if (result.freeTravelType == 1) {  // 自由约定日期
            tv_update_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Date startDate = DateUtil.StrToDate2(result.activityStartTime);
                    Date endDate = DateUtil.StrToDate2(result.activityEndTime);
                    showDatePickerDialog(tv_update_date, "选择日期", startDate, endDate);
                }
            });
        }

        // A code from the intent is applied unless it equals the user's own recommendCode,
        // ignoring case; recommenderCode must be non-null here.
        if(mQrCodeBean!=null&&
                !mQrCodeBean.recommenderCode.equalsIgnoreCase(mTravelDetailVo.recommendCode)){
            et_recommend_man.setText(mQrCodeBean.recommenderCode);
            mAddBean.recommendCode=mQrCodeBean.recommenderCode;
            mAddBean.recommenderType=DateUtil.isInteger(mQrCodeBean.recommenderType);
        }

        mUserTotalScore = result.userTotalScore;
        // Cleared before refilling so a repeated detail response does not duplicate rules.
        mScoreRuleList.clear();

        if(result.scoreRuleList!=null&&result.scoreRuleList.size()>0){
            hasScoreRule=true;
            ll_score_select.setVisibility(View.VISIBLE);
            // Sorts by descending score; for example, scores 100, 500 and 300 become 500, 300 and
            // 100.
            Collections.sort(result.scoreRuleList, new Comparator<ScoreRuleVo>() {
                @Override
                public int compare(ScoreRuleVo o1, ScoreRuleVo o2) {
                    return 0 - (o1.score - o2.score);
                }
            });
            ScoreRuleVo vo=null;
            int maxite=-1;
            // The first rule the user can afford is the largest affordable one. With rules 500,
            // 300 and 100 and a total of 350 points, the 300 rule at index 1 is chosen. Only the
            // score is checked here, not the price test respScoreRule applies.
            for (ScoreRuleVo scoreRuleVo:result.scoreRuleList){
                if(scoreRuleVo.score<=mUserTotalScore){
                    vo=scoreRuleVo;
                    maxite=result.scoreRuleList.indexOf(vo);
                    break;
                }
            }
            for (ScoreRuleVo scoreRuleVo:result.scoreRuleList){
                mScoreRuleList.add(scoreRuleVo);
            }
            if(vo==null){
                // When no rule is affordable, the picker shows its prompt and any selected rule is
                // cleared.
                tv_score_select.setText("请选择积分优惠");
                mAddBean.scoreRuleId=0;
                mAddBean.scoreRuleVo=null;
            }else{
                tv_score_select.setText("使用" + vo.score + "积分可抵扣￥"+ F.getFormatPrice(vo.deductFee) + "现金");
                tv_score_money.setText("￥"+F.getFormatPrice(vo.deductFee));
                mAddBean.scoreRuleId=vo.scoreRuleId;
                mAddBean.scoreRuleVo=vo;
                // One is added because respScoreRule puts a "no points" entry at dialog index 0,
                // so rule index 1 becomes dialog position 2.
                mAddBean.scoreRulePosi=maxite+1;
            }

        }else {
            hasScoreRule=false;
            ll_score_select.setVisibility(View.GONE);
        }
        tv_name.setText(result.name);
        // The full-points option and its row appear only when fullScore is positive.
        rb_one.setVisibility(result.fullScore>0?View.VISIBLE:View.GONE);
        ll_pay.setVisibility(rb_one.getVisibility()==View.VISIBLE?View.VISIBLE:View.GONE);
        mAddBean.scoreRuleId=result.scoreRuleId;
        // Shows the dates for the period from the intent; the cash price is then set, and payPrice
        // is computed for the current mode.
        setTravelTime();
        tv_price.setText(F.getFormatPrice(result.price));
        computePriceOrScore();
    }

    public void setTravelTime() {
        if (mTravelDetailVo == null) {
            return;
        }

        // The period whose id equals activityPeriodId supplies the shown range. If none matches,
        // for example when the intent had no key_type and no period has id 0, tv_time keeps its
        // previous text.
        for (int i = 0; i < mTravelDetailVo.periodList.size(); i++) {
            PeriodVo vo = mTravelDetailVo.periodList.get(i);
            if (vo.activityPeriodId==mAddBean.activityPeriodId) {
                String start = DateUtil.getDateYear8(DateUtil.StrToDate2(vo.activityStartTime));
                String end = DateUtil.getDateYear8(DateUtil.StrToDate2(vo.activityEndTime));
                tv_time.setText(start+" - "+end);
                return;
            }
        }
    }

    public void setPayTypeView(boolean full_score) {
        // All four price sections are hidden first and then only those for the chosen mode are
        // shown, so switching modes never leaves rows from the other mode visible.
        ll_score_select.setVisibility(View.GONE);
        ll_score_money.setVisibility(View.GONE);
        ll_price_all.setVisibility(View.GONE);
        ll_score_all.setVisibility(View.GONE);
        if(full_score){
            // Without a detail the full-points section cannot be filled, so every section stays
            // hidden and no recalculation runs.
            if(mTravelDetailVo==null){
                return;
            }
            ll_score_all.setVisibility(View.VISIBLE);
            mAddBean.fullScore=  mTravelDetailVo.fullScore;
        }else {
            // In cash mode the rule picker row reappears only when the detail offered score rules.
            if(hasScoreRule){
                ll_score_select.setVisibility(View.VISIBLE);
            }else {
                ll_score_select.setVisibility(View.GONE);
            }
            ll_score_money.setVisibility(View.VISIBLE);
            ll_price_all.setVisibility(View.VISIBLE);
        }
        computePriceOrScore();
    }

    /**
     * 下单返回
     */
    private AddTravelOrderVo mAddTravelOrderVo;
    public void respAddActivityOrder(TravelAddBean context,  AddTravelOrderVo result) {
        // A null result is ignored. Otherwise it is kept for orderPaySuccess and
        // showOrderPayPopup, which read its getScore and orderId.
        if(result==null){
            return;
        }
        mAddTravelOrderVo=result;
        // A full-points order with no remaining actPrice finishes at once through orderPaySuccess.
        // Any other order, or a full-points order whose actPrice is above 0, goes to the payment
        // screen with the payType chosen earlier.
        if(context.fullScore>0){//全额积分支付

            if(  DateUtil.isDouble(result.actPrice)>0){
                payTypeOrder(context.payType, result.orderId, result.actPrice);
                return;
            }
            orderPaySuccess();
        }else {
            payTypeOrder(context.payType, result.orderId, result.actPrice);
        }
    }

    public void respScoreRule(){
        // With no rules there is nothing to choose, so no dialog opens.
        if(mScoreRuleList==null||mScoreRuleList.size()==0){
            return;
        }
        final List<ScoreRuleVo> mScoreRuleListEx=new ArrayList<>();
        // A blank rule at index 0 stands for "no points", so dialog index i maps to mScoreRuleList
        // index i-1 and scoreRulePosi is kept in dialog positions.
        mScoreRuleListEx.add(new ScoreRuleVo());
        mScoreRuleListEx.addAll(mScoreRuleList);
        List<String> nameStringList=new ArrayList<>();

        for (ScoreRuleVo scoreRuleVo:mScoreRuleListEx){//循环插入数据
            if(scoreRuleVo.scoreRuleId==0){
                nameStringList.add("不使用积分");
                continue;
            }
            nameStringList.add("使用" +scoreRuleVo.score + "积分可抵扣￥"+F.getFormatPrice(scoreRuleVo.deductFee)+"现金");
        }

        String [] nameStrings=new String[nameStringList.size()];
        nameStrings=nameStringList.toArray(nameStrings);
        final SingleChoiceDialog dialog=new SingleChoiceDialog(getBaseActivity(),mAddBean.scoreRulePosi,nameStringList);
        dialog.setOnItemChoiceListener(new SingleChoiceDialog.OnItemChoiceListener() {
            @Override
            public void onSelect(int i, String name) {

                ScoreRuleVo vo=mScoreRuleListEx.get(i);
                int scoreRuleId=mScoreRuleListEx.get(i).scoreRuleId;
                // The "no points" entry skips the balance check. Any other rule is refused when
                // the user's total is below its score, for example 200 points against a 300-point
                // rule, and the previous selection stays.
                if(i!=0&&mUserTotalScore < vo.score){
                    showToast("您的积分还剩:"+mUserTotalScore+"，积分不足无法抵扣");
                    return;
                }
                // The check uses the activity price before any deduction. For example, with
                // price 100, switching to a rule that deducts 120 is refused here.
                double price=DateUtil.isDouble(mTravelDetailVo.price);
                // A zero price cannot take any deduction; this is the only refusal that dismisses
                // the dialog explicitly.
                if(price==0){
                    showToast("价格为0不能抵扣");
                    dialog.dismiss();
                    return;
                }
                if(price < DateUtil.isDouble(vo.deductFee)){
                    showToast("价格暂时无法抵扣");
                    return;
                }
                // An accepted choice updates position, id and rule together. Choosing "no points"
                // stores a null rule, so computePriceOrScore deducts nothing.
                mAddBean.scoreRulePosi=i;
                mAddBean.scoreRuleId=scoreRuleId;
                mAddBean.scoreRuleVo=scoreRuleId==0?null:vo;
                tv_score_select.setText(name);

                tv_score_money.setText("￥"+F.getFormatPrice(mScoreRuleListEx.get(i).deductFee));
                computePriceOrScore();
            }
        });
        dialog.show();
    }

    //返回支付成功
    public void orderPaySuccess() {
        // Without an order response only the success popup is shown. Otherwise the points popup
        // comes first, and it falls through to the success popup itself when the earned score is
        // 0.
        if (mAddTravelOrderVo == null) {
            showOrderPayPopup();
            return;
        }

        showScoreResultPopup(mAddTravelOrderVo.getScore);

    }

    //支付成功
    public void showOrderPayPopup() {
        // Outside taps cannot close this popup, and dismissing it finishes the activity, ending
        // the order flow. The btn_order button opens the order detail only when an order response
        // exists.
        new XPopup.Builder(getContext())
                .dismissOnTouchOutside(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        getBaseActivity().finish();
                    }
                })
                .hasShadowBg(true)
                .asCustom(new OrderGoodPaySuccessPopup(getBaseActivity(), "title", new OrderGoodPaySuccessPopup.OnPaySuccessListener() {
                    @Override
                    public boolean onClick(View view) {
                        if(view.getId()==R.id.btn_order){
                            if(mAddTravelOrderVo!=null){
                                AppPageDispatch.beginOrderTravelDetailActivity(getBaseActivity(),mAddTravelOrderVo.orderId);
                            }
                        }
                        return false;
                    }
                }))
                .show();
    }
    //显示分享结果，可能有积分
    public void showScoreResultPopup(String score) {

        // A score that parses to 0 skips straight to the success popup. Otherwise the points popup
        // is shown, and its dismissal opens the success popup, so the user sees both in turn.
        int money= DateUtil.isInteger(score);
        if(money==0){
            showOrderPayPopup();
            return;
        }

        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        showOrderPayPopup();
                    }
                })
                .asCustom(new ShareResultPopup(getBaseActivity(), score, new ShareResultPopup.OnShareResultListener() {
                    @Override
                    public boolean onClick(View view) {
                        return false;
                    }
                }))
                .show();
    }


    /**
     * The type check keeps only scans started from tv_scan on this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventQrScanResult result) {//扫码事件
        if (result.getType().equals("TravelOrderCreateFragment")) {
            // A scan that yields no bean is ignored. Only objectType 0 or 3 is accepted, and other
            // types get an error message.
            QrCodeBean o = QrCodeBean.getObjectBean(result.getObject().toString());
            if (o != null) {
                int objectType = DateUtil.isInteger(o.objectType);
                if (objectType == 0 || objectType == 3) {
                    // Scans that arrive before the detail loads are dropped without a message,
                    // since the self-referral check needs the detail's recommendCode.
                    if(mTravelDetailVo==null){
                        return;
                    }
                    // The user's own code is rejected, ignoring case; otherwise the field and both
                    // recommend values in the bean are updated.
                    if(o.recommenderCode.equalsIgnoreCase(mTravelDetailVo.recommendCode)){
                        showToastCustomWrong("推荐码不能为本人");
                        return;
                    }
                    et_recommend_man.setText(o.recommenderCode);
                    mAddBean.recommenderType = DateUtil.isInteger(o.recommenderType);
                    mAddBean.recommendCode = o.recommenderCode;
                } else {
                    showToastCustomWrong("活动只能扫个人分销二维码");
                }
            }
        }
    }
    //支付结果成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayResult result) {
        // Only a "Success" result whose object parses to 2 counts. It sends the order-change event
        // and runs the success popups, and other results are ignored here.
        if (result.getType().equals("Success")) {
            if (DateUtil.isInteger(result.getObject().toString()) == 2) {
                EventBusDispatch.sendMsgGoodOrderChange();
                orderPaySuccess();
            }
        }
    }
}
