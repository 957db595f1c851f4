/*
 * Shows the detail screen of one free-travel activity order, whose id comes from the host
 * activity's intent, and lets the user act on it. loadData calls refreshData, which asks the
 * appointer for the server time and the order; the appointer answers through respServeDate and
 * respActivityOrderInfo. respActivityOrderInfo rebuilds every info section and picks the visible
 * buttons from the order's status and after-sale status. For a status 1 order it starts a
 * minute-by-minute TimeCount against dateNow. Button actions go back through the appointer or open
 * other activities, and results return through the other resp methods, onActivityResult and two
 * EventBus subscribers that reload the order.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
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
import com.telvivo.djlx.drive.ui.fragment.appointer.OrderTravelFreeDetailAppointer;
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

public class OrderTravelFreeDetailFragment extends DriveBaseFragment {

    private BaseAdapter mBaseAdapter;

    /**
     * Order-submit bean that calculatePrice reads its list from and setAddressInfo writes
     * addressId into; this class itself never assigns it.
     */
    private OrderGoodSubmitBean mbean;

    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_default;
    private TextView tv_addr;
    private TextView tv_money;
    private LinearLayout ll_order_add;
    private LinearLayout ll_travel_add;
    private LinearLayout ll_contact_add;
    private LinearLayout ll_contract_add;
    private TextView tv_order_pay;
    private RelativeLayout rl_bottom;
    private TextView tv_order_info;
    private TextView tv_order_status;
    private TextView tv_adult_child;
    private TextView tv_price_origin;
    private TextView tv_money_type;
    private TextView tv_price_actual;
    private TextView tv_order_del;
    private TextView tv_order_cancle;
    private TextView tv_order_evaluate;
    private TextView tv_order_appoint;
    /**
     * Built with this fragment so that its requests can answer through the public resp methods
     * below; onDestroy releases it.
     */
    private OrderTravelFreeDetailAppointer appointer = new OrderTravelFreeDetailAppointer(this);
    /**
     * Order id taken from the intent extra "key_id", 0 when the extra is absent; it is passed to
     * every appointer request and to every page the fragment opens.
     */
    private int mId;
    private AddressVO mAddressVO;
    private LinearLayout ll_order_btn;
    private LinearLayout ll_contract;
    private TextView tv_refund;
    private TextView tv_refund_state;
    private TextView tv_order_refund;

    public static OrderTravelFreeDetailFragment newInstance() {
        OrderTravelFreeDetailFragment fragment = new OrderTravelFreeDetailFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is read from the host activity's intent, not from fragment arguments, so
        // newInstance needs no parameters.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the countdown here keeps onTick from writing into tv_order_info after the
        // fragment is gone.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_travel_free_order_detail, container, false);
        // The inflated layout is handed to the base class as the container argument, and the view
        // the base class returns becomes the fragment's root.
        return super.onCreateView(inflater, (ViewGroup) inflate, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        tv_name = Views.find(view, R.id.tv_name);
        tv_phone = Views.find(view, R.id.tv_phone);
        tv_default = Views.find(view, R.id.tv_default);
        tv_addr = Views.find(view, R.id.tv_addr);
        ll_order_add = Views.find(view, R.id.ll_order_add);
        ll_travel_add = Views.find(view, R.id.ll_travel_add);
        ll_contact_add = Views.find(view, R.id.ll_contact_add);
        ll_contract_add = Views.find(view, R.id.ll_contract_add);
        tv_money = Views.find(view, R.id.tv_money);
        tv_order_pay = Views.find(view, R.id.tv_order_pay);
        rl_bottom = Views.find(view, R.id.rl_bottom);
        tv_order_evaluate = Views.find(view, R.id.tv_order_evaluate);
        tv_price_actual = Views.find(view, R.id.tv_price_actual);
        tv_money_type = Views.find(view, R.id.tv_money_type);
        tv_order_appoint = Views.find(view, R.id.tv_order_appoint);
        tv_order_refund = Views.find(view, R.id.tv_order_refund);
        ll_order_btn = Views.find(view, R.id.ll_order_btn);
        ll_contract = Views.find(view, R.id.ll_contract);
        tv_order_status = Views.find(view, R.id.tv_order_status);
        tv_order_info = Views.find(view, R.id.tv_order_info);
        tv_adult_child = Views.find(view, R.id.tv_adult_child);
        tv_price_origin = Views.find(view, R.id.tv_price_origin);
        tv_order_del = Views.find(view, R.id.tv_order_del);
        tv_order_cancle = Views.find(view, R.id.tv_order_cancle);
        // This first listener opens the pay-success popup; for a status 1 order with time left,
        // respActivityOrderInfo replaces it with one that opens the pay-type dialog.
        tv_order_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrderGoodpayPopup();
            }
        });
        tv_refund = Views.find(view, R.id.tv_refund);
        tv_refund_state = Views.find(view, R.id.tv_refund_state);
    }

    @Override
    public void loadData() {
        // The hides below run as soon as the requests are issued; respActivityOrderInfo later sets
        // these views again from the order's status.
        refreshData();
        rl_bottom.setVisibility(View.GONE);
        tv_order_info.setVisibility(View.GONE);
        tv_refund.setVisibility(View.GONE);
        tv_refund_state.setVisibility(View.GONE);
        ll_contract.setVisibility(View.GONE);
    }


    /**
     * respServeDate replaces dateNow, which setTimeLeft reads, so if the order reply is handled
     * first the countdown is measured against the earlier dateNow.
     */
    public void refreshData() {
        appointer.getServeDate();
        appointer.user_getActivityOrderInfo(mId);
    }

    /**
     * Last order handled by respActivityOrderInfo; the pay button's listener and the score popup
     * read it at click or event time, so they see the latest reload.
     */
    private TravelOrderInfoVo mTravelOrderInfo;

    /**
     * Rebuilds the whole screen from one order and ignores a null reply, so the previous contents
     * stay. The method shows the status text, fills the four row sections and sets refund views
     * and buttons. Because the same views are reused on every refresh, each part is hidden or
     * cleared first and then shown again by status.
     */
    public void respActivityOrderInfo(TravelOrderInfoVo bean) {
        if (null == bean) {
            return;
        }
        mTravelOrderInfo = bean;
        // A reload must stop the old timer, otherwise two timers would write alternating remaining
        // times into the same text view.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
        tv_order_status.setText(bean.getStatus());
        tv_order_info.setVisibility(View.GONE);
        tv_refund.setVisibility(View.GONE);
        tv_refund_state.setVisibility(View.GONE);
        boolean isLeft = false;
        if (bean.status == 1) {
            tv_order_info.setVisibility(View.VISIBLE);
            // unpaid orders expire 24 hours after creation
            Date createTime = DateUtil.str2Date(bean.createTime, "yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(createTime);
            calendar.add(Calendar.HOUR_OF_DAY, 24);
            isLeft = setTimeLeft(calendar.getTime());
        } else if (bean.status >= 2 && bean.status <= 6) {
            tv_order_info.setVisibility(View.VISIBLE);
            // Statuses 2 to 6 show the chosen travel date, or "暂无选择" (none chosen) when no
            // appointment has been made yet.
            String info = TextUtils.isEmpty(bean.appointmentTime) ? "暂无选择" : getStartEndTime(bean.appointmentTime, null);
            tv_order_info.setText("出行日期:" + info);
        } else if (bean.status == 7) {
            tv_order_info.setVisibility(View.VISIBLE);
            tv_order_info.setText("不成团");
        } else if (bean.status == 8) {
            tv_order_info.setVisibility(View.VISIBLE);
            tv_order_info.setText("订单取消");
        } else if (bean.status == 9) {
            tv_order_info.setVisibility(View.VISIBLE);
            tv_order_info.setText("退款成功");
        }

        tv_name.setText(bean.name);
        // Type 1 shows the start and end of the validity period, type 2 only the start date; any
        // other type leaves the text from the previous reload.
        if (bean.freeTravelType == 1) {
            tv_adult_child.setText("活动有效期：" + getStartEndTime(bean.activityStartTime, bean.activityEndTime));
        } else if (bean.freeTravelType == 2) {
            tv_adult_child.setText("活动时间：" + getStartEndTime(bean.activityStartTime, null));
        }
        tv_price_origin.setText(F.getFormatPrice(bean.actualPayPrice));


        List<OrderPartInfoBean> travelList = new ArrayList<>();
        // One traveller row per buyer, showing name and id code.
        for (OrderBuyerBean buyerBean : bean.buyerList) {
            travelList.add(new OrderPartInfoBean(buyerBean.name, buyerBean.idcode));
        }
        setOrderPartAddData(ll_travel_add, travelList);


        List<OrderPartInfoBean> contactList = new ArrayList<>();
        contactList.add(new OrderPartInfoBean(bean.contactName, bean.contactPhone));
        setOrderPartAddData(ll_contact_add, contactList);


        // Payment rows are added only when status is at least 2 and not 8, so statuses 1 and 8
        // show four rows while, for example, status 7 or 9 shows seven.
        List<OrderPartInfoBean> orderList = new ArrayList<>();
        orderList.add(new OrderPartInfoBean("商品合计：", "￥" + F.getFormatPrice(bean.originPrice)));
        orderList.add(new OrderPartInfoBean("积分抵扣：", "￥" + F.getFormatPrice(bean.deductFee)));
        orderList.add(new OrderPartInfoBean("订单编号：", bean.orderNo, "复制", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengMainUtil.copyClipboard(getBaseActivity(), bean.orderNo);
            }
        }));
        orderList.add(new OrderPartInfoBean("提交时间：", bean.createTime));
        String payTitle = "实付金额：";
        // The payment method label is the fixed prefix "在线支付/" (online payment) followed by the
        // order's own pay-way text.
        if (bean.status >= 2 && bean.status != 8) {
            orderList.add(new OrderPartInfoBean("支付方式：", "在线支付/" + bean.getPayWay()));
            orderList.add(new OrderPartInfoBean("实付金额：", "￥" + F.getFormatPrice(bean.actualPayPrice)));
            orderList.add(new OrderPartInfoBean("付款时间：", bean.payTime));
        }
        setOrderPartAddData(ll_order_add, orderList);


        List<OrderPartInfoBean> contractList = new ArrayList<>();
        // The contract row's action button copies the contract number to the clipboard, in the
        // same way as the order-number row.
        contractList.add(new OrderPartInfoBean("合同编号：", bean.contractNo, "查看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengMainUtil.copyClipboard(getBaseActivity(), bean.contractNo);
            }
        }));
        contractList.add(new OrderPartInfoBean("签署时间：", bean.signTime));
        setOrderPartAddData(ll_contract_add, contractList);


        tv_price_actual.setText(F.getFormatPrice(bean.actualPayPrice));
        // Statuses 1 and 8 are labelled as amount due ("应付金额："); every other status uses the
        // amount-paid label in payTitle.
        tv_money_type.setText(bean.status == 1 ? "应付金额：" : bean.status == 8 ? "应付金额：" : payTitle);

        // Every action button is hidden here so that exactly the branch chosen below decides which
        // ones show on this reload.
        rl_bottom.setVisibility(View.GONE);
        tv_order_del.setVisibility(View.GONE);
        tv_order_cancle.setVisibility(View.GONE);
        tv_order_pay.setVisibility(View.GONE);
        tv_order_evaluate.setVisibility(View.GONE);
        tv_order_appoint.setVisibility(View.GONE);
        tv_order_refund.setVisibility(View.GONE);

        // With after-sale status 0, a refund-apply entry is offered only for statuses 2 and 3.
        // With any other after-sale status, its text is shown and links to the refund detail page
        // instead.
        if (bean.saleServiceStatus == 0) {
            if (bean.status == 2 || bean.status == 3) {
                tv_refund.setVisibility(View.VISIBLE);
                // Listeners are set again on every reload, replacing the previous one, so closures
                // always capture the current order.
                tv_refund.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPageDispatch.beginRefundTravelFreeApplyActivity(getBaseActivity(), mId);
                    }
                });
            }
        } else {
            tv_refund_state.setVisibility(View.VISIBLE);
            tv_refund_state.setText(bean.getSaleServiceStatus());
            tv_refund_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPageDispatch.beginRefundTravelFreeDetailActivity(getBaseActivity(), mId);
                }
            });
        }

        // An unpaid order keeps the bottom bar visible even after it expires, but the early return
        // leaves cancel and pay hidden.
        if (bean.status == 1) {
            rl_bottom.setVisibility(View.VISIBLE);
            if (!isLeft) {
                return;
            }
            tv_order_cancle.setVisibility(View.VISIBLE);
            tv_order_pay.setVisibility(View.VISIBLE);
            tv_order_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling asks for confirmation first. On confirm, the appointer's reply
                    // lands in respCancelOrder, which only broadcasts an order-change event.
                    new XPopup.Builder(getBaseActivity())
                            .asConfirm("", "确认取消订单!",
                                    new OnConfirmListener() {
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
                    // Reads the field at click time rather than the captured bean, so the dialog
                    // reflects the most recent reload.
                    showPayTypeDialog(mTravelOrderInfo);
                }
            });

        } else if (bean.status == 2 || bean.status == 3 || bean.status == 4) {
            // The appoint button shows only while no travel date is set, although its listener is
            // attached for every status from 2 to 4.
            if (TextUtils.isEmpty(bean.appointmentTime)) {
                rl_bottom.setVisibility(View.VISIBLE);
                tv_order_appoint.setVisibility(View.VISIBLE);
            }
            tv_order_appoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker's range comes from the activity's own start and end dates.
                    Date startTime = DateUtil.StrToDate2(bean.activityStartTime);
                    Date endTime = DateUtil.StrToDate2(bean.activityEndTime);
                    showDatePickerDialog(bean, "选择日期", startTime, endTime);
                }
            });
        } else if (bean.status == 5) {
            rl_bottom.setVisibility(View.VISIBLE);
            tv_order_evaluate.setVisibility(View.VISIBLE);
            tv_order_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opened with request code 200; onActivityResult broadcasts and reloads when
                    // that page returns RESULT_OK.
                    AppPageDispatch.beginEvaluateVisitFreeActivity(OrderTravelFreeDetailFragment.this, mId, 200);
                }
            });
        } else if (bean.status == 7 || bean.status == 8 || bean.status == 9) {
            rl_bottom.setVisibility(View.VISIBLE);
            tv_order_del.setVisibility(View.VISIBLE);
            tv_order_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion runs without a confirmation; respDeleteOrder broadcasts the change
                    // and closes the activity.
                    appointer.user_deleteActivityOrder(mId);
                }
            });
        }

    }

    /**
     * Reference "now" for the countdown: first the moment this fragment object was created, then
     * the server time once respServeDate parses it.
     */
    Date dateNow = new Date();

    private TimeCount mTimeCount;


    /**
     * Formats one date or a range. Both empty gives "", start only gives one formatted date, and
     * both give "start - end". An end date without a start also gives "".
     */
    public String getStartEndTime(String bean1, String bean2) {

        if (TextUtils.isEmpty(bean1) && TextUtils.isEmpty(bean2)) {
            return "";
        } else if (!TextUtils.isEmpty(bean1) && TextUtils.isEmpty(bean2)) {
            Date startDate = DateUtil.StrToDate2(bean1);
            return DateUtil.getDateYear8(startDate);
        } else if (!TextUtils.isEmpty(bean1) && !TextUtils.isEmpty(bean2)) {
            Date startDate = DateUtil.StrToDate2(bean1);
            Date endDate = DateUtil.StrToDate2(bean2);
            return DateUtil.getDateYear8(startDate) + " - " + DateUtil.getDateYear8(endDate);
        } else {
            return "";
        }
    }


    /**
     * Opens on today's date and limits picking to the later of now and startDate, up to endDate.
     * The chosen day is sent to the appointer with " 00:00:00" appended, and
     * respAddAppointmentTime then reloads the order.
     */
    public void showDatePickerDialog(TravelOrderInfoVo bean, String title, Date startDate, Date endDate) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getBaseActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // A fresh calendar is used because only its year, month and day matter
                        // once formatted; the fixed time suffix follows.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String result = DateUtil.getDateYear(calendar.getTime()) + " 00:00:00";
                        appointer.user_addAppointmentTime(bean, result);
                    }
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        DatePicker datePicker = datePickerDialog.getDatePicker();
        Date nowdate = new Date();
        // Example: an activity that began last week is pickable from now, while one that begins
        // next month is pickable only from its start.
        datePicker.setMinDate(nowdate.getTime() > startDate.getTime() ? nowdate.getTime() : startDate.getTime());
        datePicker.setMaxDate(endDate.getTime());
        datePickerDialog.setTitle(title);
        datePickerDialog.show();
    }

    /**
     * Shows the payment-method sheet; the price is written in onShow because the dialog's views
     * only exist once it is shown. It uses the raw actualPayPrice, not F's formatting. Each method
     * opens the pay page with request code 100 and a different numeric pay type passed to
     * PayTypeBean.getTravelOrder.
     */
    public void showPayTypeDialog(TravelOrderInfoVo bean) {
        PayTypeBottomDialog dialog = new PayTypeBottomDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_price = Views.find((Dialog) dialog, R.id.tv_price);
                tv_price.setText(" ￥" + bean.actualPayPrice);
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                if (v.getId() == R.id.ll_ali) {
                    AppPageDispatch.beginPayTypeActivity(OrderTravelFreeDetailFragment.this, PayTypeBean.getTravelOrder(mId, 2), 100);
                } else if (v.getId() == R.id.ll_wx) {
                    AppPageDispatch.beginPayTypeActivity(OrderTravelFreeDetailFragment.this, PayTypeBean.getTravelOrder(mId, 1), 100);
                }
            }
        });
    }

    /**
     * Nothing is reloaded directly here; the screen updates only if the broadcast comes back
     * through onEventBusListener with type "refresh".
     */
    public void respCancelOrder() {
        EventBusDispatch.sendMsgTravelOrderChange();
    }

    public void respDeleteOrder() {
        EventBusDispatch.sendMsgTravelOrderChange();
        // The order no longer exists, so the detail screen closes after telling other screens to
        // update.
        getBaseActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No action is taken for the payment request code 100; the pay outcome reaches this
        // fragment as an EventPayResult instead.
        if (requestCode == 100) {

        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                EventBusDispatch.sendMsgTravelOrderChange();
                refreshData();
            }
        }
    }


    /**
     * Minute-step countdown that renders the remaining time into tv_order_info and shows "订单已取消"
     * (order cancelled) when it ends. It is an inner class so that it can write to the fragment's
     * views.
     */
    public class TimeCount extends CountDownTimer {

        private long day = 0, hour = 0, minute = 0, second = 0;

        public TimeCount(long millisInFuture, long countDownInterval) {
            //millisInFuture       总计时长
            //countDownInterval    时间间隔
            super(millisInFuture, countDownInterval);
            // Rendering at construction puts the remaining time on screen before start() is
            // called.
            computeSecond(millisInFuture / 1000);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tv_order_info.setText("订单已取消");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Whole seconds left; the int cast holds roughly 68 years of seconds.
            final int time = (int) (millisUntilFinished / 1000);
            computeSecond(time);
        }

        /**
         * Splits seconds into day, hour and minute, and drops the seconds from the text. Example:
         * 90061 s gives 1501 min plus 1 s, then 25 h plus 1 min; since 25 is more than 24, that
         * becomes 1 day and 1 h, shown as "还剩1天1小时1分". Exactly 24 h stays "24小时" because days
         * split off only above 24, and under a minute shows "0分".
         */
        public void computeSecond(long time) {
            day = 0;
            hour = 0;
            minute = 0;
            second = time;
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

    /**
     * Compares against dateNow rather than the device clock. When the deadline is still ahead, it
     * starts a timer for the gap ticking every 60 000 ms and returns true; otherwise it writes the
     * cancelled text and returns false.
     */
    public boolean setTimeLeft(Date endtime) {
        if (endtime.getTime() > dateNow.getTime()) {
            mTimeCount = new TimeCount(endtime.getTime() - dateNow.getTime(), 1000 * 60);
            mTimeCount.start();
            return true;
        } else {
            tv_order_info.setText("订单已取消");
            return false;
        }
    }

    /**
     * An empty reply keeps the previous dateNow; otherwise the server string is parsed and
     * replaces it for the next setTimeLeft.
     */
    public void respServeDate(String bean) {
        if (TextUtils.isEmpty(bean)) {
            return;
        }
        LogUtil.I("ServeDate", "respServeDate:" + bean);
        dateNow = DateUtil.StrToDate2(bean);
    }

    /**
     * Reloading shows the new travel date and, since appointmentTime is now set, hides the appoint
     * button.
     */
    public void respAddAppointmentTime(TravelOrderInfoVo bean) {
        refreshData();
    }

    /**
     * Example: items at 10.5 × 2 and 3 × 1 sum to 24.0, which is formatted by F and shown after
     * "￥".
     */
    public void updatePrice() {
        double price = calculatePrice();
        tv_money.setText("￥" + F.getFormatPrice(price));
    }


    public void showNumDialogAct(final OrderGoodSubmitBean.ListBean bean) {

    }


    /**
     * Dismissing this popup in any way finishes the host activity; its click listener does nothing
     * and returns false.
     */
    public void showOrderGoodpayPopup() {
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
                }))
                .show();
    }

    /**
     * Sums price times quantity over mbean's list; an empty list gives 0.
     */
    public double calculatePrice() {
        List<OrderGoodSubmitBean.ListBean> beanList = mbean.list;
        double price = 0;
        for (OrderGoodSubmitBean.ListBean bean : beanList) {
            price += bean.good_price * bean.num;
        }
        return price;
    }


    /**
     * Clears the container first so a reload never stacks rows; a null or empty list leaves it
     * empty. Each bean inflates one row, whose right-hand action appears only when isShowRight is
     * set.
     */
    public void setOrderPartAddData(LinearLayout ll, List<OrderPartInfoBean> list) {
        ll.removeAllViews();
        if (null == list || list.size() == 0) {
            return;
        }
        for (OrderPartInfoBean bean : list) {
            View view = View.inflate(getBaseActivity(), R.layout.item_order_info_part, null);
            TextView tv_name = Views.find(view, R.id.tv_name);
            TextView tv_content = Views.find(view, R.id.tv_content);
            TextView tv_see = Views.find(view, R.id.tv_see);
            tv_name.setText(bean.title);
            tv_content.setText(bean.content);
            if (bean.isShowRight) {
                tv_see.setVisibility(View.VISIBLE);
                tv_see.setText(bean.operateArg);
                tv_see.setOnClickListener(bean.listener);
            } else {
                tv_see.setVisibility(View.GONE);
            }
            ll.addView(view);
        }

    }

    /**
     * isDefault 2 shows the default tag, and INVISIBLE otherwise keeps its space in the layout.
     * Address parts are joined without separators, and the address id is stored into mbean.
     */
    public void setAddressInfo(AddressVO bean) {
        tv_name.setText(bean.username);
        tv_phone.setText(bean.telephone);
        tv_default.setVisibility(bean.isDefault == 2 ? View.VISIBLE : View.INVISIBLE);
        tv_addr.setText(bean.province + bean.city + bean.district + bean.addressDetail);
        mbean.addressId = bean.id;
    }


    /**
     * Both settle replies simply close the host activity, ignoring the returned bean.
     */
    public void respSettleOrder(OrderSettleVO bean) {
        getBaseActivity().finish();
    }

    public void respSettleCartOrder(OrderSettleVO bean) {
        getBaseActivity().finish();
    }

    public void respAddresDetail(AddressVO bean) {
        setAddressInfo(bean);
    }


    /**
     * Fills the four row sections with fixed sample rows through the same setOrderPartAddData
     * path, without contacting the appointer.
     */
    public void loadTestData() {
        List<OrderPartInfoBean> travelList = new ArrayList<>();
        travelList.add(new OrderPartInfoBean("李四", "110101199001011234"));
        travelList.add(new OrderPartInfoBean("李四", "110101199001011234"));
        travelList.add(new OrderPartInfoBean("李四", "110101199001011234"));
        setOrderPartAddData(ll_travel_add, travelList);


        List<OrderPartInfoBean> contactList = new ArrayList<>();
        contactList.add(new OrderPartInfoBean("李四", "13800000000"));
        setOrderPartAddData(ll_contact_add, contactList);


        List<OrderPartInfoBean> orderList = new ArrayList<>();
        orderList.add(new OrderPartInfoBean("商品合计：", "￥197.90"));
        orderList.add(new OrderPartInfoBean("积分抵扣：", "￥10.90"));
        orderList.add(new OrderPartInfoBean("订单编号：", "11977240", "复制", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengMainUtil.copyClipboard(getBaseActivity(), "11977240");
            }
        }));
        orderList.add(new OrderPartInfoBean("提交时间：", "2020-08-17 16:00"));
        orderList.add(new OrderPartInfoBean("支付方式：", "在线支付/微信支付"));
        orderList.add(new OrderPartInfoBean("实付金额：", "￥180.00"));
        orderList.add(new OrderPartInfoBean("付款时间：", "2020-08-17 16:01"));
        setOrderPartAddData(ll_order_add, orderList);


        List<OrderPartInfoBean> contractList = new ArrayList<>();
        contractList.add(new OrderPartInfoBean("合同编号：", "13800000000 ", "查看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengMainUtil.copyClipboard(getBaseActivity(), "13800000000");
            }
        }));
        contractList.add(new OrderPartInfoBean("签署时间：", "2020-08-17 16:01"));
        setOrderPartAddData(ll_contract_add, contractList);
    }


    /**
     * A score of 0 shows nothing; otherwise the score is passed to ShareResultPopup as a string
     * and the popup closes on an outside touch.
     */
    public void showScoreResultPopup(int score) {
        if (score == 0) {
            return;
        }
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                    }
                })
                .asCustom(new ShareResultPopup(getBaseActivity(), score + "", new ShareResultPopup.OnShareResultListener() {
                    @Override
                    public boolean onClick(View v) {
                        v.getId();
                        return false;
                    }
                }))
                .show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventTravelOrderChange msg) {
        if (msg.getType().equals("refresh")) {
            refreshData();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayResult msg) {
        // The popup uses the score of the last loaded order and is skipped when no order has
        // loaded yet.
        if (msg.getType().equals("Success")) {
            // The payload is the paid order's type. Only a travel order triggers the broadcast and
            // the score popup.
            int orderType = DateUtil.isInteger(msg.getObject().toString());
            if (orderType == PayTypeBean.KEY_PAY_ORDER_TYPE_TRAVEL) {
                EventBusDispatch.sendMsgTravelOrderChange();
                if (mTravelOrderInfo != null) {
                    showScoreResultPopup(mTravelOrderInfo.getScore);
                }
            }
        }
    }
}
