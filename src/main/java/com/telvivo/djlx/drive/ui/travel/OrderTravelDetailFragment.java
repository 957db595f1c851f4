/*
 * Shows one travel order's detail screen: it reads the order id from the host activity's intent,
 * asks appointer for the server time and the order, and renders the order into status, refund,
 * traveller, contact, order and contract sections plus a bottom action bar. respServeDate stores
 * the server clock in dateNow, which setTimeLeft uses to run a 24-hour payment countdown through
 * the inner TimeCount timer for unpaid orders. The bottom buttons start cancel, pay, evaluate and
 * delete flows, and the refund views open refund screens. Order changes are broadcast over
 * EventBus; a "refresh" change reloads this screen, and a successful travel payment shows a score
 * popup.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.AddressVO;
import com.telvivo.djlx.drive.model.bean.OrderBuyerBean;
import com.telvivo.djlx.drive.model.bean.OrderGoodSubmitBean;
import com.telvivo.djlx.drive.model.bean.OrderPartInfoBean;
import com.telvivo.djlx.drive.model.bean.OrderSettleVO;
import com.telvivo.djlx.drive.model.bean.PayTypeBean;
import com.telvivo.djlx.drive.model.bean.TravelOrderInfoVo;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.event.EventPayResult;
import com.telvivo.djlx.drive.model.event.EventTravelOrderChange;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.OrderGoodPaySuccessPopup;
import com.telvivo.djlx.drive.ui.dialog.PayTypeBottomDialog;
import com.telvivo.djlx.drive.ui.dialog.ShareResultPopup;
import com.telvivo.djlx.drive.ui.fragment.appointer.OrderTravelDetailAppointer;
import com.telvivo.djlx.drive.umeng.UmengMainUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderTravelDetailFragment extends DriveBaseFragment {

    /**
     * Created with this fragment as its owner; refreshData and the button handlers send requests
     * through it, and onDestroy releases it.
     */
    private OrderTravelDetailAppointer appointer = new OrderTravelDetailAppointer(this);


    private TextView tv_travel_date;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_default;
    private TextView tv_addr;
    private TextView tv_money_type;
    private LinearLayout ll_order_add;
    private LinearLayout ll_travel_add;
    private LinearLayout ll_contact_add;
    private LinearLayout ll_contract_add;
    private TextView tv_money;
    private TextView tv_order_pay;
    private RelativeLayout rl_bottom;
    private TextView tv_order_evaluate;
    private TextView tv_price_actual;
    private LinearLayout ll_order_btn;
    private LinearLayout ll_contract;
    private OrderGoodSubmitBean mbean;


    private BaseAdapter mBaseAdapter;
    private AddressVO mAddressVO;
    /**
     * Order id from the intent extra key_id, or 0 when the extra is absent; every request, refund
     * link and payment screen uses it.
     */
    private int mId;

    private TextView tv_order_status;

    private TextView tv_order_info;
    private TextView tv_adult_child;
    private TextView tv_price_origin;
    private TextView tv_price_deposit;
    private TextView tv_order_del;
    private TextView tv_order_cancle;

    private TextView tv_refund;
    private TextView tv_refund_state;

    /**
     * Latest order passed to respActivityOrderInfo; the pay button and the score popup read this
     * field when they run, so they see the most recent refresh.
     */
    private TravelOrderInfoVo mTravelOrderInfo;


    public static OrderTravelDetailFragment newInstance() {
        return new OrderTravelDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
        // Stops the countdown so it no longer writes to tv_order_info after the fragment is
        // destroyed.
        if (mTimeCount != null) mTimeCount.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_travel_order_detail, container, false);
        return super.onCreateView(inflater, v, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        tv_travel_date = Views.find(rootView, R.id.tv_travel_date);
        tv_name = Views.find(rootView, R.id.tv_name);
        tv_phone = Views.find(rootView, R.id.tv_phone);
        tv_default = Views.find(rootView, R.id.tv_default);
        tv_addr = Views.find(rootView, R.id.tv_addr);
        tv_money_type = Views.find(rootView, R.id.tv_money_type);

        ll_order_add = Views.find(rootView, R.id.ll_order_add);
        ll_travel_add = Views.find(rootView, R.id.ll_travel_add);
        ll_contact_add = Views.find(rootView, R.id.ll_contact_add);
        ll_contract_add = Views.find(rootView, R.id.ll_contract_add);

        tv_money = Views.find(rootView, R.id.tv_money);
        tv_order_pay = Views.find(rootView, R.id.tv_order_pay);
        rl_bottom = Views.find(rootView, R.id.rl_bottom);
        tv_order_evaluate = Views.find(rootView, R.id.tv_order_evaluate);
        tv_price_actual = Views.find(rootView, R.id.tv_price_actual);
        ll_order_btn = Views.find(rootView, R.id.ll_order_btn);
        ll_contract = Views.find(rootView, R.id.ll_contract);
        // The contract section starts hidden and respActivityOrderInfo never shows it, although it
        // still fills its rows.
        ll_contract.setVisibility(View.GONE);

        tv_order_status = Views.find(rootView, R.id.tv_order_status);

        tv_order_info = Views.find(rootView, R.id.tv_order_info);

        tv_adult_child = Views.find(rootView, R.id.tv_adult_child);

        tv_price_origin = Views.find(rootView, R.id.tv_price_origin);

        tv_price_deposit = Views.find(rootView, R.id.tv_price_deposit);
        // Only respActivityOrderInfo shows this, and only for deposit orders (orderType 1).
        tv_price_deposit.setVisibility(View.GONE);

        tv_order_del = Views.find(rootView, R.id.tv_order_del);
        tv_order_cancle = Views.find(rootView, R.id.tv_order_cancle);

        // Default pay action; for unpaid orders with time left, respActivityOrderInfo replaces
        // this listener with the payment-type dialog.
        tv_order_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrderGoodpayPopup();
            }
        });

        tv_refund = Views.find(rootView, R.id.tv_refund);
        tv_refund_state = Views.find(rootView, R.id.tv_refund_state);

    }


    @Override
    public void loadData() {
        refreshData();

        // Keeps the bottom bar and the status and refund lines hidden until respActivityOrderInfo
        // decides which ones the loaded order needs.
        rl_bottom.setVisibility(View.GONE);

        tv_order_info.setVisibility(View.GONE);
        tv_refund.setVisibility(View.GONE);
        tv_refund_state.setVisibility(View.GONE);

    }

    public void refreshData() {
        // Server time is requested first because setTimeLeft measures the payment window against
        // dateNow; if the order arrives before the server time, the countdown uses the Date taken
        // when the fragment was constructed.
        appointer.getServeDate();
        appointer.user_getActivityOrderInfo(mId);
    }

    public void respActivityOrderInfo(final TravelOrderInfoVo result) {
        // A null response leaves the screen unchanged.
        if (result == null) {
            return;
        }
        mTravelOrderInfo = result;
        // Cancels any earlier countdown before this refresh may start a new one; otherwise two
        // timers would write to tv_order_info.
        if (mTimeCount != null) mTimeCount.cancel();
        tv_order_status.setText(result.getStatus());

        // Stays false unless status 1 finds the 24-hour payment window still open, and it decides
        // whether the cancel and pay buttons appear.
        boolean b_timeover = false;

        // Resets the three views on every refresh, because the order may have moved to a status
        // that no longer shows them.
        tv_order_info.setVisibility(View.GONE);
        tv_refund.setVisibility(View.GONE);
        tv_refund_state.setVisibility(View.GONE);

        // Status 1 is awaiting payment, and its deadline is createTime plus 24 hours. For example,
        // an order created at 16:00:00 has a deadline of 16:00:00 the next day; if the server
        // clock reads 10:30:00 on that next day, 19,800,000 ms remain and the countdown shows
        // 还剩5小时30分.
        if (result.status == 1) {
            tv_order_info.setVisibility(View.VISIBLE);
            Date endDate = DateUtil.str2Date(result.createTime, "yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(endDate);
            //把日期往后增加一天，整数，往前为负数
            calendar.add(Calendar.HOUR_OF_DAY, 24);
            Date endDate_24 = calendar.getTime();
            b_timeover = setTimeLeft(endDate_24);

        } else if (result.status == 2) {
            tv_order_info.setVisibility(View.VISIBLE);
            tv_order_info.setText("等待成团");
        } else if (result.status == 3) {
            tv_order_info.setVisibility(View.VISIBLE);
            tv_order_info.setText("已成团");
        } else if (result.status == 7) {
            tv_order_info.setVisibility(View.VISIBLE);
            tv_order_info.setText("不成团");
        } else if (result.status == 8) {
            tv_order_info.setVisibility(View.VISIBLE);
            tv_order_info.setText("订单取消");
        } else if (result.status == 9) {
            tv_order_info.setVisibility(View.VISIBLE);
            tv_order_info.setText("退款成功");
        }

        // With saleServiceStatus 0 the screen may offer a refund application. Any other value
        // shows the text from getSaleServiceStatus, and tapping it opens the refund detail screen.
        if (result.saleServiceStatus == 0) {
            if (result.status == 2 || result.status == 3 || result.status == 7) {
                tv_refund.setVisibility(View.VISIBLE);
                tv_refund.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both refund-apply entries open the same screen, passing mId.
                        AppPageDispatch.beginRefundTravelApplyActivity(getBaseActivity(), mId);
                    }
                });
            } else if (result.status == 5 || result.status == 6) {
                // For statuses 5 and 6 the refund entry appears only when isSupportRefundBedFee is
                // 1; otherwise no refund view is shown.
                if (result.isSupportRefundBedFee == 1) {
                    tv_refund.setVisibility(View.VISIBLE);
                    tv_refund.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppPageDispatch.beginRefundTravelApplyActivity(getBaseActivity(), mId);
                        }
                    });
                }
            }
        } else {
            tv_refund_state.setVisibility(View.VISIBLE);
            tv_refund_state.setText(result.getSaleServiceStatus());
            tv_refund_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPageDispatch.beginRefundTravelDetailActivity(getBaseActivity(), mId);
                }
            });
        }


        tv_name.setText(result.name);
        // Counts come straight from the order: adultCnt 2, childCnt 1 and babyCnt 0 give 出行人：成人 X2
        // 儿童 X1 小儿童 X0.
        tv_adult_child.setText("出行人：" + "成人 X" + result.adultCnt + " 儿童 X" + result.childCnt + " 小儿童 X" + result.babyCnt);
        tv_price_origin.setText(F.getFormatPrice(result.actualPayPrice));

        //定金模式
        if (result.orderType == 1) {
            tv_price_deposit.setVisibility(View.VISIBLE);
            String str_deposit = String.format("（定金%s元+尾款%s元）", F.getFormatPrice(result.depositFee), F.getFormatPrice(result.balancePaymentFee));
            tv_price_deposit.setText(str_deposit);
        }

        //出行人信息
        List<OrderPartInfoBean> partInfoBeans = new ArrayList<>();
        // Each buyer becomes one row in the traveller section, holding the name and the idcode.
        for (OrderBuyerBean bean : result.buyerList) {
            partInfoBeans.add(new OrderPartInfoBean(bean.name, bean.idcode));
        }
        setOrderPartAddData(ll_travel_add, partInfoBeans);

        //联系人信息
        List<OrderPartInfoBean> contactInfoBeans = new ArrayList<>();
        // The contact section always has exactly one row, with the contact's name and phone.
        contactInfoBeans.add(new OrderPartInfoBean(result.contactName, result.contactPhone));
        setOrderPartAddData(ll_contact_add, contactInfoBeans);


        //订单信息
        List<OrderPartInfoBean> orderInfoBeans = new ArrayList<>();
        orderInfoBeans.add(new OrderPartInfoBean("商品合计：", "￥" + F.getFormatPrice(result.originPrice)));
        orderInfoBeans.add(new OrderPartInfoBean("积分抵扣：", "￥" + F.getFormatPrice(result.deductFee)));
        // The order-number row carries a 复制 action that copies orderNo to the clipboard.
        orderInfoBeans.add(new OrderPartInfoBean("订单编号：", result.orderNo, "复制", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengMainUtil.copyClipboard(getBaseActivity(), result.orderNo);
            }
        }));
        orderInfoBeans.add(new OrderPartInfoBean("提交时间：", result.createTime));

        //支付方式，支付金额
        if (result.status >= 2 && result.status != 8) {
            // getPayWay supplies the method name shown after 在线支付/.
            orderInfoBeans.add(new OrderPartInfoBean("支付方式：", "在线支付/" + result.getPayWay()));
            orderInfoBeans.add(new OrderPartInfoBean("实付金额：", "￥" + F.getFormatPrice(result.actualPayPrice)));
            orderInfoBeans.add(new OrderPartInfoBean("付款时间：", result.payTime));
        }
        setOrderPartAddData(ll_order_add, orderInfoBeans);


        List<OrderPartInfoBean> contractInfoBeans = new ArrayList<>();
        // The 查看 action copies contractNo to the clipboard; it does not open the contract.
        contractInfoBeans.add(new OrderPartInfoBean("合同编号：", result.contractNo, "查看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengMainUtil.copyClipboard(getBaseActivity(), result.contractNo);
            }
        }));
        contractInfoBeans.add(new OrderPartInfoBean("签署时间：", result.signTime));
        setOrderPartAddData(ll_contract_add, contractInfoBeans);


        //定金模式需要判断是定金还是尾款
        if (result.orderType == 1) {
            if (result.isPayDeposit == 0) {
                tv_price_actual.setText("￥" + F.getFormatPrice(result.depositFee));
                tv_money_type.setText("支付定金：");
            } else if (result.isPayBalance == 0) {
                tv_price_actual.setText("￥" + F.getFormatPrice(result.balancePaymentFee));
                tv_money_type.setText("支付尾款：");
            } else {
                tv_price_actual.setText(F.getFormatPrice(result.actualPayPrice));
                tv_money_type.setText("实付金额：");
            }
        } else {
            tv_price_actual.setText(F.getFormatPrice(result.actualPayPrice));
            // Statuses 1 and 8 label the total as the amount due; every other status labels it as
            // the amount paid.
            tv_money_type.setText(result.status == 1 || result.status == 8 ? "应付金额：" : "实付金额：");
        }


        tv_travel_date.setText(getStartEndTime(result.periodStartTime, result.periodEndTime));

        // Hides every bottom control first and then shows only those the status allows, so buttons
        // from an earlier refresh do not stay on screen.
        rl_bottom.setVisibility(View.GONE);
        tv_order_del.setVisibility(View.GONE);
        tv_order_cancle.setVisibility(View.GONE);
        tv_order_pay.setVisibility(View.GONE);
        tv_order_evaluate.setVisibility(View.GONE);

        //待付款
        if (result.status == 1) {
            rl_bottom.setVisibility(View.VISIBLE);
            // When the window has closed, the method stops here, so the buttons below stay hidden.
            if (!b_timeover) return;

            tv_order_cancle.setVisibility(View.VISIBLE);
            tv_order_pay.setVisibility(View.VISIBLE);

            // Cancelling asks for confirmation first, and only the confirm handler calls
            // user_cancelActivityOrder.
            tv_order_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new XPopup.Builder(getBaseActivity()).asConfirm("", "确认取消订单!", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            appointer.user_cancelActivityOrder(mId);
                        }
                    }).show();
                }
            });
            tv_order_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the field as it is at click time, so the dialog uses the latest
                    // loaded order.
                    showPayTypeDialog(mTravelOrderInfo);
                }
            });

            //已完成
        } else if (result.status == 5) {
            rl_bottom.setVisibility(View.VISIBLE);
            tv_order_evaluate.setVisibility(View.VISIBLE);
            tv_order_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 200 brings the result back to onActivityResult, which reloads
                    // the order after an evaluation returns RESULT_OK.
                    AppPageDispatch.beginEvaluateVisitActivity(OrderTravelDetailFragment.this, mId, 200);
                }
            });
        } else if (result.status == 7 || result.status == 8 || result.status == 9) {

            rl_bottom.setVisibility(View.VISIBLE);
            tv_order_del.setVisibility(View.VISIBLE);
            tv_order_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appointer.user_deleteActivityOrder(mId);
                }
            });

        }

    }

    /**
     * Formats the travel period. Both dates give "start - end" and a start alone gives one date.
     * No start gives an empty string, even when the end is set.
     */
    public String getStartEndTime(String startDate, String endDate) {
        if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate))
            return "";
        if (!TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
            return DateUtil.getDateYear8(DateUtil.StrToDate2(startDate));
        }
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate))
            return DateUtil.getDateYear8(DateUtil.StrToDate2(startDate)) + " - " + DateUtil.getDateYear8(DateUtil.StrToDate2(endDate));
        return "";
    }


    public void showPayTypeDialog(TravelOrderInfoVo bean) {
        PayTypeBottomDialog payTypeBottomDialog = new PayTypeBottomDialog();
        // The dialog is shown before its listeners are attached; the show listener fills tv_price
        // when the dialog reports that it is shown.
        payTypeBottomDialog.show(getChildFragmentManager(), null);
        payTypeBottomDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final TextView tv_price = Views.find((Dialog) dialogInterface, R.id.tv_price);
                // Uses the same rule as the bottom bar; in deposit mode with both parts paid,
                // tv_price keeps whatever text the layout holds.
                if (bean.orderType == 1) {
                    if (bean.isPayDeposit == 0) {//没有付定金,付定金
                        tv_price.setText(" ￥" + F.getFormatPrice(bean.depositFee));
                    } else if (bean.isPayBalance == 0) {
                        tv_price.setText(" ￥" + F.getFormatPrice(bean.balancePaymentFee));
                    }
                } else {
                    tv_price.setText(" ￥" + F.getFormatPrice(bean.actualPayPrice));
                }
            }
        });
        payTypeBottomDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, View view, int which) {
                // The ll_ali row passes 2 and the ll_wx row passes 1 to
                // PayTypeBean.getTravelOrder; both open the payment screen with request code 100.
                if (view.getId() == R.id.ll_ali) {

                    AppPageDispatch.beginPayTypeActivity(OrderTravelDetailFragment.this, PayTypeBean.getTravelOrder(mId, 2), 100);

                } else if (view.getId() == R.id.ll_wx) {

                    AppPageDispatch.beginPayTypeActivity(OrderTravelDetailFragment.this, PayTypeBean.getTravelOrder(mId, 1), 100);
                }
            }
        });
    }

    public void respCancelOrder() {
        // Broadcasts a travel-order change; this fragment's own subscriber reloads when the
        // event's type is refresh.
        EventBusDispatch.sendMsgTravelOrderChange();
    }

    public void respDeleteOrder() {
        EventBusDispatch.sendMsgTravelOrderChange();
        // After a delete, the detail screen closes once the change has been broadcast.
        getBaseActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {

        } else if (requestCode == 200) {
            // Only an evaluation that returns RESULT_OK triggers the broadcast and the reload.
            if (resultCode == Activity.RESULT_OK) {
                EventBusDispatch.sendMsgTravelOrderChange();
                refreshData();
            }
        }
    }

    /**
     * Clock for the payment deadline. It starts as the device time at construction, and
     * respServeDate replaces it.
     */
    Date dateNow = new Date();
    private TimeCount mTimeCount;

    /**
     * Returns whether the deadline is still ahead. A deadline at or before dateNow shows 订单已取消 and
     * starts no timer. Otherwise TimeCount runs for the remaining milliseconds and ticks once a
     * minute, because the text shows minutes only.
     */
    public boolean setTimeLeft(Date endDate_24) {
        long dis = endDate_24.getTime() - dateNow.getTime();
        if (endDate_24.getTime() <= dateNow.getTime()) {
            tv_order_info.setText("订单已取消");
            return false;
        }
        mTimeCount = new TimeCount(dis, 1000 * 60);
        mTimeCount.start();
        return true;
    }

    public void respServeDate(String date) {
        // An empty server date keeps the previous dateNow.
        if (TextUtils.isEmpty(date)) {
            return;
        }
        LogUtil.I("ServeDate", "respServeDate:" + date);
        dateNow = DateUtil.StrToDate2(date);
    }

    public void updatePrice() {
        double price = calculatePrice();

        // calculatePrice sums price times quantity over mbean.list.
        tv_money.setText("￥" + F.getFormatPrice(price));
    }

    public void showNumDialogAct(OrderGoodSubmitBean.ListBean bean) {

    }

    public void showOrderGoodpayPopup() {
        // Dismissing this success popup closes the host activity.
        new XPopup.Builder(getContext())
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {

                        getBaseActivity().finish();
                    }
                })
                .hasShadowBg(true)
                .asCustom(new OrderGoodPaySuccessPopup(getBaseActivity(), "title", new OrderGoodPaySuccessPopup.OnPaySuccessListener() {
                    @Override
                    public boolean onClick(View v) {
                        v.getId();
                        return false;
                    }
                })).show();
    }


    /**
     * Items priced 99.5 with num 2 and 10 with num 1 give 99.5×2 + 10×1 = 209.0.
     */
    public double calculatePrice() {
        double price = 0;
        for (OrderGoodSubmitBean.ListBean orderGoodSubmitBean : mbean.list) {
            price = price + orderGoodSubmitBean.good_price * orderGoodSubmitBean.num;
        }

        return price;
    }


    /**
     * Countdown for the unpaid-order window; each computeSecond call splits the remaining seconds
     * into days, hours and minutes and rewrites tv_order_info.
     */
    public class TimeCount extends CountDownTimer {
        private long day = 0;
        private long hour = 0;
        private long minute = 0;
        private long second = 0;

        /**
         * Computes the text at construction, so the label is filled before the timer is started.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔//millisInFuture表示以毫秒为单位 倒计时的总数
            //例如 millisInFuture=1000  表示1秒//countDownInterval表示 间隔 多少毫秒 调用一次 onTick
            computeSecond(millisInFuture / 1000);
        }

        /**
         * When time runs out, the label changes to 订单已取消.
         */
        @Override
        public void onFinish() {
            //计时结束后显示的内容
            tv_order_info.setText("订单已取消");


        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds remaining, truncated: 119,999 ms becomes 119 s, shown as 还剩1分.
            computeSecond((int) (millisUntilFinished / 1000));//再次调用
        }

        /**
         * Seconds never appear in the text, and days split off only when the hours exceed 24. For
         * example, 93,784 s gives 1563 min 4 s, then 26 h 3 min, then 1 day 2 h, shown as
         * 还剩1天2小时3分. Exactly 86,400 s stays at 24 h and shows 还剩24小时0分, and anything under 60 s
         * shows 还剩0分.
         */
        public void computeSecond(long secondTotal) {
            day = 0;
            hour = 0;
            minute = 0;
            second = secondTotal;
            if (second >= 60) {
                minute = second / 60;
                second = second % 60;
                if (minute >= 60) {
                    hour = minute / 60;
                    minute = minute % 60;
                    if (hour > 24) {
                        day = hour / 24;
                        hour = hour % 24;
                    }
                }
            }
            if (day > 0) {
                tv_order_info.setText("还剩" + day + "天" + hour + "小时" + minute + "分");
            } else if (hour > 0) {
                tv_order_info.setText("还剩" + hour + "小时" + minute + "分");
            } else {
                tv_order_info.setText("还剩" + minute + "分");
            }
        }
    }


    public void setOrderPartAddData(LinearLayout linearLayout, List<OrderPartInfoBean> partInfoBeans) {
        // Clears the old rows first, so a refresh replaces the rows rather than adding to them; a
        // null or empty list leaves the section empty.
        linearLayout.removeAllViews();
        if (partInfoBeans == null || partInfoBeans.size() == 0) return;
        for (OrderPartInfoBean part : partInfoBeans) {
            View viewPart = View.inflate(getBaseActivity(), R.layout.item_order_info_part, null);

            final TextView tv_order_part_title = Views.find(viewPart, R.id.tv_name);
            final TextView tv_order_part_arg = Views.find(viewPart, R.id.tv_content);
            final TextView tv_order_part_info = Views.find(viewPart, R.id.tv_see);

            tv_order_part_title.setText(part.title);
            tv_order_part_arg.setText(part.content);

            // Rows with isShowRight set show operateArg in the third view together with the row's
            // listener; the other rows hide that view.
            if (part.isShowRight) {
                tv_order_part_info.setVisibility(View.VISIBLE);
                tv_order_part_info.setText(part.operateArg);
                tv_order_part_info.setOnClickListener(part.listener);
            } else {
                tv_order_part_info.setVisibility(View.GONE);
            }

            linearLayout.addView(viewPart);
        }
    }

    public void setAddressInfo(AddressVO vo) {
        tv_name.setText(vo.username);
        tv_phone.setText(vo.telephone);
        // isDefault 2 shows the default tag; INVISIBLE rather than GONE keeps its space, so the
        // row does not shift.
        tv_default.setVisibility(vo.isDefault == 2 ? View.VISIBLE : View.INVISIBLE);
        // The address is the plain concatenation of province, city, district and addressDetail,
        // with no separator.
        tv_addr.setText(vo.province + vo.city + vo.district + vo.addressDetail);
        mbean.addressId = vo.id;
    }

    /**
     * Closes the screen whatever settlement data comes back; respSettleCartOrder does the same.
     */
    public void respSettleOrder(OrderSettleVO data) {
        getBaseActivity().finish();
    }

    public void respSettleCartOrder(OrderSettleVO data) {
        getBaseActivity().finish();
    }

    public void respAddresDetail(AddressVO vo) {
        setAddressInfo(vo);
    }


    /**
     * Fills the traveller, contact, order and contract sections with fixed sample rows without
     * making any request; the status, prices and bottom bar are left untouched.
     */
    public void loadTestData() {
        List<OrderPartInfoBean> partInfoBeans = new ArrayList<>();
        partInfoBeans.add(new OrderPartInfoBean("测试用户", "110101199001010000"));
        partInfoBeans.add(new OrderPartInfoBean("测试用户", "110101199001010000"));
        partInfoBeans.add(new OrderPartInfoBean("测试用户", "110101199001010000"));
        setOrderPartAddData(ll_travel_add, partInfoBeans);

        List<OrderPartInfoBean> contactInfoBeans = new ArrayList<>();
        contactInfoBeans.add(new OrderPartInfoBean("测试用户", "13800000000"));
        setOrderPartAddData(ll_contact_add, contactInfoBeans);


        List<OrderPartInfoBean> orderInfoBeans = new ArrayList<>();
        orderInfoBeans.add(new OrderPartInfoBean("商品合计：", "￥197.90"));
        orderInfoBeans.add(new OrderPartInfoBean("积分抵扣：", "￥10.90"));
        orderInfoBeans.add(new OrderPartInfoBean("订单编号：", "11977240", "复制", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengMainUtil.copyClipboard(getBaseActivity(), "11977240");
            }
        }));
        orderInfoBeans.add(new OrderPartInfoBean("提交时间：", "2020-08-17 16:00"));
        orderInfoBeans.add(new OrderPartInfoBean("支付方式：", "在线支付/微信支付"));
        orderInfoBeans.add(new OrderPartInfoBean("实付金额：", "￥180.00"));
        orderInfoBeans.add(new OrderPartInfoBean("付款时间：", "2020-08-17 16:01"));
        setOrderPartAddData(ll_order_add, orderInfoBeans);


        List<OrderPartInfoBean> contractInfoBeans = new ArrayList<>();
        contractInfoBeans.add(new OrderPartInfoBean("合同编号：", "13800000000 ", "查看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengMainUtil.copyClipboard(getBaseActivity(), "13800000000");
            }
        }));
        contractInfoBeans.add(new OrderPartInfoBean("签署时间：", "2020-08-17 16:01"));
        setOrderPartAddData(ll_contract_add, contractInfoBeans);
    }


    public void showScoreResultPopup(int score) {
        // A score of 0 shows no popup.
        if (score == 0) {
            return;
        }
        // Tapping outside dismisses the popup; the score is passed to it as a string.
        BasePopupView basePopupView = new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                    }
                })
                .asCustom(new ShareResultPopup(getBaseActivity(), "" + score, new ShareResultPopup.OnShareResultListener() {
                    @Override
                    public boolean onClick(View v) {
                        v.getId();
                        return false;
                    }
                }));
        basePopupView.show();
    }

    /**
     * Delivered on the main thread, so the handler can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventTravelOrderChange event) {
        // Events of any other type are ignored; a refresh event reloads both the server time and
        // the order.
        if (event.getType().equals("refresh")) {
            refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayResult event) {
        // Only a "Success" result of a travel order broadcasts an order change and shows
        // the score popup, and only if order data has already loaded.
        if (event.getType().equals("Success")) {
            // The string form of the event object is parsed by DateUtil.isInteger, and the Integer
            // is compared by value with the travel order type.
            Integer orderType = DateUtil.isInteger(event.getObject().toString());
            if (orderType == PayTypeBean.KEY_PAY_ORDER_TYPE_TRAVEL) {
                EventBusDispatch.sendMsgTravelOrderChange();
                if (mTravelOrderInfo != null) {
                    // getScore is a field of the loaded order, read without another request.
                    showScoreResultPopup(mTravelOrderInfo.getScore);
                }
            }
        }
    }


}
