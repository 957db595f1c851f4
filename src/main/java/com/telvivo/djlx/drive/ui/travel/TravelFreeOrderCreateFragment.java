/*
 * Builds and submits the order form for a free-travel activity, from loading its detail through
 * payment and the closing popups. onCreate seeds the shared TravelAddBean with the activity and
 * period ids from the Intent, loadData requests the activity detail, and respActivityDetail fills
 * dates, recommender, score rules and prices from a TravelDetailVo. computePriceOrScore recomputes
 * the shown figures and payPrice whenever the pay mode or score rule changes. submitOrder
 * validates the form and places the order either directly or through the pay-type dialog;
 * respAddActivityOrder then opens the payment page with request code 100 or goes straight to the
 * success popups. A non-OK result from that page sends the user to the order list, while a
 * travel-order payment success event shows the score and success popups.
 */
package com.telvivo.djlx.drive.ui.travel;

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
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.AddTravelOrderVo;
import com.telvivo.djlx.drive.model.bean.OrderBuyerBean;
import com.telvivo.djlx.drive.model.bean.PayTypeBean;
import com.telvivo.djlx.drive.model.bean.PeriodVo;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.bean.ScoreRuleVo;
import com.telvivo.djlx.drive.model.bean.TravelAddBean;
import com.telvivo.djlx.drive.model.bean.TravelDetailVo;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.event.EventPayResult;
import com.telvivo.djlx.drive.model.event.EventQrScanResult;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.CallCenterDialog;
import com.telvivo.djlx.drive.ui.dialog.OrderGoodPaySuccessPopup;
import com.telvivo.djlx.drive.ui.dialog.PayTypeBottomDialog;
import com.telvivo.djlx.drive.ui.dialog.ShareResultPopup;
import com.telvivo.djlx.drive.ui.dialog.SingleChoiceDialog;
import com.telvivo.djlx.drive.ui.dialog.TripDateBottomDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Nearly every input handler here writes into mAddBean, so that bean carries the form state from
 * onCreate until user_addActivityOrder sends it.
 */
public class TravelFreeOrderCreateFragment extends DriveBaseFragment {

    /**
     * All requests in this fragment go through this object, and onDestroy forwards to its
     * onDestroy.
     */
    private TravelFreeOrderCreateAppointer appointer = new TravelFreeOrderCreateAppointer(this);
    private TextView tv_time;
    private TextView tv_price;
    private TextView tv_score_price;
    private LinearLayout ll_adult;
    private CheckBox ckb_agree;
    private TextView tv_update_date;
    private EditText et_name_recomm;
    private EditText et_phone_recomm;
    private TextView tv_price_origin;
    private EditText et_recommend_man;
    private TextView tv_traffic_way;
    private RadioButton rb_one;
    private View ll_pay;
    private RadioGroup rg_pay;
    private LinearLayout ll_title_tab;
    private LinearLayout ll_traffic_way;
    private TextView tv_score_select;
    private LinearLayout ll_score_select;
    private LinearLayout ll_score_money;
    private LinearLayout ll_price_all;
    private LinearLayout ll_score_all;
    private TextView tv_score_money;
    private TextView tv_price_pay;
    private TextView tv_price_score;
    private TextView tv_score_pay;
    private View ll_score_tint;
    /**
     * True when the loaded detail has at least one score rule; setPayTypeView uses it to decide
     * whether the rule picker and tint are shown in cash mode.
     */
    private boolean hasScoreRule;
    private int mId;
    private TravelDetailVo mTravelDetailVo;
    private TextView tv_name;

    /**
     * Copy of the detail's score rules after sorting, highest score first; respScoreRule builds
     * its picker from it and does nothing while it is empty.
     */
    private List<ScoreRuleVo> mScoreRuleList = new ArrayList<>();
    /**
     * The user's available score taken from the detail; it decides which rule is preselected and
     * which picks respScoreRule accepts.
     */
    private int mUserTotalScore;
    /**
     * Request body for the order; onCreate, the input handlers, computePriceOrScore and
     * submitOrder all fill parts of it.
     */
    private TravelAddBean mAddBean = new TravelAddBean();
    /**
     * Recommender passed in through the KEY_BEAN extra; it is applied only once the detail
     * arrives, because the own recommend code it is compared with comes from there.
     */
    private QrCodeBean mQrCodeBean;
    /**
     * Set only by respAddActivityOrder; orderPaySuccess uses whether it is present to choose
     * between the score popup and the plain success popup.
     */
    private AddTravelOrderVo mAddTravelOrderVo;
    private TextView tv_date_start;
    private TextView tv_date_end;

    public static TravelFreeOrderCreateFragment newInstance() {
        return new TravelFreeOrderCreateFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // key_id is used both for the detail request and as the order's activityId; a missing
        // extra gives 0.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
        mAddBean.activityPeriodId = getBaseActivity().getIntent().getIntExtra("key_type", 0);
        mAddBean.activityId = mId;
        mAddBean.orderType = 2;
        Object object = getActivity().getIntent().getSerializableExtra("KEY_BEAN");
        if (object != null) {
            mQrCodeBean = (QrCodeBean) object;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarded so the appointer is told of the teardown together with the fragment.
        appointer.onDestroy();
    }

    /**
     * Time of the last click accepted by mTicketNumListener; clicks arriving less than 400 ms
     * after it are dropped.
     */
    private long mCurMillions;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, (ViewGroup)inflater.inflate(R.layout.fragment_travel_free_order_create, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View view) {

        ll_title_tab = Views.find(view, R.id.ll_title_tab);
        // The title bar loses its background and gets a top padding equal to the status bar
        // height, so its content starts below the status bar.
        ll_title_tab.setBackgroundResource(0);
        ll_title_tab.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity()), 0, 0);
        tv_price = Views.find(view, R.id.tv_price);
        ll_adult = Views.find(view, R.id.ll_adult);
        ckb_agree = Views.find(view, R.id.ckb_agree);
        tv_time = Views.find(view, R.id.tv_time);
        Views.find(view, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        rb_one = Views.find(view, R.id.rb_one);
        // The full-score option and its pay row stay hidden until respActivityDetail finds a
        // fullScore above 0.
        rb_one.setVisibility(View.GONE);
        ll_pay = Views.find(view, R.id.ll_pay);
        ll_pay.setVisibility(View.GONE);

        ll_score_tint = Views.find(view, R.id.ll_score_tint);
        ll_score_tint.setVisibility(View.GONE);

        tv_name = Views.find(view, R.id.tv_name);
        rg_pay = Views.find(view, R.id.rg_pay);
        // Switching modes rebuilds the visible price sections and recomputes payPrice, so the bean
        // follows the chosen mode.
        rg_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_one){
                    setPayTypeView(true);
                }else if(checkedId == R.id.rb_two){
                    setPayTypeView(false);
                }
            }
        });
        tv_price_origin = Views.find(view, R.id.tv_price_origin);
        et_name_recomm = Views.find(view, R.id.et_name_recomm);
        et_phone_recomm = Views.find(view, R.id.et_phone_recomm);
        et_recommend_man = Views.find(view, R.id.et_recommend_man);
        ll_traffic_way = Views.find(view, R.id.ll_traffic_way);
        ll_traffic_way.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trafficWay is stored 1-based while the dialog index is 0-based: trafficWay 1
                // preselects index 0, and picking index 1 stores trafficWay 2.
                SingleChoiceDialog dialog = new SingleChoiceDialog(getBaseActivity(), mAddBean.trafficWay - 1, new String[]{"开车", "拼车"});
                dialog.setOnItemChoiceListener(new SingleChoiceDialog.OnItemChoiceListener() {
                    @Override
                    public void onSelect(int position, String selectString) {
                        mAddBean.trafficWay = position + 1;
                        tv_traffic_way.setText(selectString);
                    }
                });
                dialog.show();
            }
        });
        ll_score_select = Views.find(view, R.id.ll_score_select);
        ll_score_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Score rules come from the detail, so the picker stays closed until the detail
                // has loaded.
                if(mTravelDetailVo == null){
                    return;
                }
                respScoreRule();
            }
        });
        ll_score_money = Views.find(view, R.id.ll_score_money);
        ll_price_all = Views.find(view, R.id.ll_price_all);
        ll_score_all = Views.find(view, R.id.ll_score_all);
        tv_traffic_way = Views.find(view, R.id.tv_traffic_way);
        tv_score_select = Views.find(view, R.id.tv_score_select);
        tv_score_price = Views.find(view, R.id.tv_score_price);
        tv_score_money = Views.find(view, R.id.tv_score_money);
        tv_price_pay = Views.find(view, R.id.tv_price_pay);
        tv_price_score = Views.find(view, R.id.tv_price_score);
        tv_score_pay = Views.find(view, R.id.tv_score_pay);

        // The same debounced listener serves these views, told apart by view id in its switch.
        Views.find(view, R.id.tv_scan).setOnClickListener(mTicketNumListener);
        Views.find(view, R.id.tv_travel_agree).setOnClickListener(mTicketNumListener);
        Views.find(view, R.id.tv_consult).setOnClickListener(mTicketNumListener);

        Views.find(view, R.id.tv_consult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTravelDetailVo == null){
                    return;
                }
                XPopup.Builder build = new XPopup.Builder(getBaseActivity()).hasShadowBg(true);
                // The popup shows the detail's consultPhone, and its call button opens the dialer
                // with that same number.
                BasePopupView popupView = build.asCustom(new CallCenterDialog(getBaseActivity(), mTravelDetailVo.consultPhone, new CallCenterDialog.OnCallClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        AppPageDispatch.beginCallPhoneDialActivity(getBaseActivity(), mTravelDetailVo.consultPhone);
                        return false;
                    }
                }));
                popupView.show();
            }
        });
        Views.find(view, R.id.tv_order_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder();
            }
        });
        tv_update_date = Views.find(view, R.id.tv_update_date);

        tv_update_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    private View.OnClickListener mTicketNumListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Double taps within 400 ms of the last accepted click are ignored so a page or
            // request is not started twice.
            if (Calendar.getInstance().getTimeInMillis() - mCurMillions < 400) {
                return;
            }
            mCurMillions = Calendar.getInstance().getTimeInMillis();
            switch (v.getId()){
                case R.id.tv_scan:
                    // The tag passed here must equal the type checked in
                    // onEventBusListener(EventQrScanResult), or the scan result is ignored.
                    AppPageDispatch.beginQrCodeScanActivity(getBaseActivity(), "TravelOrderCreateFragment");
                    break;
                case R.id.tv_travel_agree:
                    appointer.app_getBaseInfo(new OnResponseCallback() {
                        @Override
                        public void onResponse(Object... modelDTOS) {
                            // The first value of the response is turned into text and used as the
                            // URL of the contract page.
                            String url = modelDTOS[0].toString();
                            AppPageDispatch.beginAgentWebX5Activity(getBaseActivity(), "旅游合同", url);
                        }
                    });
                    break;
                case R.id.tv_consult:
                    if(mTravelDetailVo == null){
                        return;
                    }
                    new XPopup.Builder(getBaseActivity()).hasShadowBg(true).asCustom(new CallCenterDialog(getBaseActivity(), mTravelDetailVo.consultPhone, new CallCenterDialog.OnCallClickListener() {
                        @Override
                        public boolean onClick(View view) {
                            AppPageDispatch.beginCallPhoneDialActivity(getBaseActivity(), mTravelDetailVo.consultPhone);
                            return false;
                        }
                    })).show();
                    break;
            }
        }
    };

    public void showTripDateDialog(){
        TripDateBottomDialog dialog = new TripDateBottomDialog();
        // Falls back to the first period when the current activityPeriodId is not in the list.
        int position = 0;
        for (int i = 0; i < mTravelDetailVo.periodList.size(); i++) {
            if(mTravelDetailVo.periodList.get(i).activityPeriodId == mAddBean.activityPeriodId){
                position = i;
                break;
            }
        }
        dialog.setPeriodList(position, mTravelDetailVo.periodList, new TripDateBottomDialog.OnPeriodTimeListener() {
            @Override
            public void onClick(int position) {
                // A failing lookup is swallowed, leaving activityPeriodId and the shown time
                // unchanged.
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
        // Rebuilds the buyer list from the current rows before anything is checked, so edits made
        // since the last attempt are included.
        postOrderBuyerData();
        if(mAddBean.orderBuyerList == null){
            return;
        }
        // The first row missing a name or id code stops the submit; since postOrderBuyerData marks
        // every row as type 1, that row also triggers the toast.
        for (OrderBuyerBean bean : mAddBean.orderBuyerList) {
            if(!TextUtils.isEmpty(bean.name) && !TextUtils.isEmpty(bean.idcode)){
                continue;
            }
            if(bean.type == 1) {
                showToast("报名人姓名和身份证号不能为空");
            }
            return;
        }
        // Contact fields are copied into the bean before they are checked, so an early return
        // still leaves the typed values in mAddBean.
        mAddBean.contactName = et_name_recomm.getText().toString();
        mAddBean.contactPhone = et_phone_recomm.getText().toString();
        if(TextUtils.isEmpty(mAddBean.contactName)){
            showToast("主要联系人姓名不能为空");
            return;
        }
        if(TextUtils.isEmpty(mAddBean.contactPhone)){
            showToast("主要联系人联系电话不能为空");
            return;
        }
        // The contract checkbox is checked last, after buyers and contact data.
        if(!ckb_agree.isChecked()){
            showToast("请先阅读并接受 旅游合同");
            return;
        }
        mAddBean.recommendCode = et_recommend_man.getText().toString();
        // The rule id is taken from the chosen rule here, replacing the value respActivityDetail
        // copied from the detail; no chosen rule gives 0.
        mAddBean.scoreRuleId = mAddBean.scoreRuleVo == null ? 0 : mAddBean.scoreRuleVo.scoreRuleId;
        // Full-score mode sends the detail's fullScore; cash mode sends 0, which is what routes
        // the request below.
        if(rb_one.isChecked()){
            mAddBean.fullScore = mTravelDetailVo.fullScore;
        }else {
            mAddBean.fullScore = 0;
        }
        // In full-score mode computePriceOrScore sets payPrice to 0, so the order goes straight to
        // user_addActivityOrder with no pay type; a positive price still opens the pay-type
        // dialog. Cash mode always opens it.
        if(mAddBean.fullScore > 0){
            if(DateUtil.isDouble(mAddBean.payPrice) > 0){
                showPayTypeDialog();
            }else {
                appointer.user_addActivityOrder(mAddBean);
            }
            return;
        }
        showPayTypeDialog();
    }

    public void showPayTypeDialog(){
        PayTypeBottomDialog dialog = new PayTypeBottomDialog();
        dialog.show(getChildFragmentManager(), null);
        // The amount is written once the dialog's views exist, taken from payPrice as
        // computePriceOrScore last set it.
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Dialog dialog = (Dialog) dialogInterface;
                TextView tv_price = Views.find(dialog, R.id.tv_price);
                tv_price.setText(" ￥" + mAddBean.payPrice);
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, View v, int position) {
                // Alipay row sets payType 2 and the WeChat row 1 before the order is sent;
                // respAddActivityOrder reads that payType back to open the matching payment. Other
                // views in the dialog do nothing here.
                if(v.getId() == R.id.ll_ali){
                    mAddBean.payType = 2;
                    appointer.user_addActivityOrder(mAddBean);
                }else if(v.getId() == R.id.ll_wx){
                    mAddBean.payType = 1;
                    appointer.user_addActivityOrder(mAddBean);
                }
            }
        });
        dialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
    }

    public void payTypeOrder(int payType, int orderId, String orderPrice){
        // Both supported types open the payment page with request code 100, which onActivityResult
        // watches; any other payType opens nothing.
        if(payType == 2){
            AppPageDispatch.beginPayTypeActivity(this, PayTypeBean.getTravelOrder(orderId, 2), 100);
        }else if(payType == 1){
            AppPageDispatch.beginPayTypeActivity(this, PayTypeBean.getTravelOrder(orderId, 1), 100);
        }
    }

    @Override
    public void loadData() {
        // The cash layout is set first; its computePriceOrScore call returns at once because no
        // detail has loaded yet.
        setPayTypeView(false);
        appointer.user_activityDetail(mId);
    }

    public void computePriceOrScore(){
        if(mTravelDetailVo == null){
            return;
        }
        // Fee fields of the detail are converted with DateUtil.isDouble; only price, fullScore and
        // the chosen rule feed the shown totals below.
        double adultPrice = DateUtil.isDouble(mTravelDetailVo.adultSaleFee);
        double childPrice = DateUtil.isDouble(mTravelDetailVo.childSaleFee);
        double twoPrice = DateUtil.isDouble(mTravelDetailVo.bedPriceDifferences);
        ScoreRuleVo ruleBean = mAddBean.scoreRuleVo;

        // Full-score mode: with fullScore 800 the summary reads a zero price plus 800 score, and
        // payPrice becomes 0 so submitOrder skips the pay dialog.
        if(rb_one.isChecked()){
            //满积分支付
            int twoScore = mTravelDetailVo.fullScore;
            tv_score_pay.setText(twoScore + "");
            tv_score_price.setText("￥" + F.getFormatPrice(0.00));
            tv_score_price.setVisibility(View.VISIBLE);
            tv_price_origin.setText("￥" + F.getFormatPrice(0.00) + (twoScore!=0?(" + 积分" + twoScore):""));
            mAddBean.payPrice = 0.0f;
        }else {
            //积分抵扣支付
            double twoScore = ruleBean == null?0.0:DateUtil.isDouble(ruleBean.deductFee);
            // Cash mode subtracts the rule's deduction from the activity price: price 300 with
            // deductFee 50 gives 250, and a deduction above the price is clamped to 0.
            double price = DateUtil.isDouble(mTravelDetailVo.price) - twoScore;
            if(price < 0){
                price = 0.0f;
            }

            tv_price_pay.setText(F.getFormatPrice(price));
            int score = ruleBean == null?0:ruleBean.score;
            tv_price_score.setText("+" + score + "积分");

            // The score line is hidden when no rule is chosen, since score is then 0.
            tv_price_score.setVisibility(score == 0?View.GONE:View.VISIBLE);
            tv_price_origin.setText("¥" + F.getFormatPrice(mTravelDetailVo.price) + (score!=0?(" + 积分" + score):""));
            // payPrice always holds the amount last shown, which showPayTypeDialog and submitOrder
            // read.
            mAddBean.payPrice = price;
        }
    }


    public void postOrderBuyerData(){
        // A fresh list each call, so repeated submits never pile up duplicate buyers.
        mAddBean.orderBuyerList = new ArrayList<>();
        List<OrderBuyerBean> listBean = new ArrayList<>();
        // Each child row of ll_adult becomes one adult buyer; a row without the name or id field
        // leaves that value of the bean unset.
        for (int i = 0; i < ll_adult.getChildCount(); i++){
            View view = ll_adult.getChildAt(i);
            if(view == null){
                continue;
            }
            OrderBuyerBean bean = new OrderBuyerBean();
            bean.type = 1;
            EditText et_name = Views.find(view, R.id.et_name);
            EditText et_card_code = Views.find(view, R.id.et_card_code);
            if(et_name != null){
                bean.name = et_name.getText().toString();
            }
            if(et_card_code != null){
                bean.idcode = et_card_code.getText().toString();
            }
            listBean.add(bean);
        }
        // adultCnt always equals the number of rows collected, including rows later rejected as
        // incomplete.
        mAddBean.adultCnt = listBean.size();
        mAddBean.orderBuyerList.addAll(listBean);
        mAddBean.orderBuyer = mAddBean.postOrderBuyerJson();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the payment page (request 100) with any result other than OK opens the
        // free-travel order list and closes this screen; an OK result does nothing here.
        if(requestCode == 100 && resultCode != Activity.RESULT_OK){
            AppPageDispatch.beginOrderTravelFreeListActivity(getBaseActivity(), 0);
            getBaseActivity().finish();
        }
    }

    /**
     * 获取时间
     * @param startTime
     * @param endTime
     * @return
     */
    public String getStartEndTime(String startTime, String endTime){
        // Both empty returns "", only a start returns the start date, both give "start - end"; an
        // end without a start also falls through to "".
        if(TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)){

        }else if(!TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)){
            return DateUtil.getDateYear(DateUtil.StrToDate2(startTime));
        }else if(!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)){
            return DateUtil.getDateYear(DateUtil.StrToDate2(startTime)) + " - " + DateUtil.getDateYear(DateUtil.StrToDate2(endTime));
        }
        return "";
    }

    /**
     * Opens a date picker limited from the later of now and minDate up to maxDate; both dates are
     * read directly, so neither may be null. Picking writes the formatted date into textView and
     * appointmentTime, while the neutral button clears both.
     */
    public void showDatePickerDialog(final TextView textView, String title, Date minDate, Date maxDate) {

        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getBaseActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int dayOfMonth) {
                // The Calendar starts from now, so only year, month and day come from the picker
                // before formatting.
                Calendar cur = Calendar.getInstance();
                cur.set(Calendar.YEAR, year);
                cur.set(Calendar.MONTH, month);
                cur.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String dateStr = DateUtil.getDateYear(cur.getTime());
                textView.setText(dateStr);
                mAddBean.appointmentTime = dateStr;
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        final DatePicker dp = dialog.getDatePicker();
        Date dateCur = new Date();
        // A window that started in the past is cut to begin now, so past dates cannot be picked.
        dp.setMinDate(dateCur.getTime() > minDate.getTime() ? dateCur.getTime() : minDate.getTime());
        dp.setMaxDate(maxDate.getTime());
        dialog.setTitle(title);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "暂未选择", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                textView.setText("");
                mAddBean.appointmentTime = null;
            }
        });
        dialog.show();
    }


    /**
     * Fills the form from the loaded detail: date handling by freeTravelType, recommender from the
     * passed QR bean, score rule preselection, full-score visibility, travel time and prices, then
     * a first price computation.
     */
    public void respActivityDetail(TravelDetailVo bean) {
        this.mTravelDetailVo = bean;
        // Type 2 fixes the date to the activity start; type 1 lets the user pick within the
        // activity's start and end dates. Other types leave the date untouched.
        if(bean.freeTravelType == 2){
            String dateYear = getStartEndTime(bean.activityStartTime, null);
            tv_update_date.setText(dateYear);
            mAddBean.appointmentTime = dateYear;
        }else if(bean.freeTravelType == 1){
            tv_update_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Date start = DateUtil.StrToDate2(bean.activityStartTime);
                    Date end = DateUtil.StrToDate2(bean.activityEndTime);
                    showDatePickerDialog(tv_update_date, "选择日期", start, end);
                }
            });
        }
        // The passed recommender is used only when it differs, ignoring case, from the detail's
        // own recommendCode.
        if(mQrCodeBean != null && !mQrCodeBean.recommenderCode.equalsIgnoreCase(mTravelDetailVo.recommendCode)){
            et_recommend_man.setText(mQrCodeBean.recommenderCode);
            mAddBean.recommendCode = mQrCodeBean.recommenderCode;
            mAddBean.recommenderType = DateUtil.isInteger(mQrCodeBean.recommenderType);
        }
        mUserTotalScore = bean.userTotalScore;

        // Cleared before refilling, so a second detail response does not mix rule lists.
        mScoreRuleList.clear();
        if(bean.scoreRuleList != null && bean.scoreRuleList.size() > 0){
            hasScoreRule = true;
            ll_score_select.setVisibility(View.VISIBLE);
            ll_score_tint.setVisibility(View.VISIBLE);
            //对积分进行排序
            Collections.sort(bean.scoreRuleList, new Comparator<ScoreRuleVo>() {
                @Override
                public int compare(ScoreRuleVo t1, ScoreRuleVo t2) {
                    return 0 - (t1.score - t2.score);
                }
            });
            int checkIndex = -1;
            ScoreRuleVo curRuleBean = null;
            // With rules of 1000, 500 and 200 score and a user total of 600, the loop picks the
            // 500 rule at index 1.
            for (ScoreRuleVo scoreBean: bean.scoreRuleList){
                if(scoreBean.score <= mUserTotalScore){
                    curRuleBean = scoreBean;
                    checkIndex = bean.scoreRuleList.indexOf(scoreBean);
                    break;
                }
            }
            for (ScoreRuleVo scoreBean: bean.scoreRuleList){
                mScoreRuleList.add(scoreBean);
            }
            if(curRuleBean == null){
                tv_score_select.setText("请选择积分优惠");
                mAddBean.scoreRuleId = 0;
                mAddBean.scoreRuleVo = null;
            }else {
                tv_score_select.setText("使用" + curRuleBean.score + "积分可抵扣￥" + F.getFormatPrice(curRuleBean.deductFee) + "现金");
                tv_score_money.setText("￥" + F.getFormatPrice(curRuleBean.deductFee));
                mAddBean.scoreRuleId = curRuleBean.scoreRuleId;
                mAddBean.scoreRuleVo = curRuleBean;
                // The index is stored plus one because respScoreRule's picker puts the no-score
                // entry at position 0; the 500 rule above becomes position 2.
                mAddBean.scoreRulePosi = checkIndex + 1;
            }
        }else {
            hasScoreRule = false;
            ll_score_select.setVisibility(View.GONE);
            ll_score_tint.setVisibility(View.GONE);
        }

        tv_name.setText(bean.name);

        // The full-score option and its pay row appear only when the detail has a fullScore above
        // 0; the option is not checked here.
        rb_one.setVisibility(bean.fullScore > 0 ? View.VISIBLE : View.GONE);
        ll_pay.setVisibility(rb_one.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        // This id is replaced again in submitOrder from the chosen rule.
        mAddBean.scoreRuleId = bean.scoreRuleId;

        // Shows the period matching activityPeriodId, which came from the key_type extra.
        setTravelTime();

        tv_price.setText(F.getFormatPrice(bean.price));

        // Runs after the rule is preselected, so the first totals already include its deduction.
        computePriceOrScore();
    }

    public void setTravelTime(){
        if(mTravelDetailVo == null){
            return;
        }
        // When no period matches, tv_time keeps its previous text.
        for (int i = 0; i < mTravelDetailVo.periodList.size(); i++) {
            PeriodVo periodVo = mTravelDetailVo.periodList.get(i);
            if(periodVo.activityPeriodId == mAddBean.activityPeriodId){
                String startTime = DateUtil.getDateYear8(DateUtil.StrToDate2(periodVo.activityStartTime));
                String endTime = DateUtil.getDateYear8(DateUtil.StrToDate2(periodVo.activityEndTime));
                tv_time.setText(startTime + " - " + endTime);
                break;
            }
        }
    }

    public void setPayTypeView(boolean isFullScore){
        // Everything is hidden first so each mode shows only its own sections.
        ll_score_select.setVisibility(View.GONE);
        ll_score_money.setVisibility(View.GONE);
        ll_price_all.setVisibility(View.GONE);
        ll_score_all.setVisibility(View.GONE);

        ll_score_tint.setVisibility(View.GONE);

        if(isFullScore){
            // Without a detail the full-score branch returns with all sections hidden and no
            // recomputation.
            if(mTravelDetailVo == null){
                return;
            }
            ll_score_all.setVisibility(View.VISIBLE);
            mAddBean.fullScore = mTravelDetailVo.fullScore;
            ll_score_tint.setVisibility(View.VISIBLE);
        }else {
            if(hasScoreRule){
                ll_score_select.setVisibility(View.VISIBLE);
                ll_score_tint.setVisibility(View.VISIBLE);
            }else {
                ll_score_select.setVisibility(View.GONE);
                ll_score_tint.setVisibility(View.GONE);
            }
            ll_score_money.setVisibility(View.VISIBLE);
            ll_price_all.setVisibility(View.VISIBLE);
        }
        computePriceOrScore();
    }

    /**
     * Stores the created order, then either finishes a fully covered full-score order at once or
     * opens payment with the payType the bean was sent with.
     */
    public void respAddActivityOrder(TravelAddBean bean, AddTravelOrderVo orderVo){
        if(orderVo == null){
            return;
        }
        mAddTravelOrderVo = orderVo;
        // A full-score order with an actual price of 0 needs no payment and goes straight to the
        // success popups.
        if(bean.fullScore > 0){
            if(DateUtil.isDouble(orderVo.actPrice) > 0){
                payTypeOrder(bean.payType, orderVo.orderId, orderVo.actPrice);
            }else {
                orderPaySuccess();
            }
            return;
        }
        payTypeOrder(bean.payType, orderVo.orderId, orderVo.actPrice);
    }

    public void respScoreRule(){
        // Nothing opens until respActivityDetail has stored at least one rule.
        if(mScoreRuleList == null || mScoreRuleList.size() == 0){
            return;
        }
        List<ScoreRuleVo> listBean = new ArrayList<>();
        // The blank rule at position 0 is the no-score choice, so picker positions are rule
        // indexes plus one, matching scoreRulePosi.
        listBean.add(new ScoreRuleVo());
        listBean.addAll(mScoreRuleList);
        List<String> listName = new ArrayList<>();
        for (ScoreRuleVo bean: listBean){
            if(bean.scoreRuleId == 0){
                listName.add("不使用积分");
            }else {
                listName.add("使用" + bean.score + "积分可抵扣￥" + F.getFormatPrice(bean.deductFee) + "现金");
            }
        }
        String[] array = listName.toArray(new String[listName.size()]);
        // scoreRulePosi preselects the current choice; it uses the same plus-one positions.
        final SingleChoiceDialog dialog = new SingleChoiceDialog(getBaseActivity(), mAddBean.scoreRulePosi, listName);
        dialog.setOnItemChoiceListener(new SingleChoiceDialog.OnItemChoiceListener() {
            @Override
            public void onSelect(int position, String selectString) {
                final ScoreRuleVo temp = listBean.get(position);
                int ruleId = listBean.get(position).scoreRuleId;
                // Rules needing more score than the user has are refused with a toast showing the
                // remaining score, and nothing changes.
                if(position != 0 && mUserTotalScore < temp.score){
                    showToast("您的积分还剩:" + mUserTotalScore);
                    return;
                }
                // Each rule is checked against the activity price before any deduction. For
                // example, price 300 accepts a 280 rule even while a 50 rule is applied.
                // "不使用积分" is always accepted.
                double mPayPrice = DateUtil.isDouble(mTravelDetailVo.price);
                if(position != 0 && mPayPrice == 0){
                    showToast("价格为0不能抵扣");
                    dialog.dismiss();
                    return;
                }else {
                    if(mPayPrice < DateUtil.isDouble(temp.deductFee)){
                        showToast("价格暂时无法抵扣");
                        return;
                    }
                }
                // Position, id and rule are saved together so submitOrder and computePriceOrScore
                // see the same choice.
                mAddBean.scoreRulePosi = position;
                mAddBean.scoreRuleId = ruleId;
                // The no-score entry clears the rule, which makes computePriceOrScore deduct
                // nothing.
                mAddBean.scoreRuleVo = ruleId == 0?null:temp;

                tv_score_select.setText(selectString);
                tv_score_money.setText("￥" + F.getFormatPrice(listBean.get(position).deductFee));
                computePriceOrScore();
            }
        });
        dialog.show();
    }

    /**
     * Without a stored order only the plain success popup appears; otherwise the score popup comes
     * first with the order's getScore.
     */
    public void orderPaySuccess(){
        if(mAddTravelOrderVo == null){
            showOrderPayPopup();
        }else {
            showScoreResultPopup(mAddTravelOrderVo.getScore);
        }
    }

    public void showOrderPayPopup(){
        // Outside touches cannot dismiss it, and any dismissal closes the activity.
        XPopup.Builder builder = new XPopup.Builder(getContext()).dismissOnTouchOutside(false).setPopupCallback(new SimpleCallback() {
            @Override
            public void onDismiss(BasePopupView popupView) {
                getBaseActivity().finish();
            }
        }).hasShadowBg(true);
        BasePopupView basePopupView = builder.asCustom(new OrderGoodPaySuccessPopup(getBaseActivity(), "title", new OrderGoodPaySuccessPopup.OnPaySuccessListener() {
            @Override
            public boolean onClick(View v) {
                switch (v.getId()){
                    case R.id.btn_order:
                        // The order button opens the order detail only when an order was created
                        // here.
                        if(mAddTravelOrderVo != null){
                            AppPageDispatch.beginOrderTravelDetailActivity(getBaseActivity(), mAddTravelOrderVo.orderId);
                        }
                        break;
                }
                return false;
            }
        }));
        basePopupView.show();
    }

    public void showScoreResultPopup(String score){
        // A score that converts to 0 skips the share popup and shows the success popup directly.
        if(DateUtil.isInteger(score) == 0){
            showOrderPayPopup();
            return;
        }
        XPopup.Builder builder = new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        // Dismissing the score popup always leads on to the success popup, which
                        // then closes the screen.
                        showOrderPayPopup();
                    }
                });
        BasePopupView basePopupView = builder.asCustom(new ShareResultPopup(getBaseActivity(), score, new ShareResultPopup.OnShareResultListener() {
            @Override
            public boolean onClick(View v) {
                switch (v.getId()){

                }
                return false;
            }
        }));
        basePopupView.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventQrScanResult msg){
        String type = msg.getType();
        // Only results tagged by the scan started in mTicketNumListener are handled.
        if(type.equals("TravelOrderCreateFragment")){
            String msgBean = msg.getObject().toString();
            //扫码返回会员信息
            QrCodeBean bean = QrCodeBean.getObjectBean(msgBean);
            if(bean != null){
                // objectType 0 or 3 is accepted as a recommender code; any other type gets a toast
                // and changes nothing.
                if(DateUtil.isInteger(bean.objectType) == 0 || DateUtil.isInteger(bean.objectType) == 3){
                    if(mTravelDetailVo == null){
                        return;
                    }
                    // The user's own recommend code, compared ignoring case, is rejected so nobody
                    // recommends themselves.
                    if(bean.recommenderCode.equalsIgnoreCase(mTravelDetailVo.recommendCode)){
                        showToastCustomWrong("推荐码不能为本人");
                        return;
                    }
                    et_recommend_man.setText(bean.recommenderCode);
                    mAddBean.recommenderType = DateUtil.isInteger(bean.recommenderType);
                    mAddBean.recommendCode = bean.recommenderCode;
                }else {
                    showToastCustomWrong("活动只能扫个人分销二维码");
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayResult result){
        String type = result.getType();
        // Only "Success" results are acted on; the object carries the paid order type as text.
        if(type.equals("Success")){
            String msg = result.getObject().toString();
            int orderType = DateUtil.isInteger(msg);
            // Only a travel order counts as paid. Other orders are told to refresh before the
            // success popup is shown.
            if(orderType == PayTypeBean.KEY_PAY_ORDER_TYPE_TRAVEL){
                // For a travel order the order-change broadcast goes out first, then the success
                // popups; other order types leave this screen unchanged.
                EventBusDispatch.sendMsgGoodOrderChange();
                orderPaySuccess();
            }
        }
    }

}
