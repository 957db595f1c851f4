/*
 * Drives the travel-order form for one activity period. Adult, child and baby travellers are
 * inflated rows, and the form also holds a room count, a travel mode, contact data, a recommender
 * code and an optional score rule, all gathered into the shared TravelAddBean mAddBean as the
 * request body. respActivityDetail fills the page, picks a default score rule and calls
 * computePriceOrScore, which every count or mode change calls again to redraw prices and store
 * payPrice. submitOrder validates the form, asks for a pay channel when cash is due and hands
 * mAddBean to the appointer. respAddActivityOrder then opens the payment page with request code
 * 100 or goes straight to the success popups, and EventBus messages bring back QR scan results and
 * payment success.
 */
package com.telvivo.djlx.drive.fragment;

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
import com.telvivo.djlx.drive.fragment.appointer.TravelOrderCreateAppointer;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most handlers return early while mTravelDetailVo is null, so the form does little until the
 * detail has been set.
 */
public class TravelOrderCreateFragment extends BaseFragment {
    /**
     * Built with this fragment and used for the detail request and the add-order request.
     */
    private TravelOrderCreateAppointer appointer = new TravelOrderCreateAppointer(this);

    public static TravelOrderCreateFragment newInstance() {
        TravelOrderCreateFragment fragment = new TravelOrderCreateFragment();
        return fragment;
    }

    private LinearLayout ll_title_tab;
    private LinearLayout ll_traffic_way;//交通方式
    private LinearLayout ll_price_bed, ll_adult, ll_child, ll_baby;
    private TextView tv_name;
    private RadioGroup rg_pay;
    private TextView tv_time, tv_adult_sale, tv_child_sale, tv_price_origin;

    private TextView tv_date_start, tv_date_end, tv_room_number, tv_bed_price_diff, tv_traffic_way;

    private EditText et_name_recomm, et_phone_recomm, et_recommend_man;
    private CheckBox ckb_agree;
    private RadioButton rb_one;

    private View ll_pay;
    private int mId; // 活动id
    private QrCodeBean mQrCodeBean;
    private TextView tv_score_select, tv_score_price, tv_score_money, tv_price_pay, tv_price_score, tv_score_pay;
    //积分/现金部分显示
    private LinearLayout ll_score_select, ll_score_money, ll_price_all, ll_score_all;

    private TravelDetailVo mTravelDetailVo;
    private AddTravelOrderVo mAddTravelOrderVo;
    /**
     * True when the loaded detail carries at least one score rule; setPayTypeView reads it to
     * decide whether the rule picker row appears in cash mode.
     */
    private boolean hasScoreRule;
    /**
     * Score balance taken from the detail; rules needing more score are skipped as the default and
     * refused in the picker.
     */
    private int mUserTotalScore;
    /**
     * Time of the last click accepted by mTicketNumListener, used for its 400 ms debounce.
     */
    private long mCurMillions;
    /**
     * Score rules from the detail sorted by score, highest first; the picker shows them after a
     * leading no-score entry, so picker index = list index + 1.
     */
    private List<ScoreRuleVo> mScoreRuleList = new ArrayList<>();
    /**
     * Order request body, filled step by step by the form and sent as a whole on submit.
     */
    private TravelAddBean mAddBean = new TravelAddBean();

    /**
     * Reads the activity id (key_id) and the preselected period (key_type) from the host Intent,
     * both defaulting to 0, plus an optional QrCodeBean under KEY_BEAN whose recommender code is
     * applied once the detail arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
        mAddBean.activityPeriodId = getBaseActivity().getIntent().getIntExtra("key_type",0);
        mAddBean.activityId = mId;
        Serializable qrCodeBean = getActivity().getIntent().getSerializableExtra("KEY_BEAN");
        if (qrCodeBean != null) {
            mQrCodeBean = (QrCodeBean) qrCodeBean;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_order_create, container, false);
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    /**
     * Binds every view and listener before the detail is known, so listeners that need
     * mTravelDetailVo check it first.
     */
    @Override
    protected void initView(View mainView) {
        ll_title_tab = (LinearLayout) Views.find(mainView, R.id.ll_title_tab);
        ll_title_tab.setBackgroundResource(0);
        // Top padding equals the status-bar height so the title row starts below the status bar.
        ll_title_tab.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity()), 0, 0);
        ll_adult = (LinearLayout) Views.find(mainView, R.id.ll_adult);
        // Starts the form with exactly one empty adult row, the minimum that the delete buttons
        // keep.
        initAddAdultView();
        ckb_agree = Views.find(mainView, R.id.ckb_agree);

        ll_child = (LinearLayout) Views.find(mainView, R.id.ll_child);
        ll_baby = (LinearLayout) Views.find(mainView, R.id.ll_baby);
        //出行时间
        tv_time = (TextView) Views.find(mainView, R.id.tv_time);
        Views.find(mainView, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        rb_one = Views.find(mainView, R.id.rb_one);
        // The full-score option and the pay-mode row stay hidden until respActivityDetail finds
        // fullScore > 0.
        rb_one.setVisibility(View.GONE);
        ll_pay = Views.find(mainView, R.id.ll_pay);
        ll_pay.setVisibility(View.GONE);
        //标题
        tv_name = Views.find(mainView, R.id.tv_name);
        //支付
        rg_pay = Views.find(mainView, R.id.rg_pay);
        // rb_one selects paying fully with score, rb_two the cash mode with an optional score
        // deduction; each switch re-lays out the price rows and recomputes.
        rg_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_one) {
                    setPayTypeView(true);
                } else if (checkedId == R.id.rb_two) {
                    setPayTypeView(false);
                }
            }
        });
        //成人，儿童单价
        tv_adult_sale = Views.find(mainView, R.id.tv_adult_sale);
        tv_child_sale = Views.find(mainView, R.id.tv_child_sale);
        //总价
        tv_price_origin = Views.find(mainView, R.id.tv_price_origin);
        //联系人信息
        et_name_recomm = Views.find(mainView, R.id.et_name_recomm);
        et_phone_recomm = Views.find(mainView, R.id.et_phone_recomm);
        //推荐人编号
        et_recommend_man = Views.find(mainView, R.id.et_recommend_man);
        //房间数
        tv_room_number = Views.find(mainView, R.id.tv_room_number);
        //床差价
        ll_price_bed = Views.find(mainView, R.id.ll_price_bed);
        ll_traffic_way = Views.find(mainView, R.id.ll_traffic_way);
        ll_traffic_way.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trafficWay is 1-based while the dialog index is 0-based: choosing the first
                // entry stores 1, the second stores 2.
                SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog(getBaseActivity(),
                        mAddBean.trafficWay - 1, new String[]{"开车", "拼车"});
                singleChoiceDialog.setOnItemChoiceListener(new SingleChoiceDialog.OnItemChoiceListener() {
                    @Override
                    public void onSelect(int position, String scoreRule) {
                        mAddBean.trafficWay = position + 1;
                        tv_traffic_way.setText(scoreRule);
                    }
                });
                singleChoiceDialog.show();
            }
        });
        ll_score_select = Views.find(mainView, R.id.ll_score_select);
        ll_score_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTravelDetailVo == null) return;
                respScoreRule();
            }
        });//积分选择
        ll_score_money = Views.find(mainView, R.id.ll_score_money);//积分抵扣金额
        ll_price_all = Views.find(mainView, R.id.ll_price_all);
        ll_score_all = Views.find(mainView, R.id.ll_score_all);
        tv_bed_price_diff = Views.find(mainView, R.id.tv_bed_price_diff);
        tv_traffic_way = Views.find(mainView, R.id.tv_traffic_way);
        tv_score_select = Views.find(mainView, R.id.tv_score_select);//积分优惠
        tv_score_price = Views.find(mainView, R.id.tv_score_price);
        tv_score_money = Views.find(mainView, R.id.tv_score_money);//积分抵扣
        tv_price_pay = Views.find(mainView, R.id.tv_price_pay);//现金
        tv_price_score = Views.find(mainView, R.id.tv_price_score);//现金+
        tv_score_pay = Views.find(mainView, R.id.tv_score_pay);//积分+
        //按钮点击事件
        Views.find(mainView, R.id.tv_adult_add).setOnClickListener(mTicketNumListener);
        Views.find(mainView, R.id.tv_child_add).setOnClickListener(mTicketNumListener);
        Views.find(mainView, R.id.tv_baby_add).setOnClickListener(mTicketNumListener);
        Views.find(mainView, R.id.tv_scan).setOnClickListener(mTicketNumListener);
        Views.find(mainView, R.id.tv_room_less).setOnClickListener(mTicketNumListener);
        Views.find(mainView, R.id.tv_room_plus).setOnClickListener(mTicketNumListener);
        Views.find(mainView, R.id.tv_travel_agree).setOnClickListener(mTicketNumListener);
        Views.find(mainView, R.id.tv_consult).setOnClickListener(mTicketNumListener);
        // Opens a call-center popup with the activity's consult phone; its call handler starts the
        // dialer with that same number.
        Views.find(mainView, R.id.tv_consult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTravelDetailVo == null) return;
                new XPopup.Builder(getBaseActivity())
                        .hasShadowBg(true)
                        .asCustom(new CallCenterDialog(getBaseActivity(), mTravelDetailVo.consultPhone, new CallCenterDialog.OnCallClickListener() {
                            @Override
                            public boolean onClick(View view) {
                                AppPageDispatch.beginCallPhoneDialActivity(getBaseActivity(), mTravelDetailVo.consultPhone);
                                return false;
                            }
                        })).show();
            }
        });
        Views.find(mainView, R.id.tv_order_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });
        Views.find(mainView, R.id.tv_update_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTripDateDialog();
            }
        });
    }

    /**
     * Opens the period picker preselected on the current activityPeriodId, falling back to index 0
     * when no period matches; a choice stores its id and refreshes the shown dates.
     */
    public void showTripDateDialog() {
        if (mTravelDetailVo == null) return;
        TripDateBottomDialog bottomDialog = new TripDateBottomDialog();
        int index = 0;
        for (int i = 0; i < mTravelDetailVo.periodList.size(); i++) {
            if (mTravelDetailVo.periodList.get(i).activityPeriodId == mAddBean.activityPeriodId) {
                index = i;
                break;
            }
        }
        bottomDialog.setPeriodList(index, mTravelDetailVo.periodList, new TripDateBottomDialog.OnPeriodTimeListener() {
            @Override
            public void onClick(int position) {
                // An exception from the lookup is swallowed, leaving the previous period in place.
                try {
                    mAddBean.activityPeriodId = mTravelDetailVo.periodList.get(position).activityPeriodId;
                    setTravelTime();
                }catch (Exception ex){}
            }
        });
        bottomDialog.show(getChildFragmentManager(), null);
    }

    /**
     * Validation runs in a fixed order and stops at the first failure with a toast: each
     * traveller's name and ID, then contact name, contact phone and finally the contract checkbox.
     */
    public void submitOrder() {
        // Rebuilds orderBuyerList from the rows on screen, so edits made since any earlier call
        // are included.
        postOrderBuyerData();
        if (mAddBean.orderBuyerList == null) return;
        for (OrderBuyerBean orderBuyerBean : mAddBean.orderBuyerList) {
            if (TextUtils.isEmpty(orderBuyerBean.name) || TextUtils.isEmpty(orderBuyerBean.idcode)) {
                if (orderBuyerBean.type == 1) {
                    showToast("出行人成人姓名和身份证号不能为空");
                } else if (orderBuyerBean.type == 2) {
                    showToast("出行人儿童姓名和身份证号不能为空");
                } else if (orderBuyerBean.type == 3) {
                    showToast("出行人儿童(1.2m以下)姓名和身份证号不能为空");
                }
                return;
            }
        }
        mAddBean.contactName = et_name_recomm.getText().toString();
        mAddBean.contactPhone = et_phone_recomm.getText().toString();
        if (TextUtils.isEmpty(mAddBean.contactName)) {
            showToast("主要联系人姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(mAddBean.contactPhone)) {
            showToast("主要联系人联系电话不能为空");
            return;
        }
        if (!ckb_agree.isChecked()) {
            showToast("请先阅读并接受 旅游合同");
            return;
        }
        // Read from the field at submit time, so a code typed by hand replaces one set by a QR
        // scan.
        mAddBean.recommendCode = et_recommend_man.getText().toString();
        // scoreRuleId is re-derived from the chosen rule object, or 0 when no rule is chosen.
        mAddBean.scoreRuleId = mAddBean.scoreRuleVo == null ? 0 : mAddBean.scoreRuleVo.scoreRuleId;

        // In full-score mode fullScore carries the detail's per-person score; in cash mode it is
        // 0, and respAddActivityOrder branches on this value.
        if (rb_one.isChecked()) {//全积分
            mAddBean.fullScore = mTravelDetailVo.fullScore;
        } else {//积分抵扣
            mAddBean.fullScore = 0;
        }
        // Full-score orders skip the pay channel dialog when the cash part, the bed difference
        // alone, is 0 and are sent at once; cash orders always go through the dialog. Example:
        // full score with 2 adults in 1 room gives payPrice 0, so the order goes out directly.
        if (mAddBean.fullScore > 0) {//判断用不用再付款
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
     * Shows the bottom sheet first and attaches listeners afterwards; the price it shows is
     * mAddBean.payPrice as last computed.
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
            public void onClick(DialogInterface dialog, View v, int position) {
                // The chosen row sets payType (ll_ali gives 2, ll_wx gives 1) before the order is
                // sent; payTypeOrder dispatches on the same codes.
                if (v.getId() == R.id.ll_ali) {
                    mAddBean.payType = 2;
                    appointer.user_addActivityOrder(mAddBean);
                } else if (v.getId() == R.id.ll_wx) {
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
     * Starts the payment page for the created order with request code 100, which onActivityResult
     * matches; a payType other than 1 or 2 starts nothing.
     */
    public void payTypeOrder(int payType, int payOrderId, String price) {
        if (payType == 2) {
            AppPageDispatch.beginPayTypeActivity(this, PayTypeBean.getTravelOrder(payOrderId, 2), 100);
        } else if (payType == 1) {
            AppPageDispatch.beginPayTypeActivity(this, PayTypeBean.getTravelOrder(payOrderId, 1), 100);
        }
    }

    @Override
    public void loadData() {
        // Lays out cash mode before the detail request; its recompute does nothing while
        // mTravelDetailVo is null.
        setPayTypeView(false);
        appointer.user_activityDetail(mId);
    }

    /**
     * Recomputes the bed difference and the amount due from the current rows, room count and score
     * rule, shows them, and stores the cash amount in mAddBean.payPrice, which submitOrder and the
     * pay dialog read.
     */
    public void computePriceOrScore() {
        if (mTravelDetailVo == null) return;
        int fullScore = mTravelDetailVo.fullScore;//完全积分抵扣
        double adultSaleFee = DateUtil.isDouble(mTravelDetailVo.adultSaleFee);//成人售价
        double childSaleFee = DateUtil.isDouble(mTravelDetailVo.childSaleFee);//儿童售价
        double bedPriceDiff = DateUtil.isDouble(mTravelDetailVo.bedPriceDifferences);//床位差
        ScoreRuleVo scoreRuleVo = mAddBean.scoreRuleVo;

        // Counts come from the row containers; babies are counted but never priced.
        int adultNumber = ll_adult.getChildCount();
        int childNumber = ll_child.getChildCount();
        int babyNumber = ll_baby.getChildCount();
        // Each room beyond the minimum adds two bed differences, and an odd adult count adds one
        // more. Example: 3 adults, 3 rooms and a difference of 100 give roomLow 2, then
        // (3-2)*100*2 = 200, plus 100 = 300.
        int roomLow = getRoomCntLow();
        //床位差
        double bed_price = (mAddBean.roomCnt - roomLow) * bedPriceDiff * 2;
        if (adultNumber % 2 != 0) {
            bed_price += bedPriceDiff;
        }
        tv_bed_price_diff.setText(bed_price + "");
        // Full-score mode: score due is fullScore for each adult and child, and only the bed
        // difference is paid in cash.
        if (rb_one.isChecked()) {
            tv_score_pay.setText((adultNumber * fullScore + childNumber * fullScore) + "");
            tv_score_price.setText("￥" + F.getFormatPrice(bed_price));
            tv_score_price.setVisibility(View.VISIBLE);
            tv_price_origin.setText("￥" + F.getFormatPrice(bed_price));
            mAddBean.payPrice = bed_price;
        } else {
            double price = bed_price + (adultNumber * adultSaleFee + childNumber * childSaleFee);//原价
            // Example: 2 adults at 1000 and 1 child at 500 with no bed difference give price 2500;
            // a rule deducting 100 gives priceAll 2400. A deduction above the price is clamped to
            // 0.
            double priceAll = price - (scoreRuleVo == null ? 0 : DateUtil.isDouble(scoreRuleVo.deductFee));//实付金额
            if (priceAll < 0) {
                priceAll = 0;
            }
            tv_price_pay.setText(F.getFormatPrice(priceAll) + "");
            // The score suffix is hidden when no rule is applied.
            int score = scoreRuleVo == null ? 0 : scoreRuleVo.score;
            tv_price_score.setText("+" + score + "积分");
            tv_price_score.setVisibility(score == 0 ? View.GONE : View.VISIBLE);
            tv_price_origin.setText("¥" + F.getFormatPrice(price));
            mAddBean.payPrice = priceAll;
        }
    }

    /**
     * Minimum room count is half the adults rounded up, two adults per room: 1 adult gives 1, 4
     * give 2, 5 give 3.
     */
    public int getRoomCntLow() {
        int adultNumber = ll_adult.getChildCount();
        return adultNumber / 2 + (adultNumber % 2 == 0 ? 0 : 1);
    }

    //---------------按钮点击事件------------------------
    private View.OnClickListener mTicketNumListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks within 400 ms of the last accepted one are dropped; only accepted clicks move
            // the timestamp.
            if ((System.currentTimeMillis() - mCurMillions) < 400) {
                return;
            }
            mCurMillions = System.currentTimeMillis();

            switch (v.getId()) {
                case R.id.tv_adult_add:
                    addAdultView();
                    break;
                case R.id.tv_child_add:
                    addChildView();
                    break;
                case R.id.tv_baby_add:
                    addBabyView();
                    break;
                case R.id.tv_scan:
                    // The tag string comes back in EventQrScanResult and is matched in
                    // onEventBusListener, so only scans started here are handled.
                    AppPageDispatch.beginQrCodeScanActivity(getBaseActivity(), "TravelOrderCreateFragment");
                    break;
                case R.id.tv_room_less: {
                    int roomLow = getRoomCntLow();
                    // At or below the minimum the count is clamped to it and nothing is
                    // recomputed.
                    if (mAddBean.roomCnt <= roomLow) {
                        showToast("房间数量最少为" + roomLow + "间");
                        mAddBean.roomCnt = roomLow;
                        tv_room_number.setText(mAddBean.roomCnt + "");
                        return;
                    }
                    mAddBean.roomCnt = mAddBean.roomCnt - 1;
                    tv_room_number.setText(mAddBean.roomCnt + "");
                    computePriceOrScore();
                    break;
                }
                case R.id.tv_room_plus:
                    // No upper limit is enforced on rooms; each extra room raises the bed
                    // difference.
                    mAddBean.roomCnt = mAddBean.roomCnt + 1;
                    tv_room_number.setText(mAddBean.roomCnt + "");
                    computePriceOrScore();
                    break;
                case R.id.tv_travel_agree:
                    //跳转旅游合同
                    AppPageDispatch.beginTravelContractActivity(getBaseActivity());
                    break;
                case R.id.tv_consult:
                    if (mTravelDetailVo == null) return;
                    AppPageDispatch.beginCallPhoneDialActivity(getBaseActivity(), mTravelDetailVo.consultPhone);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds orderBuyerList in the order adults, children, babies with types 1, 2 and 3, sets
     * adultCnt, childCnt and babyCnt to the row counts, then serialises the list into orderBuyer.
     * A name or ID keeps the bean's default when a row lacks that field, and submitOrder checks it
     * with TextUtils.isEmpty.
     */
    public void postOrderBuyerData() {
        mAddBean.orderBuyerList = new ArrayList<>();
        List<OrderBuyerBean> list = new ArrayList<>();
        for (int i = 0; i < ll_adult.getChildCount(); i++) {
            View itemView = ll_adult.getChildAt(i);
            if (itemView == null) continue;
            OrderBuyerBean orderBuyerBean = new OrderBuyerBean();
            orderBuyerBean.type = 1;
            EditText et_name = Views.find(itemView, R.id.et_name);
            EditText et_card_code = Views.find(itemView, R.id.et_card_code);
            if (et_name != null)
                orderBuyerBean.name = et_name.getText().toString();
            if (et_card_code != null)
                orderBuyerBean.idcode = et_card_code.getText().toString();
            list.add(orderBuyerBean);
        }
        mAddBean.adultCnt = list.size();
        mAddBean.orderBuyerList.addAll(list);
        list = new ArrayList<>();
        for (int i = 0; i < ll_child.getChildCount(); i++) {
            View itemView = ll_child.getChildAt(i);
            if (itemView == null) continue;
            OrderBuyerBean orderBuyerBean = new OrderBuyerBean();
            orderBuyerBean.type = 2;
            EditText et_name = Views.find(itemView, R.id.et_name);
            EditText et_card_code = Views.find(itemView, R.id.et_card_code);
            if (et_name != null)
                orderBuyerBean.name = et_name.getText().toString();
            if (et_card_code != null)
                orderBuyerBean.idcode = et_card_code.getText().toString();
            list.add(orderBuyerBean);
        }
        mAddBean.childCnt = list.size();
        mAddBean.orderBuyerList.addAll(list);
        list = new ArrayList<>();
        for (int i = 0; i < ll_baby.getChildCount(); i++) {
            View itemView = ll_baby.getChildAt(i);
            if (itemView == null) continue;
            OrderBuyerBean orderBuyerBean = new OrderBuyerBean();
            orderBuyerBean.type = 3;
            EditText et_name = Views.find(itemView, R.id.et_name);
            EditText et_card_code = Views.find(itemView, R.id.et_card_code);
            if (et_name != null)
                orderBuyerBean.name = et_name.getText().toString();
            if (et_card_code != null)
                orderBuyerBean.idcode = et_card_code.getText().toString();
            list.add(orderBuyerBean);
        }

        mAddBean.babyCnt = list.size();
        mAddBean.orderBuyerList.addAll(list);
        mAddBean.orderBuyer = mAddBean.postOrderBuyerJson();
    }

    /**
     * Clears the adult container and adds one empty row; its delete button refuses to remove the
     * last adult.
     */
    public void initAddAdultView() {
        ll_adult.removeAllViews();
        List<OrderBuyerBean> list = new ArrayList<>();
        list.add(new OrderBuyerBean());
        for (final OrderBuyerBean item : list) {
            final View itemView = View.inflate(getBaseActivity(), R.layout.item_traveler_parent_cardno, null);
            EditText et_name = Views.find(itemView, R.id.et_name);
            EditText et_card_code = Views.find(itemView, R.id.et_card_code);
            et_name.setText(item.name);
            et_card_code.setText(item.idcode);
            TextView tv_del = Views.find(itemView, R.id.tv_del);
            tv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ll_adult.getChildCount() == 1) {
                        showToast("成人至少有一个");
                        return;
                    }
                    ll_adult.removeView(itemView);
                    // Removing an adult resets roomCnt to the new minimum, dropping any extra
                    // rooms chosen earlier.
                    mAddBean.roomCnt = getRoomCntLow();
                    tv_room_number.setText(mAddBean.roomCnt + "");
                    computePriceOrScore();
                }
            });
            ll_adult.addView(itemView);

        }
    }

    /**
     * roomCnt is raised only when it falls below the new minimum, so extra rooms chosen earlier
     * are kept. Example: 2 adults in 1 room plus one adult gives minimum 2, so roomCnt becomes 2.
     */
    public void addAdultView() {
        final View itemView = View.inflate(getBaseActivity(), R.layout.item_traveler_parent_cardno, null);
        TextView tv_add = Views.find(itemView, R.id.tv_del);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_adult.getChildCount() == 1) {
                    showToast("成人至少有一个");
                    return;
                }
                ll_adult.removeView(itemView);
                int roomLow = getRoomCntLow();
                mAddBean.roomCnt = roomLow;
                tv_room_number.setText(mAddBean.roomCnt + "");
                computePriceOrScore();
            }
        });
        ll_adult.addView(itemView);
        int roomLow = getRoomCntLow();
        if (mAddBean.roomCnt < roomLow) {
            mAddBean.roomCnt = roomLow;
            tv_room_number.setText(mAddBean.roomCnt + "");
        }
        computePriceOrScore();
    }

    /**
     * Child rows have no minimum and affect the price, so both adding and removing recompute.
     */
    public void addChildView() {
        final View itemView = View.inflate(getBaseActivity(), R.layout.item_traveler_parent_cardno, null);
        TextView tv_add = Views.find(itemView, R.id.tv_del);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_child.removeView(itemView);
                computePriceOrScore();
            }
        });
        ll_child.addView(itemView);
        computePriceOrScore();
    }

    /**
     * Baby rows do not change the price, so neither adding nor removing recomputes.
     */
    public void addBabyView() {
        final View itemView = View.inflate(getBaseActivity(), R.layout.item_traveler_parent_cardno, null);
        TextView tv_add = Views.find(itemView, R.id.tv_del);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_baby.removeView(itemView);
            }
        });
        ll_baby.addView(itemView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the payment page; any result other than Activity.RESULT_OK (-1)
        // sends the user to the travel order list and closes this screen.
        if (requestCode == 100 && resultCode != -1) {
            AppPageDispatch.beginOrderTravelListActivity(getBaseActivity(), 0);
            getBaseActivity().finish();
        }
    }

    /**
     * Applies a pending QR recommender, prepares the score rules and the default rule, fills the
     * name and prices, shows the full-score option when fullScore > 0, shows the period dates and
     * recomputes.
     */
    public void respActivityDetail(TravelDetailVo item) {
        mTravelDetailVo = item;
        if (mQrCodeBean != null) {
            // A QR recommender is applied only when its code differs, ignoring case, from the
            // detail's recommendCode, the same check the scan handler makes.
            if (!mQrCodeBean.recommenderCode.equalsIgnoreCase(mTravelDetailVo.recommendCode)) {
                et_recommend_man.setText(mQrCodeBean.recommenderCode);
                mAddBean.recommendCode = mQrCodeBean.recommenderCode;
                mAddBean.recommenderType = DateUtil.isInteger(mQrCodeBean.recommenderType);
            }
        }
        mUserTotalScore = item.userTotalScore;
        // The rule list is rebuilt on each detail load, so a reload does not duplicate entries.
        mScoreRuleList.clear();
        if (item.scoreRuleList == null || item.scoreRuleList.size() <= 0) {//没有折扣
            hasScoreRule = false;
            ll_score_select.setVisibility(View.GONE);
        } else {
            hasScoreRule = true;
            ll_score_select.setVisibility(View.VISIBLE);
            //排序
            Collections.sort(item.scoreRuleList, new Comparator<ScoreRuleVo>() {
                // Sorts by score, highest first, so the first affordable rule found below is the
                // largest one the balance covers.
                @Override
                public int compare(ScoreRuleVo t1, ScoreRuleVo t2) {
                    return 0 - (t1.score - t2.score);
                }
            });

            // Example: rules scoring 500, 300 and 100 with a balance of 350 select 300 at position
            // 1, stored as scoreRulePosi 2 because the picker lists no-score first. When none is
            // affordable no rule is applied.
            int position = -1;
            ScoreRuleVo tempScore = null;
            for (ScoreRuleVo item1 : item.scoreRuleList) {
                if (item1.score <= mUserTotalScore) {
                    position = item.scoreRuleList.indexOf(item1);
                    tempScore = item1;
                    break;
                }
            }
            for (ScoreRuleVo scoreRuleVo : item.scoreRuleList) {
                mScoreRuleList.add(scoreRuleVo);
            }
            if (tempScore == null) {
                tv_score_select.setText("请选择积分优惠");
                mAddBean.scoreRuleId = 0;
                mAddBean.scoreRuleVo = null;
            } else {
                tv_score_select.setText("使用" + tempScore.score + "积分可抵扣￥"
                        + F.getFormatPrice(tempScore.deductFee) + "现金");
                tv_score_money.setText("￥" + F.getFormatPrice(tempScore.deductFee));
                mAddBean.scoreRuleId = tempScore.scoreRuleId;
                mAddBean.scoreRuleVo = tempScore;
                mAddBean.scoreRulePosi = position + 1;
            }
        }
        tv_name.setText(item.name);
        //价格（成人儿童）
        //成人
        tv_adult_sale.setText(item.adultSaleFee);
        tv_child_sale.setText(item.childSaleFee);
        //是否有积分抵扣
        rb_one.setVisibility(item.fullScore > 0 ? View.VISIBLE : View.GONE);
        // The pay-mode row is visible exactly when the full-score option is.
        ll_pay.setVisibility(rb_one.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

        tv_bed_price_diff.setText(item.bedPriceDifferences);
        // submitOrder re-derives scoreRuleId from scoreRuleVo, so this value is replaced on
        // submit.
        mAddBean.scoreRuleId = item.scoreRuleId;//默认选中规则
        //出行日期
        setTravelTime();
        computePriceOrScore();

    }

    /**
     * Shows the start and end dates of the period matching activityPeriodId; when none matches,
     * the previous text stays.
     */
    public void setTravelTime() {
        if (mTravelDetailVo == null) return;
        for (int i = 0; i < mTravelDetailVo.periodList.size(); i++) {
            PeriodVo item = mTravelDetailVo.periodList.get(i);
            if (item.activityPeriodId == mAddBean.activityPeriodId) {
                String fmStartTime = DateUtil.getDateYear8(DateUtil.StrToDate2(item.activityStartTime));
                String fmEndTime = DateUtil.getDateYear8(DateUtil.StrToDate2(item.activityEndTime));
                tv_time.setText(fmStartTime + " - " + fmEndTime);
                break;
            }
        }
    }

    /**
     * Hides all four price sections, then shows those for the chosen mode. In full-score mode it
     * also copies fullScore into mAddBean, and it returns without recomputing while the detail is
     * missing.
     */
    public void setPayTypeView(boolean isFullScore) {
        ll_score_select.setVisibility(View.GONE);
        ll_score_money.setVisibility(View.GONE);
        ll_price_all.setVisibility(View.GONE);
        ll_score_all.setVisibility(View.GONE);
        if (isFullScore) {
            if (mTravelDetailVo == null) return;
            ll_score_all.setVisibility(View.VISIBLE);
            mAddBean.fullScore = mTravelDetailVo.fullScore;
        } else {
            if (hasScoreRule) {
                ll_score_select.setVisibility(View.VISIBLE);
            } else {
                ll_score_select.setVisibility(View.GONE);
            }
            ll_score_money.setVisibility(View.VISIBLE);
            ll_price_all.setVisibility(View.VISIBLE);
        }
        computePriceOrScore();
    }

    /**
     * A null reply is ignored. A full-score order whose actual price is 0 finishes at once; every
     * other order goes to the payment page with the channel chosen before submit.
     */
    public void respAddActivityOrder(TravelAddBean postBean, AddTravelOrderVo item) {
        if (item == null) return;
        mAddTravelOrderVo = item;
        if (postBean.fullScore > 0) {
            if (DateUtil.isDouble(item.actPrice) > 0) {
                payTypeOrder(postBean.payType, item.orderId, item.actPrice);
            } else {
                orderPaySuccess();
            }
        } else {
            payTypeOrder(postBean.payType, item.orderId, item.actPrice);

        }
    }

    /**
     * Opens the rule picker with a no-score entry followed by the sorted rules, preselected at
     * scoreRulePosi, and applies a choice only after the checks below.
     */
    public void respScoreRule() {
        if (mScoreRuleList == null || mScoreRuleList.size() == 0) return;
        final List<ScoreRuleVo> result = new ArrayList<>();
        // Index 0 is an empty rule; entries whose scoreRuleId is 0 get the no-score label and,
        // when chosen, clear scoreRuleVo.
        result.add(new ScoreRuleVo());
        result.addAll(mScoreRuleList);

        List<String> scoreDialogList = new ArrayList<>();
        for (ScoreRuleVo item : result) {
            if (item.scoreRuleId == 0) {
                scoreDialogList.add("不使用积分");
            } else {
                scoreDialogList.add("使用" + item.score + "积分可抵扣￥" + F.getFormatPrice(item.deductFee) + "现金");
            }
        }
        String[] scoreDialogs = scoreDialogList.toArray(new String[scoreDialogList.size()]);
        final SingleChoiceDialog dialog = new SingleChoiceDialog(
                getBaseActivity(), mAddBean.scoreRulePosi,
                scoreDialogList);
        dialog.setOnItemChoiceListener(new SingleChoiceDialog.OnItemChoiceListener() {
            @Override
            public void onSelect(int position, String scoreRule) {
                ScoreRuleVo item1 = result.get(position);
                int selectScoreId = result.get(position).scoreRuleId;
                // Rules needing more score than the balance are refused and the dialog stays open.
                if (position != 0 && mUserTotalScore < item1.score) {//不能选
                    showToast("您的积分还剩:" + mUserTotalScore + "，积分不足无法抵扣");
                    return;
                }
                // Price before any deduction, measured by recomputing without the rule.
                double payPrice = getPriceWithoutScore();
                // While the price before any deduction is zero no rule can be chosen, and the
                // dialog is closed. "No score" is always accepted.
                if (position != 0 && payPrice == 0) {
                    showToast("价格为0不能抵扣");
                    dialog.dismiss();
                    return;
                }
                // A rule is rejected when its deduction is larger than the price before any
                // deduction.
                if (payPrice < DateUtil.isDouble(item1.deductFee)) {
                    showToast("价格暂时无法抵扣");
                    return;
                }
                // scoreRulePosi keeps the picker index so the next opening preselects this choice.
                mAddBean.scoreRulePosi = position;
                mAddBean.scoreRuleId = selectScoreId;
                mAddBean.scoreRuleVo = selectScoreId == 0 ? null : item1;
                tv_score_select.setText(scoreRule);
                tv_score_money.setText("￥" + F.getFormatPrice(result.get(position).deductFee));
                // Recomputes so payPrice reflects the new deduction.
                computePriceOrScore();
            }
        });
        dialog.show();
    }

    /**
     * Clears the chosen rule and recomputes to read the undiscounted payPrice. It then restores
     * the rule and recomputes again so the views and payPrice match the current choice. In
     * full-score mode the value read is the bed difference alone.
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


    /**
     * 支付完成
     */
    public void orderPaySuccess() {
        // Without a stored order the plain success popup is shown; otherwise the score earned by
        // the order decides whether a score popup comes first.
        if (mAddTravelOrderVo == null) {
            showOrderPayPopup();
            return;
        }
        showScoreResultPopup(mAddTravelOrderVo.getScore);
    }

    /**
     * Success popup that an outside touch cannot close; its order button opens the order detail
     * when an order is known, and closing it finishes the activity.
     */
    public void showOrderPayPopup() {
        new XPopup.Builder(getContext())
                .dismissOnTouchOutside(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        getBaseActivity().finish();
                    }
                })
                .hasShadowBg(true)
                .asCustom(new OrderGoodPaySuccessPopup(
                        getBaseActivity(), "title", new OrderGoodPaySuccessPopup.OnPaySuccessListener() {
                    @Override
                    public boolean onClick(View v) {
                        if (v.getId() == R.id.btn_order) {
                            if (mAddTravelOrderVo != null)
                                AppPageDispatch.beginOrderTravelDetailActivity(getBaseActivity(),
                                        mAddTravelOrderVo.orderId);
                        }
                        return false;
                    }
                })).show();
    }

    public void showScoreResultPopup(String item) {
        // A score that parses to 0 skips the score popup; otherwise closing that popup leads on to
        // the success popup, which in turn finishes the activity.
        if (DateUtil.isInteger(item) == 0) {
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
                .asCustom(new ShareResultPopup(getBaseActivity(), item, new ShareResultPopup.OnShareResultListener() {
                    @Override
                    public boolean onClick(View v) {
                        v.getId();
                        return false;
                    }
                })).show();
    }

    //eventbus接受数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventQrScanResult eventQrScanResult) {
        // Acts only on scans tagged with this fragment's name. The scanned code must have object
        // type 0 or 3 and must not equal the detail's recommendCode; a code that passes fills the
        // recommender field and mAddBean.
        if (eventQrScanResult.getType().equals("TravelOrderCreateFragment")) {//二维码返回
            QrCodeBean item = QrCodeBean.getObjectBean(eventQrScanResult.getObject().toString());
            if (item == null) return;
            int objectType = DateUtil.isInteger(item.objectType);
            if (objectType != 0 && objectType != 3) {
                showToastCustomWrong("活动只能扫个人分销二维码");
                return;
            }
            if (mTravelDetailVo == null) return;
            if (item.recommenderCode.equalsIgnoreCase(mTravelDetailVo.recommendCode)) {
                showToastCustomWrong("推荐码不能为本人");
                return;
            }
            et_recommend_man.setText(item.recommenderCode);
            mAddBean.recommenderType = DateUtil.isInteger(item.recommenderType);
            mAddBean.recommendCode = item.recommenderCode;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayResult eventPayResult) {
        // Only a successful payment whose object parses to 2 is handled; it broadcasts an order
        // change, then runs the success popups.
        if (eventPayResult.getType().equals("Success")) {//支付成功
            if (DateUtil.isInteger(eventPayResult.getObject().toString()) != 2) {//不是旅游订单
                return;
            }
            EventBusDispatch.sendMsgGoodOrderChange();
            orderPaySuccess();
        }
    }
}
