/*
 * Drives the travel order form: onCreate reads the activity, period, ticket kinds and deposit
 * settings from the launching intent into mAddBean, initView wires the views, and loadData asks
 * the appointer for the activity detail, which respActivityDetail applies. Each change to
 * travellers, rooms, pay mode or score rule reruns computePriceOrScore, which rewrites the price
 * labels and mAddBean.payPrice. submitOrder turns the traveller rows into mAddBean, validates them
 * and sends the order, either directly or after the pay-type dialog. respAddActivityOrder then
 * opens payment with request code 100 or moves to the success popups, and EventBus subscribers
 * handle QR-scan and payment results.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 填写订单
 */
public class TravelOrderCreateFragment extends DriveBaseFragment {
    /**
     * Issues the detail, order-creation and base-info requests for this screen, and is released in
     * onDestroy.
     */
    private TravelOrderCreateAppointer appointer = new TravelOrderCreateAppointer(this);
    /**
     * Beds per room used by getRoomCnt: MIN gives the largest room count (one adult per room), MAX
     * gives the smallest, and DEFAULT gives the count that computePriceOrScore prices against.
     */
    private static final int BED_PER_ROOM_MIN = 1;

    private LinearLayout ll_adult;
    private RelativeLayout adult;

    private TextView service_about;

    private LinearLayout ll_child;
    private RelativeLayout children;

    private LinearLayout ll_baby;
    private RelativeLayout small_children;

    /**
     * Activity id from the key_id extra, or 0 when the extra is absent; it is sent to the detail
     * request and copied into mAddBean.activityId.
     */
    private int mId;
    private TextView tv_time;

    private static final int BED_PER_ROOM_MAX = 3;
    private static final int BED_PER_ROOM_DEFAULT = 2;
    /**
     * Null until respActivityDetail runs, and handlers that need it return early while it is null.
     */
    private TravelDetailVo mTravelDetailVo;
    /**
     * Copy of the detail's score rules sorted by descending score, rebuilt on each detail response
     * and offered by respScoreRule.
     */
    private List<ScoreRuleVo> mScoreRuleList = new ArrayList<>();
    private RadioButton rb_one;
    private RadioButton rb_share_one;
    private TextView tv_name;
    private RadioGroup rg_pay;
    private CheckBox ckb_agree;
    private TextView tv_bed_info;
    private TextView tv_adult_sale;
    private TextView tv_child_sale;
    private RadioGroup rg_shage;
    private TextView tv_price_origin;
    private LinearLayout ll_title_tab;
    private EditText et_name_recomm;
    private EditText et_phone_recomm;
    private EditText et_recommend_man;

    /**
     * Request body built up across the screen: period, rooms, traffic way, score rule, buyers and
     * payPrice all collect here and are sent together by appointer.user_addActivityOrder.
     */
    private TravelAddBean mAddBean = new TravelAddBean();
    private TextView tv_room_number;
    private LinearLayout ll_traffic_way;
    private LinearLayout ll_score_select;
    private LinearLayout ll_price_origin_tint;
    private LinearLayout ll_score_money;
    private LinearLayout ll_price_all;
    private LinearLayout ll_score_all;
    private View ll_pay;
    private View ll_score_tint;
    private TextView tv_bed_price_diff;
    private TextView tv_bed_price_nega;
    private LinearLayout ll_price_bed;
    private TextView tv_traffic_way;
    private TextView tv_score_select;
    private TextView tv_score_price;

    /**
     * True when the detail carried at least one score rule; setPayTypeView uses it to decide
     * whether money mode shows the rule selector.
     */
    private boolean hasScoreRule;
    private TextView tv_score_money;
    private TextView tv_price_pay;
    private TextView tv_price_tag;
    private TextView tv_price_score;
    private TextView tv_score_pay;
    /**
     * Points the user holds, taken from the detail; respScoreRule refuses any rule that costs more
     * than this.
     */
    private int mUserTotalScore;
    private boolean isSupportDeposit;
    /**
     * Deposit per adult or child, multiplied by their count in computePriceOrScore when
     * isSupportDeposit is set.
     */
    private float depositFee;
    /**
     * Response of the last order creation; orderPaySuccess reads its getScore and orderId.
     */
    private AddTravelOrderVo mAddTravelOrderVo;
    /**
     * QR bean handed in through the KEY_BEAN extra; once the detail arrives, its recommender code
     * may prefill the recommend field.
     */
    private QrCodeBean mQrCodeBean;
    private String ticketType;//票类型
    /**
     * Time of the last click that mTicketNumListener accepted, used for its 400 ms throttle.
     */
    private long mCurMillions;

    public static TravelOrderCreateFragment newInstance() {
        TravelOrderCreateFragment fragment = new TravelOrderCreateFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras come from the host activity's intent, so that activity must be started with them;
        // key_type is the period chosen before this screen and becomes the initial
        // activityPeriodId.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);//活动ID
        mAddBean.activityPeriodId = getBaseActivity().getIntent().getIntExtra("key_type", 0);
        mAddBean.activityId = mId;
        // Comma-separated ticket kinds; initView splits it to decide which traveller sections
        // appear.
        ticketType = getBaseActivity().getIntent().getStringExtra("ticket");
        isSupportDeposit = getBaseActivity().getIntent().getBooleanExtra("isSupportDeposit", false);
        depositFee = getBaseActivity().getIntent().getFloatExtra("depositFee", 0);

        // KEY_BEAN is cast to QrCodeBean only when present, so a missing extra leaves mQrCodeBean
        // null and skips the QR prefill.
        Serializable serializableExtra = getActivity().getIntent().getSerializableExtra("KEY_BEAN");
        if (serializableExtra != null) {
            mQrCodeBean = (QrCodeBean) serializableExtra;
        }
        // orderType 1 marks a deposit order and 2 a full-payment order, fixed for the life of the
        // screen.
        mAddBean.orderType = isSupportDeposit ? 1 : 2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the appointer after the base teardown so its pending work does not outlive the
        // fragment.
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_order_create, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        ll_title_tab = Views.find(view, R.id.ll_title_tab);
        // Clears the title bar background and pads its top by the status bar height, so the bar's
        // content sits below the status bar.
        ll_title_tab.setBackgroundResource(0);
        ll_title_tab.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity()), 0, 0);

        ll_adult = Views.find(view, R.id.ll_adult);
        // Runs right after ll_adult is found and seeds the single starting adult row as main
        // contact; it reads no other views.
        initAddAdultView();

        service_about = Views.find(view, R.id.service_about);
        adult = Views.find(view, R.id.adult);
        small_children = Views.find(view, R.id.small_children);
        children = Views.find(view, R.id.children);
        ckb_agree = Views.find(view, R.id.ckb_agree);
        ll_child = Views.find(view, R.id.ll_child);
        ll_baby = Views.find(view, R.id.ll_baby);
        tv_time = Views.find(view, R.id.tv_time);
        Views.find(view, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });
        rb_one = Views.find(view, R.id.rb_one);
        // The full-score option, its pay row and the score hint stay hidden until
        // respActivityDetail decides whether to show them.
        rb_one.setVisibility(View.GONE);
        ll_pay = Views.find(view, R.id.ll_pay);
        ll_pay.setVisibility(View.GONE);
        ll_score_tint = Views.find(view, R.id.ll_score_tint);
        ll_score_tint.setVisibility(View.GONE);
        rb_share_one = Views.find(view, R.id.rb_share_one);
        tv_name = Views.find(view, R.id.tv_name);
        rg_pay = Views.find(view, R.id.rg_pay);
        rg_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // rb_one means paying fully in points; rb_two means paying money, optionally
                // reduced by a score rule.
                if (i == R.id.rb_one) {
                    //全积分
                    setPayTypeView(true);
                } else if (i == R.id.rb_two) {
                    //全钱/积分+钱
                    setPayTypeView(false);
                }
            }
        });
        tv_bed_info = Views.find(view, R.id.tv_bed_info);
        tv_bed_info.setVisibility(View.GONE);
        rg_shage = Views.find(view, R.id.rg_shage);
        rg_shage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // rb_share_one accepts sharing a room, and only then is the bed info note shown;
                // submitOrder reads the choice into isAcceptShareHouse.
                if (i == R.id.rb_share_one) {
                    tv_bed_info.setVisibility(View.VISIBLE);
                } else if (i == R.id.rb_share_two) {
                    tv_bed_info.setVisibility(View.GONE);
                }
            }
        });
        tv_adult_sale = Views.find(view, R.id.tv_adult_sale);
        tv_child_sale = Views.find(view, R.id.tv_child_sale);
        tv_price_origin = Views.find(view, R.id.tv_price_origin);
        et_name_recomm = Views.find(view, R.id.et_name_recomm);
        et_phone_recomm = Views.find(view, R.id.et_phone_recomm);
        et_recommend_man = Views.find(view, R.id.et_recommend_man);
        tv_room_number = Views.find(view, R.id.tv_room_number);
        tv_bed_price_nega = Views.find(view, R.id.tv_bed_price_nega);
        tv_bed_price_nega.setVisibility(View.GONE);
        ll_price_bed = Views.find(view, R.id.ll_price_bed);
        ll_traffic_way = Views.find(view, R.id.ll_traffic_way);
        ll_traffic_way.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // trafficWay is 1-based while the dialog is 0-based, so trafficWay 2 preselects
                // the second option and picking position 0 stores 1.
                SingleChoiceDialog dialog = new SingleChoiceDialog(getBaseActivity(), mAddBean.trafficWay - 1,
                        new String[]{"开车", "拼车"});
                dialog.setOnItemChoiceListener(new SingleChoiceDialog.OnItemChoiceListener() {
                    @Override
                    public void onSelect(int posi, String title) {
                        mAddBean.trafficWay = (posi + 1);
                        tv_traffic_way.setText(title);
                    }
                });
                dialog.show();
            }
        });
        ll_score_select = Views.find(view, R.id.ll_score_select);
        ll_score_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Score rules can only be picked once the detail has loaded.
                if (mTravelDetailVo == null) {
                    return;
                }
                respScoreRule();
            }
        });
        ll_price_origin_tint = Views.find(view, R.id.ll_price_origin_tint);
        // The original-price hint row is shown only for deposit orders.
        ll_price_origin_tint.setVisibility(isSupportDeposit ? View.VISIBLE : View.GONE);
        ll_score_money = Views.find(view, R.id.ll_score_money);
        ll_price_all = Views.find(view, R.id.ll_price_all);
        ll_score_all = Views.find(view, R.id.ll_score_all);
        tv_bed_price_diff = Views.find(view, R.id.tv_bed_price_diff);
        tv_traffic_way = Views.find(view, R.id.tv_traffic_way);
        tv_score_select = Views.find(view, R.id.tv_score_select);
        tv_score_price = Views.find(view, R.id.tv_score_price);
        tv_score_money = Views.find(view, R.id.tv_score_money);
        tv_price_pay = Views.find(view, R.id.tv_price_pay);
        tv_price_tag = Views.find(view, R.id.tv_price_tag);
        tv_price_score = Views.find(view, R.id.tv_price_score);
        tv_score_pay = Views.find(view, R.id.tv_score_pay);
        // These buttons share one throttled listener that dispatches on view id.
        Views.find(view, R.id.tv_adult_add).setOnClickListener(mTicketNumListener);
        Views.find(view, R.id.tv_child_add).setOnClickListener(mTicketNumListener);
        Views.find(view, R.id.tv_baby_add).setOnClickListener(mTicketNumListener);
        Views.find(view, R.id.tv_scan).setOnClickListener(mTicketNumListener);
        Views.find(view, R.id.tv_room_less).setOnClickListener(mTicketNumListener);
        Views.find(view, R.id.tv_room_plus).setOnClickListener(mTicketNumListener);
        Views.find(view, R.id.tv_travel_agree).setOnClickListener(mTicketNumListener);
        Views.find(view, R.id.tv_consult).setOnClickListener(mTicketNumListener);

        Views.find(view, R.id.tv_consult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTravelDetailVo == null) {
                    return;
                }
                // Shows the consult phone in a popup whose call button opens the dialler with that
                // number; the callback returns false to CallCenterDialog.
                new XPopup.Builder(getBaseActivity())
                        .hasShadowBg(true)
                        .asCustom(new CallCenterDialog(getBaseActivity(), mTravelDetailVo.consultPhone
                                , new CallCenterDialog.OnCallClickListener() {
                            @Override
                            public boolean onClick(View v) {
                                AppPageDispatch.beginCallPhoneDialActivity(getBaseActivity(), mTravelDetailVo.consultPhone);
                                return false;
                            }
                        })).show();
            }
        });
        Views.find(view, R.id.tv_order_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder();
            }
        });
        Views.find(view, R.id.tv_update_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTripDateDialog();
            }
        });
        // Matches whole tokens: "1" shows the adult section, "2" the children section and "3" the
        // small-children section, so "1,2" shows adults and children only.
        String[] split = ticketType.split(",");
        List<String> strings = new ArrayList<>(Arrays.asList(split));
        ll_adult.setVisibility(strings.contains("1") ? View.VISIBLE : View.GONE);
        adult.setVisibility(strings.contains("1") ? View.VISIBLE : View.GONE);
        children.setVisibility(strings.contains("2") ? View.VISIBLE : View.GONE);
        small_children.setVisibility(strings.contains("3") ? View.VISIBLE : View.GONE);
    }

    public void showTripDateDialog() {
        // Needs the period list, so nothing opens before the detail arrives.
        if (mTravelDetailVo == null) {
            return;
        }
        TripDateBottomDialog tripDateDialog = new TripDateBottomDialog();
        // Preselects the period matching mAddBean.activityPeriodId and falls back to the first
        // entry when none matches.
        int curIndex = 0;
        for (int i = 0; i < mTravelDetailVo.periodList.size(); i++) {
            if (mTravelDetailVo.periodList.get(i).activityPeriodId == mAddBean.activityPeriodId) {
                curIndex = i;
                break;
            }
        }
        tripDateDialog.setPeriodList(curIndex, mTravelDetailVo.periodList
                , new TripDateBottomDialog.OnPeriodTimeListener() {
                    @Override
                    public void onClick(int pos) {
                        // Exceptions from the lookup or from setTravelTime are swallowed, so a
                        // failed pick leaves the screen as it was.
                        try {
                            mAddBean.activityPeriodId = mTravelDetailVo.periodList.get(pos).activityPeriodId;
                            setTravelTime();
                        } catch (Exception e) {
                        }
                    }
                });
        tripDateDialog.show(getChildFragmentManager(), null);
    }

    public void submitOrder() {
        // Rebuilds the buyer list from the rows before any check, so validation sees exactly what
        // is on screen.
        postOrderBuyerData();
        if (mAddBean.orderBuyerList == null) {
            return;
        }
        if (!ckb_agree.isChecked()) {
            showToast("请先阅读并接受《旅游合同》");
            return;
        }
        // Adults need a name, an id code and a phone; both child kinds need only a name and an id
        // code.
        for (OrderBuyerBean orderBuyerBean : mAddBean.orderBuyerList) {
            if (orderBuyerBean.type == 1) {
                if (TextUtils.isEmpty(orderBuyerBean.name) || TextUtils.isEmpty(orderBuyerBean.idcode) || TextUtils.isEmpty(orderBuyerBean.phone)) {
                    showToast("出行人成人姓名、身份证号和手机号不能为空");
                    return;
                }
            } else if (orderBuyerBean.type == 2) {
                if (TextUtils.isEmpty(orderBuyerBean.name) || TextUtils.isEmpty(orderBuyerBean.idcode)) {
                    showToast("出行人儿童姓名和身份证号不能为空");
                    return;
                }
            } else if (orderBuyerBean.type == 3) {
                if (TextUtils.isEmpty(orderBuyerBean.name) || TextUtils.isEmpty(orderBuyerBean.idcode)) {
                    showToast("出行人儿童(1.2m以下)姓名和身份证号不能为空");
                    return;
                }
            }
        }
        // ll_adult's tag holds the main-contact row index; removing the selected adult clears it,
        // so the user must pick another before submitting.
        if (ll_adult.getTag() == null) {
            showToast("请先选择主要联系人");
            return;
        }
        // Unlike the rule id below, these take the current screen values at the moment of
        // submitting.
        mAddBean.isAcceptShareHouse = rb_share_one.isChecked() ? 1 : 0;
        mAddBean.recommendCode = et_recommend_man.getText().toString();
        // The rule id is derived from the chosen rule here, replacing any value set earlier; with
        // no rule it is 0.
        mAddBean.scoreRuleId = mAddBean.scoreRuleVo == null ? 0 : mAddBean.scoreRuleVo.scoreRuleId;
        // fullScore carries the per-person points only while rb_one is checked, and 0 marks a
        // money order.
        if (rb_one.isChecked()) {
            mAddBean.fullScore = mTravelDetailVo.fullScore;
        } else {
            mAddBean.fullScore = 0;
        }
        // A full-score order can still owe money for the bed difference, and only then does the
        // pay-type dialog appear; with nothing to pay it is submitted directly without setting
        // payType.
        if (mAddBean.fullScore > 0) {//全积分
            if (DateUtil.isDouble(mAddBean.payPrice) > 0) {
                showPayTypeDialog();
            } else {
                appointer.user_addActivityOrder(mAddBean);
            }
        } else {
            showPayTypeDialog();
        }

    }

    /**
     * Listeners are attached after show(), and the price label is filled in the show callback from
     * mAddBean.payPrice. ll_ali sets payType 2 and ll_wx sets 1, and each then submits the order;
     * other clicks do nothing.
     */
    public void showPayTypeDialog() {
        PayTypeBottomDialog payTypeBottomDialog = new PayTypeBottomDialog();
        payTypeBottomDialog.show(getChildFragmentManager(), null);
        payTypeBottomDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_price = Views.find((Dialog) dialog, R.id.tv_price);
                tv_price.setText(" ￥" + mAddBean.payPrice);
            }
        });
        payTypeBottomDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int posi) {
                if (view.getId() == R.id.ll_ali) {
                    mAddBean.payType = 2;
                    appointer.user_addActivityOrder(mAddBean);
                } else if (view.getId() == R.id.ll_wx) {
                    mAddBean.payType = 1;
                    appointer.user_addActivityOrder(mAddBean);
                }
            }
        });
        payTypeBottomDialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Both supported pay types open the pay activity for this order with request code 100, which
     * onActivityResult handles; any other payType opens nothing.
     */
    public void payTypeOrder(int payType, int orderId, String actPrice) {
        if (payType == 2) {
            AppPageDispatch.beginPayTypeActivity(this, PayTypeBean.getTravelOrder(orderId, 2), 100);
        } else if (payType == 1) {
            AppPageDispatch.beginPayTypeActivity(this, PayTypeBean.getTravelOrder(orderId, 1), 100);
        }
    }

    @Override
    public void loadData() {
        // Runs before the detail is loaded, so hasScoreRule is still false and computePriceOrScore
        // returns early; only the money-mode visibility is set.
        setPayTypeView(false);
        appointer.user_activityDetail(mId);
    }

    /**
     * Only adults and children are priced; small-children rows add nothing. The bed difference is
     * (roomCnt × 2 − adults) × bedPriceDifferences, so 3 adults in 2 rooms add one difference and
     * 3 adults in 1 room subtract one.
     */
    public void computePriceOrScore() {
        if (mTravelDetailVo == null) {
            return;
        }
        int fullScore = mTravelDetailVo.fullScore;
        double adultSaleFee = DateUtil.isDouble(mTravelDetailVo.adultSaleFee);
        double childSaleFee = DateUtil.isDouble(mTravelDetailVo.childSaleFee);
        double bedPriceDifferences = DateUtil.isDouble(mTravelDetailVo.bedPriceDifferences);
        ScoreRuleVo scoreRuleVo = mAddBean.scoreRuleVo;
        int adultCnt = ll_adult.getChildCount();
        int childCnt = ll_child.getChildCount();
        int babyCnt = ll_baby.getChildCount();
        int defRoomCnt = getRoomCntDefault();
        int roomCnt = mAddBean.roomCnt;
        int differ = roomCnt * BED_PER_ROOM_DEFAULT - adultCnt;
        double totalBedPrice = differ * bedPriceDifferences;
        // Full-score mode charges fullScore points per adult or child, so fullScore 5000 with 2
        // adults and 1 child gives 15000. Money owed is only a positive bed difference, and a
        // negative one counts as 0.
        if (rb_one.isChecked()) {
            tv_bed_price_nega.setVisibility(View.GONE);
            tv_bed_price_diff.setText(differ < 0 ? "0" : F.getFormatPrice(Math.abs(totalBedPrice)));
            int totalScore = adultCnt * fullScore
                    + childCnt * fullScore;
            tv_score_pay.setText("" + totalScore);
            tv_score_price.setVisibility(View.VISIBLE);
            String price = totalBedPrice > 0 ? ("￥" + F.getFormatPrice(totalBedPrice)) : "￥0.00";
            tv_score_price.setText(price);
            tv_price_origin.setText(price + (totalScore == 0 ? ("") : (" + 积分" + totalScore)));
            mAddBean.payPrice = totalBedPrice > 0 ? totalBedPrice : 0;
        } else {//积分抵扣
            // The negative marker appears when there are fewer beds than adults; the label then
            // shows the absolute amount.
            tv_bed_price_nega.setVisibility(differ < 0 ? View.VISIBLE : View.GONE);
            tv_bed_price_diff.setText(F.getFormatPrice(Math.abs(totalBedPrice)));
            // Money mode: total = bed difference + adultSaleFee × adults + childSaleFee ×
            // children, then the rule's deductFee is subtracted with a floor of 0. For example, 3
            // adults at 1000, 1 child at 500 and 2 rooms with a 200 difference give 3700, and a
            // deductFee of 100 leaves 3600.
            double total = totalBedPrice
                    + (adultSaleFee * adultCnt) + (childSaleFee * childCnt);
            // The deposit counts adults and children only: depositFee 300 with 4 people gives
            // 1200, and the origin label then shows 1200 deposit plus 2500 balance out of the 3700
            // total.
            float depositPrice = (adultCnt + childCnt) * depositFee;//定金
            double payTotal = total - (scoreRuleVo == null ? 0 : DateUtil.isDouble(scoreRuleVo.deductFee));
            payTotal = (payTotal < 0) ? 0 : payTotal;
            int rewardScore = scoreRuleVo == null ? 0 : scoreRuleVo.score;
            tv_price_score.setText("+" + rewardScore + "积分");
            tv_price_score.setVisibility(rewardScore == 0 ? View.GONE : View.VISIBLE);
            // With deposit support, payPrice is the deposit rather than the deducted total, so the
            // score rule changes only the points label.
            if (isSupportDeposit) {
                tv_price_tag.setText("支付定金： ");
                tv_price_pay.setText("" + F.getFormatPrice(depositPrice));
                tv_price_origin.setText("¥" + F.getFormatPrice(depositPrice) + "(定金) + ¥" + F.getFormatPrice((total - depositPrice)) + "(尾款)"
                        + (rewardScore == 0 ? "" : ("\n+ 积分" + rewardScore)));
                mAddBean.payPrice = depositPrice;
            } else {
                tv_price_tag.setText("应付金额： ");
                tv_price_pay.setText("" + F.getFormatPrice(payTotal));
                tv_price_origin.setText("¥" + F.getFormatPrice(total) + (rewardScore == 0 ? "" : (" + 积分" + rewardScore)));
                mAddBean.payPrice = payTotal;
            }
        }
    }

    private View.OnClickListener mTicketNumListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //触发频率
            if ((System.currentTimeMillis() - mCurMillions) < 400L) {
                return;
            }
            mCurMillions = System.currentTimeMillis();
            switch (view.getId()) {
                case R.id.tv_adult_add: {
                    addAdultView();
                }
                break;
                case R.id.tv_child_add: {
                    addChildView();
                }
                break;
                case R.id.tv_baby_add: {
                    addBabyView();
                }
                break;
                case R.id.tv_scan: {
                    // This tag comes back as EventQrScanResult.getType, and onEventBusListener
                    // matches it before using the scan.
                    AppPageDispatch.beginQrCodeScanActivity(getBaseActivity(), "TravelOrderCreateFragment");
                }
                break;
                case R.id.tv_room_less: {
                    // With 5 adults the minimum is 2 rooms and the default is 3. From 3, the
                    // three-to-a-room warning shows and the count drops to 2; at 2, the minimum
                    // toast blocks the step, and a count below the minimum is raised to it.
                    int defRoomCnt = getRoomCntDefault();
                    int minRoomCnt = getRoomCntMin();
                    if (mAddBean.roomCnt == minRoomCnt) {
                        showToast("房间数量最少为" + minRoomCnt + "间");
                        return;
                    }
                    if (mAddBean.roomCnt < minRoomCnt) {
                        showToast("房间数量最少为" + minRoomCnt + "间");
                        mAddBean.roomCnt = minRoomCnt;
                        tv_room_number.setText("" + mAddBean.roomCnt);
                        computePriceOrScore();
                        return;
                    }
                    // The warning shows whenever the step takes the count below the default.
                    if (mAddBean.roomCnt <= defRoomCnt) {
                        showToast("在此基础上减少房间数，将会产生3人住一个标间的情况，请谨慎选择!");
                    }
                    mAddBean.roomCnt -= 1;
                    tv_room_number.setText("" + mAddBean.roomCnt);
                    computePriceOrScore();
                }
                break;
                case R.id.tv_room_plus: {
                    // The maximum is one room per adult, and a count above it is pulled down to
                    // that maximum.
                    int maxRoomCnt = getRoomCntMax();
                    if (mAddBean.roomCnt == maxRoomCnt) {
                        showToast("房间数已达到上限不能再增加了!");
                        return;
                    }
                    if (mAddBean.roomCnt > maxRoomCnt) {
                        showToast("房间数量最多为" + maxRoomCnt + "间");
                        mAddBean.roomCnt = maxRoomCnt;
                        tv_room_number.setText("" + mAddBean.roomCnt);
                        computePriceOrScore();
                        return;
                    }
                    mAddBean.roomCnt += 1;
                    tv_room_number.setText("" + mAddBean.roomCnt);
                    computePriceOrScore();
                }
                break;
                case R.id.tv_consult: {
                    if (mTravelDetailVo == null) {
                        return;
                    }
                    AppPageDispatch.beginCallPhoneDialActivity(getBaseActivity(), mTravelDetailVo.consultPhone);
                }
                break;
                case R.id.tv_travel_agree://旅游合同
                    // Fetches base info on each tap and opens its first callback argument as the
                    // contract page in the web activity.
                    appointer.app_getBaseInfo(new OnResponseCallback() {
                        @Override
                        public void onResponse(Object... args) {
                            String travelAgreement = args[0].toString();
                            AppPageDispatch.beginAgentWebX5Activity(getBaseActivity(), "旅游合同", travelAgreement);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Each getter divides adults by beds per room and rounds up: with 5 adults, the default (2
     * beds) gives 3, the max (1 bed) gives 5 and the min (3 beds) gives 2.
     */
    public int getRoomCntDefault() {
        return getRoomCnt(BED_PER_ROOM_DEFAULT);
    }

    public int getRoomCntMax() {
        return getRoomCnt(BED_PER_ROOM_MIN);
    }

    public int getRoomCntMin() {
        return getRoomCnt(BED_PER_ROOM_MAX);
    }

    public int getRoomCnt(int bedPerRoom) {
        int adultCnt = ll_adult.getChildCount();
        // The remainder adds one room for a partly filled room, and with no adult rows the result
        // is 0.
        return adultCnt / bedPerRoom + ((adultCnt % bedPerRoom == 0) ? 0 : 1);
    }

    public void postOrderBuyerData() {
        // Rebuilds the list from scratch on each call, adults first, then children, then small
        // children, with types 1, 2 and 3; each count equals its number of rows.
        mAddBean.orderBuyerList = new ArrayList<>();

        //订单成人数据
        List<OrderBuyerBean> orderBuyerBeanList = new ArrayList<>();
        for (int i = 0; i < ll_adult.getChildCount(); i++) {
            View childAt = ll_adult.getChildAt(i);
            if (childAt != null) {
                OrderBuyerBean orderBuyerBean = new OrderBuyerBean();
                orderBuyerBean.type = 1;
                EditText et_name = Views.find(childAt, R.id.et_name);
                EditText et_cardCode = Views.find(childAt, R.id.et_card_code);
                EditText et_cardPhone = Views.find(childAt, R.id.et_card_phone);
                TextView tv_select = Views.find(childAt, R.id.tv_select);

                if (et_name != null) {
                    orderBuyerBean.name = et_name.getText().toString();
                }
                if (et_cardCode != null) {
                    orderBuyerBean.idcode = et_cardCode.getText().toString();
                }
                if (et_cardPhone != null) {
                    orderBuyerBean.phone = et_cardPhone.getText().toString();
                }
                // The main contact is the adult whose tv_select is selected, and its name and
                // phone become the order contact; with none selected, the contact fields keep
                // their previous values.
                orderBuyerBean.isMainContact = tv_select.isSelected() ? 1 : 0;
                if (orderBuyerBean.isMainContact == 1) {
                    mAddBean.contactName = orderBuyerBean.name;
                    mAddBean.contactPhone = orderBuyerBean.phone;
                }
                orderBuyerBeanList.add(orderBuyerBean);
            }
        }
        mAddBean.adultCnt = orderBuyerBeanList.size();
        mAddBean.orderBuyerList.addAll(orderBuyerBeanList);

        //订单儿童数据
        List<OrderBuyerBean> childOrderBuyerBeanList = new ArrayList<>();
        for (int i = 0; i < ll_child.getChildCount(); i++) {
            View childAt = ll_child.getChildAt(i);
            if (childAt != null) {
                OrderBuyerBean orderBuyerBean = new OrderBuyerBean();
                orderBuyerBean.type = 2;
                EditText et_name = Views.find(childAt, R.id.et_name);
                EditText et_cardCode = Views.find(childAt, R.id.et_card_code);
                if (et_name != null) {
                    orderBuyerBean.name = et_name.getText().toString();
                }
                if (et_cardCode != null) {
                    orderBuyerBean.idcode = et_cardCode.getText().toString();
                }
                childOrderBuyerBeanList.add(orderBuyerBean);
            }
        }
        mAddBean.childCnt = childOrderBuyerBeanList.size();
        mAddBean.orderBuyerList.addAll(childOrderBuyerBeanList);

        //订单儿童(1.2m以下)数据
        List<OrderBuyerBean> babyOrderBuyerBeanList = new ArrayList<>();
        for (int i = 0; i < ll_baby.getChildCount(); i++) {
            View childAt = ll_baby.getChildAt(i);
            if (childAt != null) {
                OrderBuyerBean orderBuyerBean = new OrderBuyerBean();
                orderBuyerBean.type = 3;
                EditText et_name = Views.find(childAt, R.id.et_name);
                EditText et_cardCode = Views.find(childAt, R.id.et_card_code);
                if (et_name != null) {
                    orderBuyerBean.name = et_name.getText().toString();
                }
                if (et_cardCode != null) {
                    orderBuyerBean.idcode = et_cardCode.getText().toString();
                }
                babyOrderBuyerBeanList.add(orderBuyerBean);
            }
        }
        mAddBean.babyCnt = babyOrderBuyerBeanList.size();
        mAddBean.orderBuyerList.addAll(babyOrderBuyerBeanList);

        //最终提交数据
        mAddBean.orderBuyer = mAddBean.postOrderBuyerJson();
    }

    /**
     * 重设主联系人
     */
    public void updateMainPhoneIndex() {
        // Marks only the row at the stored index as selected and clears the rest; with no main
        // contact set, nothing changes.
        Object pos = ll_adult.getTag();
        if (pos == null) {
            return;
        }
        int index = (int) pos;
        for (int i = 0; i < ll_adult.getChildCount(); i++) {
            View childAt = ll_adult.getChildAt(i);
            TextView tv_select = Views.find(childAt, R.id.tv_select);
            tv_select.setSelected(index == i);
        }
    }

    /**
     * 初始化成人布局
     */
    public void initAddAdultView() {
        // Starts with one blank adult row, selected and recorded as main-contact index 0; unlike
        // addAdultView, it neither adjusts rooms nor recomputes prices.
        ll_adult.removeAllViews();
        List<OrderBuyerBean> orderBuyerBeans = new ArrayList<>();
        orderBuyerBeans.add(new OrderBuyerBean());
        for (OrderBuyerBean vo : orderBuyerBeans
        ) {
            final View itemView = View.inflate(getBaseActivity(), R.layout.item_traveler_parent_cardno, null);
            EditText et_name = Views.find(itemView, R.id.et_name);
            EditText et_cardCode = Views.find(itemView, R.id.et_card_code);

            Views.find(itemView, R.id.ll_phone).setVisibility(View.VISIBLE);
            EditText et_cardPhone = Views.find(itemView, R.id.et_card_phone);
            et_name.setText(vo.name);
            et_cardCode.setText(vo.idcode);
            et_cardPhone.setText(vo.phone);
            TextView tv_del = Views.find(itemView, R.id.tv_del);
            tv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeAdult(itemView);
                }
            });

            int index = orderBuyerBeans.indexOf(vo);
            View tv_select = Views.find(itemView, R.id.tv_select);
            tv_select.setVisibility(View.VISIBLE);
            if (index == 0) {
                tv_select.setSelected(true);
                ll_adult.setTag(index);
            }
            // This row's select handler uses the fixed tag 0, and since later rows are appended
            // after it, its index never shifts.
            tv_select.setTag(index);
            tv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object pos = view.getTag();
                    ll_adult.setTag(pos);
                    updateMainPhoneIndex();
                }
            });

            ll_adult.addView(itemView);
        }
    }

    /**
     * 添加成人框
     */
    public void addAdultView() {
        final View itemView = View.inflate(getBaseActivity(), R.layout.item_traveler_parent_cardno, null);
        Views.find(itemView, R.id.ll_phone).setVisibility(View.VISIBLE);
        TextView tv_del = Views.find(itemView, R.id.tv_del);
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeAdult(itemView);
            }
        });
        View tv_select = Views.find(itemView, R.id.tv_select);
        tv_select.setVisibility(View.VISIBLE);
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is looked up at click time, so it stays correct after rows above it
                // are removed.
                Object pos = ll_adult.indexOfChild(itemView);
                ll_adult.setTag(pos);
                updateMainPhoneIndex();
            }
        });


        ll_adult.addView(itemView);

        // Rooms only grow here: going from 4 to 5 adults raises a count of 2 to the new default of
        // 3, while a larger manual count is kept.
        int defRoomCnt = getRoomCntDefault();
        if (mAddBean.roomCnt < defRoomCnt) {
            mAddBean.roomCnt = defRoomCnt;
            tv_room_number.setText("" + mAddBean.roomCnt);
        }
        computePriceOrScore();
    }

    /**
     * 删除成人框，并把房间数重设为默认值
     */
    private void removeAdult(View itemView) {
        // At least one adult row always remains.
        if (ll_adult.getChildCount() == 1) {
            showToast("成人至少有一个");
            return;
        }
        // Removing the main contact clears the selection, so submitOrder asks for a new one.
        if (Views.find(itemView, R.id.tv_select).isSelected()) {
            ll_adult.setTag(null);
        }
        ll_adult.removeView(itemView);
        // Resets the room count to the default for the remaining adults, discarding any manual
        // choice.
        int defRoomCnt = getRoomCntDefault();
        mAddBean.roomCnt = defRoomCnt;
        tv_room_number.setText("" + mAddBean.roomCnt);
        computePriceOrScore();
    }

    /**
     * 添加儿童框
     */
    public void addChildView() {
        // Uses the same row layout with the child label. The phone row is not made visible here,
        // which matches the child checks in submitOrder, and adding or removing a row recomputes
        // the total.
        final View itemView = View.inflate(getBaseActivity(), R.layout.item_traveler_parent_cardno, null);
        TextView tv_del = Views.find(itemView, R.id.tv_del);
        TextView tv_type = Views.find(itemView, R.id.tv_type);
        tv_type.setText("儿童");
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_child.removeView(itemView);
                computePriceOrScore();
            }
        });
        ll_child.addView(itemView);
        computePriceOrScore();
    }

    /**
     * 添加儿童(1.2m以下)框
     */
    public void addBabyView() {
        // Small-child rows share the layout and label, but prices do not depend on them, so no
        // recompute follows.
        final View itemView = View.inflate(getBaseActivity(), R.layout.item_traveler_parent_cardno, null);
        TextView tv_del = Views.find(itemView, R.id.tv_del);
        TextView tv_type = Views.find(itemView, R.id.tv_type);
        tv_type.setText("儿童");
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_baby.removeView(itemView);
            }
        });
        ll_baby.addView(itemView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code from payTypeOrder; when the pay activity does not return
        // RESULT_OK, the user is sent to the travel order list and this screen closes.
        if (requestCode == 100) {
            if (resultCode != Activity.RESULT_OK) {
                //进入我的订单-旅游
                AppPageDispatch.beginOrderTravelListActivity(getBaseActivity(), 0);
                getBaseActivity().finish();
            }
        }
    }

    public void respActivityDetail(TravelDetailVo vo) {
        mTravelDetailVo = vo;
        // The QR recommender code is applied only when it differs, ignoring case, from the
        // activity's own recommendCode.
        if (mQrCodeBean != null) {//二维码对象，将导购码处理
            if (!mQrCodeBean.recommenderCode.equalsIgnoreCase(mTravelDetailVo.recommendCode)) {//分享码不同，则填入推荐码
                et_recommend_man.setText(mQrCodeBean.recommenderCode);
                mAddBean.recommendCode = mQrCodeBean.recommenderCode;
                mAddBean.recommenderType = DateUtil.isInteger(mQrCodeBean.recommenderType);
            }
        }
        mUserTotalScore = vo.userTotalScore;
        mScoreRuleList.clear();
        if (vo.scoreRuleList != null && vo.scoreRuleList.size() > 0) {
            hasScoreRule = true;
            ll_score_select.setVisibility(View.VISIBLE);
            ll_score_tint.setVisibility(View.VISIBLE);
            // Sorting by descending score makes the first rule whose score fits userTotalScore the
            // largest one the user can afford: rules of 500, 1000 and 2000 with 1200 points pick
            // 1000 at index 1.
            Collections.sort(mTravelDetailVo.scoreRuleList, new Comparator<ScoreRuleVo>() {
                @Override
                public int compare(ScoreRuleVo o1, ScoreRuleVo o2) {
                    return 0 - (o1.score - o2.score);
                }
            });
            ScoreRuleVo matchRuleVo = null;
            int matchIndex = -1;
            for (ScoreRuleVo scoreRuleVo : mTravelDetailVo.scoreRuleList
            ) {
                if (scoreRuleVo.score <= vo.userTotalScore) {
                    matchRuleVo = scoreRuleVo;
                    matchIndex = mTravelDetailVo.scoreRuleList.indexOf(scoreRuleVo);
                    break;
                }
            }
            for (ScoreRuleVo scoreRuleVo :
                    mTravelDetailVo.scoreRuleList) {
                mScoreRuleList.add(scoreRuleVo);
            }
            // With no affordable rule, the money price carries no deduction.
            if (matchRuleVo == null) {
                tv_score_select.setText("请选择积分优惠");
                mAddBean.scoreRuleId = 0;
                mAddBean.scoreRuleVo = null;
            } else {
                tv_score_select.setText("使用" + matchRuleVo.score + "积分可抵扣￥" + F.getFormatPrice(matchRuleVo.deductFee) + "现金");
                tv_score_money.setText("￥" + F.getFormatPrice(matchRuleVo.deductFee));
                mAddBean.scoreRuleId = matchRuleVo.scoreRuleId;
                mAddBean.scoreRuleVo = matchRuleVo;
                // The rule dialog puts a no-points entry first, so list index 1 becomes dialog
                // position 2.
                mAddBean.scoreRulePosi = matchIndex + 1;
            }
        } else {
            hasScoreRule = false;
            ll_score_select.setVisibility(View.GONE);
            ll_score_tint.setVisibility(View.GONE);
        }
        tv_name.setText(vo.name);
        tv_adult_sale.setText(vo.adultSaleFee);
        tv_child_sale.setText(vo.childSaleFee);
        // The full-score option and pay row appear only when the activity has a positive
        // fullScore.
        rb_one.setVisibility(vo.fullScore > 0 ? View.VISIBLE : View.GONE);
        ll_pay.setVisibility(rb_one.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        tv_bed_price_diff.setText(vo.bedPriceDifferences);
        // scoreRuleId takes the detail's value here, while submitOrder later derives it again from
        // scoreRuleVo.
        mAddBean.scoreRuleId = vo.scoreRuleId;
        setTravelTime();
        computePriceOrScore();
    }

    //设置出发时间
    public void setTravelTime() {
        // Shows the start and end of the period matching activityPeriodId; with no match, the
        // label keeps its previous text.
        if (mTravelDetailVo == null) {
            return;
        }
        for (int i = 0; i < mTravelDetailVo.periodList.size(); i++) {
            PeriodVo periodVo = mTravelDetailVo.periodList.get(i);
            if (periodVo.activityPeriodId == mAddBean.activityPeriodId) {
                String start = DateUtil.getDateYear8(DateUtil.StrToDate2(periodVo.activityStartTime));
                String end = DateUtil.getDateYear8(DateUtil.StrToDate2(periodVo.activityEndTime));
                tv_time.setText(start + " - " + end);
                break;
            }
        }
    }

    /**
     * Hides every pay-related row first and then shows those for the mode: full score shows the
     * points total, while money mode shows the deduction and price rows plus the rule selector
     * when rules exist. In full-score mode with no detail yet, it returns before recomputing.
     */
    public void setPayTypeView(boolean checked) {
        ll_score_select.setVisibility(View.GONE);
        ll_score_money.setVisibility(View.GONE);
        ll_price_all.setVisibility(View.GONE);
        ll_score_all.setVisibility(View.GONE);
        ll_score_tint.setVisibility(View.GONE);
        if (checked) {//全积分
            if (mTravelDetailVo == null) {
                return;
            }
            ll_score_all.setVisibility(View.VISIBLE);
            // submitOrder sets fullScore again from rb_one, so this value holds only until then.
            mAddBean.fullScore = mTravelDetailVo.fullScore;
            ll_score_tint.setVisibility(View.VISIBLE);
        } else {
            if (hasScoreRule) {
                ll_score_select.setVisibility(View.VISIBLE);
                ll_score_tint.setVisibility(View.VISIBLE);
            } else {
                ll_score_select.setVisibility(View.GONE);
                ll_score_tint.setVisibility(View.GONE);
            }
            ll_score_money.setVisibility(View.VISIBLE);
            ll_price_all.setVisibility(View.VISIBLE);
        }
        computePriceOrScore();
    }

    public void respAddActivityOrder(TravelAddBean bean, AddTravelOrderVo vo) {
        // A null response is ignored. A full-score order whose actPrice, as read by
        // DateUtil.isDouble, is not above 0 needs no payment and goes straight to the success
        // flow; every other order opens payment for the chosen payType.
        if (vo == null) {
            return;
        }
        mAddTravelOrderVo = vo;
        if (bean.fullScore > 0) {//全积分
            if (DateUtil.isDouble(vo.actPrice) > 0) {
                payTypeOrder(bean.payType, vo.orderId, vo.actPrice);
            } else {
                orderPaySuccess();
            }
        } else {
            payTypeOrder(bean.payType, vo.orderId, vo.actPrice);
        }
    }


    public void respScoreRule() {
        if (mScoreRuleList == null || mScoreRuleList.size() == 0) {
            return;
        }
        // Builds the choices with a blank no-points entry at position 0 followed by
        // mScoreRuleList, so dialog positions run one ahead of the list.
        final List<ScoreRuleVo> result = new ArrayList<>();
        result.add(new ScoreRuleVo());
        result.addAll(mScoreRuleList);
        List<String> optionsItems = new ArrayList();
        for (ScoreRuleVo scoreRuleVo : result
        ) {
            if (scoreRuleVo.scoreRuleId == 0) {
                optionsItems.add("不使用积分");
            } else {
                optionsItems.add("使用" + scoreRuleVo.score + "积分可抵扣￥" + F.getFormatPrice(scoreRuleVo.deductFee) + "现金");
            }
        }
        String[] nms = optionsItems.toArray(new String[optionsItems.size()]);
        final SingleChoiceDialog dialog = new SingleChoiceDialog(getBaseActivity(), mAddBean.scoreRulePosi, optionsItems);
        dialog.setOnItemChoiceListener(new SingleChoiceDialog.OnItemChoiceListener() {
            @Override
            public void onSelect(int buttonId, String title) {
                ScoreRuleVo scoreRuleVo = result.get(buttonId);
                int ruleId = result.get(buttonId).scoreRuleId;
                // Position 0 skips the points and zero-price checks.
                if (buttonId != 0 && mUserTotalScore < scoreRuleVo.score) {
                    showToast("您的积分还剩:" + mUserTotalScore);
                    return;
                }
                // The price is measured with the rule removed, so a rule whose deductFee exceeds
                // the undiscounted price is refused: with 80 payable, a 100 deduction is rejected.
                double fullPrice = getPriceWithoutScore();
                if (buttonId != 0 && fullPrice == 0) {
                    showToast("价格为0不能抵扣");
                    dialog.dismiss();
                    return;
                }
                if (fullPrice < DateUtil.isDouble(scoreRuleVo.deductFee)) {
                    showToast("价格暂时无法抵扣");
                    return;
                }
                // Position, id and rule are stored, and the totals recomputed, only after every
                // check passes.
                mAddBean.scoreRulePosi = buttonId;
                mAddBean.scoreRuleId = ruleId;
                mAddBean.scoreRuleVo = ruleId == 0 ? null : scoreRuleVo;
                tv_score_select.setText(title);
                tv_score_money.setText("￥" + F.getFormatPrice(result.get(buttonId).deductFee));
                computePriceOrScore();
            }
        });
        dialog.show();
    }

    /**
     * Clears the rule, recomputes to read payPrice, then restores the rule and recomputes again,
     * so the labels redraw twice as a side effect; in deposit mode the value read is the deposit.
     */
    private double getPriceWithoutScore() {
        ScoreRuleVo current = mAddBean.scoreRuleVo;
        mAddBean.scoreRuleVo = null;
        computePriceOrScore();
        double price = mAddBean.payPrice;
        mAddBean.scoreRuleVo = current;
        computePriceOrScore();
        return price;
    }

    public void orderPaySuccess() {
        // Without an order response it goes straight to the payment popup; otherwise the
        // earned-points popup comes first.
        if (mAddTravelOrderVo == null) {
            showOrderPayPopup();
            return;
        }
        showScoreResultPopup(mAddTravelOrderVo.getScore);
    }

    public void showOrderPayPopup() {//订单支付成功
        // Dismissing this popup finishes the activity, and btn_order first opens the order detail
        // when an order response exists.
        new XPopup.Builder(getContext()).dismissOnTouchOutside(false).setPopupCallback(new SimpleCallback() {
            @Override
            public void onDismiss(BasePopupView popupView) {
                getBaseActivity().finish();
            }
        }).hasShadowBg(true).asCustom(new OrderGoodPaySuccessPopup(getBaseActivity(), "title", new OrderGoodPaySuccessPopup.OnPaySuccessListener() {
            @Override
            public boolean onClick(View v) {
                if (v.getId() == R.id.btn_order) {
                    if (mAddTravelOrderVo != null) {
                        AppPageDispatch.beginOrderTravelDetailActivity(getBaseActivity(), mAddTravelOrderVo.orderId);
                    }
                }
                return false;
            }
        })).show();
    }

    /**
     * 显示积分分享结果
     */
    public void showScoreResultPopup(final String integralStr) {
        // When DateUtil.isInteger gives 0 for the points string, the share popup is skipped;
        // otherwise dismissing it leads on to the payment popup.
        if (DateUtil.isInteger(integralStr) == 0) {
            showOrderPayPopup();
            return;
        }
        ShareResultPopup shareResultPopup = new ShareResultPopup(getBaseActivity(), integralStr, new ShareResultPopup.OnShareResultListener() {
            @Override
            public boolean onClick(View v) {
                return false;
            }
        });
        new XPopup.Builder(getContext()).hasShadowBg(true).dismissOnTouchOutside(true).setPopupCallback(new SimpleCallback() {
            @Override
            public void onDismiss(BasePopupView popupView) {
                showOrderPayPopup();
            }
        }).asCustom(shareResultPopup).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventQrScanResult result) {
        // Handles only scans launched with this screen's tag. objectType 0 or 3 fills the
        // recommender fields, and any other kind shows an error toast.
        if (result.getType().equals("TravelOrderCreateFragment")) {
            QrCodeBean qrCodeBean = QrCodeBean.getObjectBean(result.getObject().toString());
            if (qrCodeBean == null) {
                return;
            }
            int objectType = DateUtil.isInteger(qrCodeBean.objectType);
            if (objectType == 0 || objectType == 3) {//个人分销二维码
                et_recommend_man.setText(qrCodeBean.recommenderCode);
                mAddBean.recommenderType = DateUtil.isInteger(qrCodeBean.recommenderType);
                mAddBean.recommendCode = qrCodeBean.recommenderCode;
            } else {
                showToastCustomWrong("活动只能扫个人分销二维码");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayResult result) {
        // Acts only on successful travel-order payments, broadcasting an order change before
        // running the success popups.
        if (result.getType().equals("Success")) {
            if (DateUtil.isInteger(result.getObject().toString()) == PayTypeBean.KEY_PAY_ORDER_TYPE_TRAVEL) {
                EventBusDispatch.sendMsgGoodOrderChange();
                orderPaySuccess();
            }
        }
    }
}
