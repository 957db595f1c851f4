/*
 * Implements the screen that builds a travel-activity order. The activity id comes from the host
 * intent; loadData asks the appointer for the activity detail, and respActivityDetail fills the
 * labels and builds one traveler form per counted traveler. The counter buttons change the adult,
 * child and baby counts in the shared mAddBean and insert or remove forms so the form list stays
 * grouped by traveler type. The score row fetches the rule list, and the popup choice is written
 * back into mAddBean. The radio group switches which price rows are shown, and the create button
 * opens the payment-type dialog.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.ScoreRuleVo;
import com.telvivo.djlx.drive.model.bean.TravelAddBean;
import com.telvivo.djlx.drive.model.bean.TravelDetailVo;
import com.telvivo.djlx.drive.model.event.EventPayResult;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.PayTypeBottomDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//旅游订单
public class TravelOrderCreateNewFragment extends DriveBaseFragment {
    /**
     * Activity id from the "key_id" intent extra, or 0 when the extra is absent; it is sent as
     * activityId in the detail request.
     */
    private int mId;
    private LinearLayout ll_title_tab;
    /**
     * Built with this fragment as its view at field initialisation; it is torn down from
     * onDestroy.
     */
    private TravelOrderCreateNewAppointer appointer = new TravelOrderCreateNewAppointer(this);
    private RadioGroup rg_pay;
    private LinearLayout ll_traver_info;
    private LinearLayout ll_traffic_way;
    private LinearLayout ll_score_select;
    private LinearLayout ll_price_bed;
    private LinearLayout ll_score_price;
    private LinearLayout ll_price_all;
    private LinearLayout ll_score_all;
    private TextView tv_name;
    private TextView tv_adult_sale;
    private TextView tv_child_sale;
    private TextView tv_price_bed;
    private TextView tv_date_start;
    private TextView tv_date_end;
    private TextView tv_traffic_way;
    private TextView tv_score_select;
    private TextView tv_score_price;
    private TextView cart_item_number;
    private TextView cart_item_number2;
    private TextView cart_item_number3;

    /**
     * Stays null until the detail response arrives, so the score-selection row ignores taps until
     * then.
     */
    private TravelDetailVo mTravelDetailVo;
    /**
     * Order state shared by the counters, the score popup and respActivityDetail; adultCnt +
     * childCnt + babyCnt must equal the number of forms in ll_traver_info.
     */
    private TravelAddBean mAddBean = new TravelAddBean();

    public static TravelOrderCreateNewFragment newInstance() {
        return new TravelOrderCreateNewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The appointer is destroyed after the base fragment, so requests still tracked by it are
        // handled by its base class's onDestroy.
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_travel_order_create_new, container, false);
        // The inflated layout goes to the base implementation as its container argument, and the
        // base class decides which view is returned.
        return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        ll_title_tab = (LinearLayout) Views.find(view, R.id.ll_title_tab);
        // Clears the title bar background and pads its top by the status-bar height so its content
        // starts below the status bar.
        ll_title_tab.setBackgroundResource(0);
        ll_title_tab.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity()), 0, 0);
        Views.find(view, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        tv_name = Views.find(view, R.id.tv_name);

        rg_pay = (RadioGroup) Views.find(view, R.id.rg_pay);
        rg_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rb_one switches to score mode, which shows only the score total row; rb_two
                // shows the price, score-choice and total rows.
                if (checkedId == R.id.rb_one) {
                    setPayTypeView(true);
                } else if (checkedId == R.id.rb_two) {
                    setPayTypeView(false);
                }
            }
        });
        ll_traver_info = Views.find(view, R.id.ll_traver_info);
        tv_adult_sale = Views.find(view, R.id.tv_adult_sale);
        tv_child_sale = Views.find(view, R.id.tv_child_sale);
        ll_price_bed = Views.find(view, R.id.ll_price_bed);
        ll_traffic_way = Views.find(view, R.id.ll_traffic_way);
        ll_traffic_way.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen option only updates the label text; mAddBean is not changed by this
                // popup.
                new XPopup.Builder(getContext()).asCenterList("出行方式", new String[]{"自己开车", "组团拼车"},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                tv_traffic_way.setText(text);
                            }
                        })
                        .show();
            }
        });
        ll_score_select = Views.find(view, R.id.ll_score_select);
        ll_score_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTravelDetailVo == null) {
                    return;
                }
                // Requests the options for the detail's rule id; the response arrives in
                // respScoreRule.
                appointer.getScoreRuleList(mTravelDetailVo.scoreRuleId);
            }
        });
        ll_score_price = Views.find(view, R.id.ll_score_price);
        ll_price_all = Views.find(view, R.id.ll_price_all);
        ll_score_all = Views.find(view, R.id.ll_score_all);

        tv_price_bed = Views.find(view, R.id.tv_price_bed);
        tv_traffic_way = Views.find(view, R.id.tv_traffic_way);
        tv_score_select = Views.find(view, R.id.tv_score_select);
        tv_score_price = Views.find(view, R.id.tv_score_price);

        cart_item_number = Views.find(view, R.id.cart_item_number);
        cart_item_number2 = Views.find(view, R.id.cart_item_number2);
        cart_item_number3 = Views.find(view, R.id.cart_item_number3);

        // All six plus and minus buttons share one listener that branches on the clicked view id.
        Views.find(view, R.id.cart_item_less).setOnClickListener(mTicketNumListener);
        Views.find(view, R.id.cart_item_plus).setOnClickListener(mTicketNumListener);

        Views.find(view, R.id.cart_item_less2).setOnClickListener(mTicketNumListener);
        Views.find(view, R.id.cart_item_plus2).setOnClickListener(mTicketNumListener);
        Views.find(view, R.id.cart_item_less3).setOnClickListener(mTicketNumListener);
        Views.find(view, R.id.cart_item_plus3).setOnClickListener(mTicketNumListener);

        Views.find(view, R.id.tv_order_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the payment-type dialog; the order request itself is not sent from this
                // click.
                showPayTypeDialog();
            }
        });
    }

    public void showPayTypeDialog() {
        PayTypeBottomDialog dialog = new PayTypeBottomDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_price = (TextView) Views.find((Dialog) dialog, R.id.tv_price);
                tv_price.setText(" ￥0");
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int index) {
                // Both the ali and wx rows start the same pay-type activity with a null argument
                // and request code 100.
                if (view.getId() == R.id.ll_ali) {
                    //支付宝
                    AppPageDispatch.beginPayTypeActivity(TravelOrderCreateNewFragment.this, null, 100);
                } else if (view.getId() == R.id.ll_wx) {
                    //微信
                    AppPageDispatch.beginPayTypeActivity(TravelOrderCreateNewFragment.this, null, 100);
                }
            }
        });
    }

    @Override
    public void loadData() {
        // Requests the detail and, whatever the radio state, starts the screen in non-score mode.
        appointer.user_activityDetail(mId);
        setPayTypeView(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //活动详情
    public void respActivityDetail(TravelDetailVo result) {
        mTravelDetailVo = result;
        tv_name.setText(mTravelDetailVo.name);
        tv_adult_sale.setText(result.adultSaleFee);
        tv_child_sale.setText(result.childSaleFee);
        // Rebuilds the traveler list with one form per counted traveler. The counter handlers
        // index into this list, so it must hold one form per counted traveler.
        setAddData(ll_traver_info);
        // The loop starts at 1 because setAddData has already added the first form; with 2 adults,
        // 1 child and 0 babies it appends forms at indices 1 and 2, giving 3 forms.
        for (int i = 1; i < mAddBean.adultCnt + mAddBean.childCnt + mAddBean.babyCnt; i++) {
            addDataView(ll_traver_info, i);
        }
        tv_price_bed.setText(result.bedPriceDifferences);
        // Label built from maxUseScore and the formatted maxUseScorePrice, in the same wording the
        // score popup uses.
        tv_score_select.setText("使用" + mTravelDetailVo.maxUseScore + "积分可抵扣￥" +
                F.getFormatPrice(mTravelDetailVo.maxUseScorePrice) + "现金");
        // The detail's rule id is the default and is replaced when an option is picked in
        // respScoreRule.
        mAddBean.scoreRuleId = mTravelDetailVo.scoreRuleId;
    }

    /**
     * Hides all five rows first so that the result depends only on score: true leaves only
     * ll_score_all visible, and false shows the other four.
     */
    public void setPayTypeView(boolean score) {
        ll_price_bed.setVisibility(View.GONE);
        ll_score_select.setVisibility(View.GONE);
        ll_score_price.setVisibility(View.GONE);
        ll_price_all.setVisibility(View.GONE);
        ll_score_all.setVisibility(View.GONE);
        if (score) {
            ll_score_all.setVisibility(View.VISIBLE);
        } else {
            ll_price_bed.setVisibility(View.VISIBLE);
            ll_score_select.setVisibility(View.VISIBLE);
            ll_score_price.setVisibility(View.VISIBLE);
            ll_price_all.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes every child of the container and then adds a single form at index 0.
     */
    public void setAddData(LinearLayout ll_date) {
        ll_date.removeAllViews();
        View view = View.inflate(getBaseActivity(), R.layout.item_traveler_edittext_info, null);
        ll_date.addView(view);
    }

    public void addDataView(LinearLayout ll_date, int id) {
        View view = View.inflate(getBaseActivity(), R.layout.item_traveler_edittext_info, null);
        // The form is inserted at position id, which must lie between 0 and the container's
        // current child count.
        ll_date.addView(view, id);
    }

    public void removeDataView(LinearLayout ll_date, int id) {
        ll_date.removeViewAt(id);
    }

    public void respScoreRule(List<ScoreRuleVo> result) {
        List<String> listStr = new ArrayList<>();
        for (ScoreRuleVo vo : result) {
            // Each label uses the same wording as the detail's default score label, with one label
            // per rule in list order.
            listStr.add("使用" + vo.score + "积分可抵扣￥" +
                    F.getFormatPrice(vo.deductFee) + "现金");
        }
        String[] list = listStr.toArray(new String[listStr.size()]);
        new XPopup.Builder(getContext()).asCenterList("选择积分", list,
                new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        tv_score_select.setText(text);
                        // The popup position indexes result directly, which relies on the labels
                        // having been built in the same order as the list.
                        mAddBean.scoreRuleId = result.get(position).scoreRuleId;
                    }
                })
                .show();
    }

    /**
     * Forms are ordered adults, then children, then babies. Plus inserts a form at the end of its
     * group and then increments the count; minus decrements first and then removes the form at the
     * new group end. Example: with 2 adults, 1 child and 0 babies, plus-child inserts at index 3
     * and childCnt becomes 2; minus-adult makes adultCnt 1 and removes index 1.
     */
    private View.OnClickListener mTicketNumListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cart_item_less:
                    // Adults cannot go below one, and the attempt shows a toast; the child and
                    // baby branches below simply do nothing at zero.
                    if (mAddBean.adultCnt <= 1) {
                        showToast("成人票至少有一个");
                    } else {
                        mAddBean.adultCnt--;
                        removeDataView(ll_traver_info, mAddBean.adultCnt);
                        cart_item_number.setText(mAddBean.adultCnt + "");
                    }
                    break;
                case R.id.cart_item_plus:
                    addDataView(ll_traver_info, mAddBean.adultCnt);
                    mAddBean.adultCnt++;
                    cart_item_number.setText(mAddBean.adultCnt + "");
                    break;
                case R.id.cart_item_less2:
                    if (mAddBean.childCnt <= 0) {
                    } else {
                        mAddBean.childCnt--;
                        removeDataView(ll_traver_info, mAddBean.adultCnt + mAddBean.childCnt);
                        cart_item_number2.setText(mAddBean.childCnt + "");
                    }
                    break;
                case R.id.cart_item_plus2:
                    addDataView(ll_traver_info, mAddBean.adultCnt + mAddBean.childCnt);
                    mAddBean.childCnt++;
                    cart_item_number2.setText(mAddBean.childCnt + "");
                    break;
                case R.id.cart_item_less3:
                    if (mAddBean.babyCnt <= 0) {
                    } else {
                        mAddBean.babyCnt--;
                        removeDataView(ll_traver_info, mAddBean.adultCnt + mAddBean.childCnt + mAddBean.babyCnt);
                        cart_item_number3.setText(mAddBean.babyCnt + "");
                    }
                    break;
                case R.id.cart_item_plus3:
                    addDataView(ll_traver_info, mAddBean.adultCnt + mAddBean.childCnt + mAddBean.babyCnt);
                    mAddBean.babyCnt++;
                    cart_item_number3.setText(mAddBean.babyCnt + "");
                    break;
            }
        }
    };

    //创建成功
    public void respAddActivityOrder() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayResult event) {
        // Only events whose type equals "Success" are handled, and the event object's string form
        // is run through DateUtil.isInteger.
        if (event.getType().equals("Success")) {
            DateUtil.isInteger(event.getObject().toString()).intValue();
        }
    }
}
