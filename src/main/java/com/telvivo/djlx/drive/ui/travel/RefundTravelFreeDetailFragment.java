/*
 * Shows the detail of a refund (after-sale) request on a travel activity order, and lets the user
 * edit, cancel or resubmit it. loadData asks the appointer for the server time and for the order
 * whose id came in the intent. respActivityOrderInfo takes the order's saleServiceId and requests
 * the after-sale record, and respActivitySaleService draws that record according to its status.
 * For a pending request, a CountDownTimer that ticks once a minute shows the time left before the
 * review deadline, measured from dateNow, which respServeDate sets to the server's time.
 * Cancelling goes through a confirm popup, after which respCancelSaleService broadcasts a change
 * event and closes the activity.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.OrderPartInfoBean;
import com.telvivo.djlx.drive.model.bean.TravelOrderInfoVo;
import com.telvivo.djlx.drive.model.bean.TravelSaleServiceInfoVo;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.event.EventTravelOrderChange;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.RefundTravelFreeDetailAppointer;
import com.telvivo.djlx.drive.umeng.UmengMainUtil;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 退款详情
 */
public class RefundTravelFreeDetailFragment extends DriveBaseFragment {

    private TextView tv_name_tit;//标题
    private TextView tv_adult_child;//时间
    private TextView tv_price_origin;//钱
    private TextView tv_order_status;//售后状态
    /**
     * Shows either the countdown text for a pending request or the application time for a finished
     * one.
     */
    private TextView tv_order_info;//倒计时或申请时间

    private LinearLayout ll_info_cancle;//取消的原因和时间
    /**
     * Refund payout section, made visible only for completed requests (status 2).
     */
    private LinearLayout ll_info_pay;//已经被支付部分

    /**
     * ll_btn_status and rl_btn_status are always shown and hidden together.
     */
    private LinearLayout ll_btn_status;//按钮1

    private View rl_btn_status;//按钮区域

    private TextView tv_order_update;//修改退款原因
    private TextView tv_order_apply;//再次申请
    private TextView tv_order_cancle;//撤销申请

    /**
     * Filled by setOrderPartAddData with one row per refund detail.
     */
    private LinearLayout ll_refund_add;//退款信息
    /**
     * Holds the payout rows (amount and payment method) for completed requests.
     */
    private LinearLayout ll_pay_add;//不同状态加的

    private TextView tv_phone;
    private TextView tv_addr;
    private TextView tv_money;
    private TextView tv_default;


    private RefundTravelFreeDetailAppointer appointer;

    /**
     * Order id read from the host activity's intent; it defaults to 0 when the extra is absent.
     */
    private int mId;
    /**
     * Order status from the order response; the sale-service rendering uses its own local status
     * instead.
     */
    private int status;

    /**
     * Stays 0 until an order response arrives; the cancel button does nothing while it is 0.
     */
    private int saleServiceId;

    public static RefundTravelFreeDetailFragment newInstance() {
        RefundTravelFreeDetailFragment fragment = new RefundTravelFreeDetailFragment();
        return fragment;
    }

    public RefundTravelFreeDetailFragment() {
        // The appointer is bound to this fragment when the fragment is constructed, so its
        // response callbacks can reach the resp* methods.
        appointer = new RefundTravelFreeDetailAppointer(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the id from the host activity's intent rather than from fragment arguments.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its ticks stop writing to views after the fragment is
        // destroyed.
        appointer.onDestroy();
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_free_refund_detail, container, false);
        // Passes the inflated layout to the base implementation as its container argument and
        // returns whatever the base produces.
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        tv_name_tit = Views.find(rootView, R.id.tv_name_tit);
        tv_adult_child = Views.find(rootView, R.id.tv_adult_child);
        tv_price_origin = Views.find(rootView, R.id.tv_price_origin);
        tv_order_status = Views.find(rootView, R.id.tv_order_status);
        tv_order_info = Views.find(rootView, R.id.tv_order_info);
        ll_info_cancle = Views.find(rootView, R.id.ll_info_cancle);
        ll_info_pay = Views.find(rootView, R.id.ll_info_pay);
        ll_btn_status = Views.find(rootView, R.id.ll_btn_status);
        ll_refund_add = Views.find(rootView, R.id.ll_refund_add);
        ll_pay_add = Views.find(rootView, R.id.ll_pay_add);
        rl_btn_status = Views.find(rootView, R.id.rl_btn_status);
        tv_order_update = Views.find(rootView, R.id.tv_order_update);
        tv_order_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //修改退款原因
                AppPageDispatch.beginRefundTravelFreeApplyActivity(getBaseActivity(), mId);
            }
        });
        tv_order_apply = Views.find(rootView, R.id.tv_order_apply);
        tv_order_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //再次申请
                AppPageDispatch.beginRefundTravelFreeApplyActivity(getBaseActivity(), mId);
            }
        });
        tv_order_cancle = Views.find(rootView, R.id.tv_order_cancle);
        tv_order_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消申请
                if (saleServiceId == 0) return;
                new XPopup.Builder(getBaseActivity())
                        .asConfirm("", "您将撤销本次申请，如果问题未解决，您还可以再次发起。确定继续吗?", () -> {
                            // Only runs on confirm; a success response leads to
                            // respCancelSaleService.
                            appointer.user_cancelSaleServiceActivity(saleServiceId);
                        })
                        .show();
            }
        });
    }

    @Override
    public void loadData() {
        // Requests server time and order info; respActivityOrderInfo and respActivitySaleService
        // later reveal the sections that fit the status.
        refreshData();

        // Sets the initial state: the cancel, info, payout and button sections stay hidden until a
        // status decides which appear.
        ll_info_cancle.setVisibility(View.GONE);
        tv_order_info.setVisibility(View.GONE);
        ll_info_pay.setVisibility(View.GONE);
        ll_btn_status.setVisibility(View.GONE);
        rl_btn_status.setVisibility(View.GONE);
    }

    private void refreshData() {
        appointer.getServeDate();
        appointer.user_getActivityOrderInfo(mId);
    }


    /**
     * Turns each bean into an inflated label/content row and adds it to lay.
     */
    public void setOrderPartAddData(LinearLayout lay, List<OrderPartInfoBean> listBean) {
        // Clears first, so each call replaces the rows instead of adding to them.
        lay.removeAllViews();
        // A null or empty list leaves the container empty.
        if (listBean == null || listBean.size() == 0) {
            return;
        }

        for (OrderPartInfoBean item : listBean) {
            View view = View.inflate(getBaseActivity(), R.layout.item_order_info_part, null);
            TextView tv_name = Views.find(view, R.id.tv_name);
            TextView tv_content = Views.find(view, R.id.tv_content);
            TextView tv_see = Views.find(view, R.id.tv_see);

            tv_name.setText(item.title);
            tv_content.setText(item.content);

            // The right-hand action text and its click listener appear only when the bean asks for
            // them.
            if (item.isShowRight) {
                tv_see.setVisibility(View.VISIBLE);
                tv_see.setText(item.operateArg);
                tv_see.setOnClickListener(item.listener);
            } else {
                tv_see.setVisibility(View.GONE);
            }

            lay.addView(view);
        }
    }

    /**
     * Fills both containers with fixed sample rows, including a copy action on the sample refund
     * number.
     */
    public void loadTestData() {
        List<OrderPartInfoBean> listBean = new ArrayList<>();
        listBean.add(new OrderPartInfoBean("退款对象：", "全部"));
        listBean.add(new OrderPartInfoBean("退款原因：", "临时有事"));
        listBean.add(new OrderPartInfoBean("退款金额：", "￥13500.00"));
        listBean.add(new OrderPartInfoBean("申请时间：", "2020-08-17 16:00"));

        String orderCode = "2020081752565265";
        listBean.add(new OrderPartInfoBean("退款编号：", orderCode, "复制", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //复制
                UmengMainUtil.copyClipboard(getBaseActivity(), orderCode);
            }
        }));

        setOrderPartAddData(ll_refund_add, listBean);

        List<OrderPartInfoBean> listBeanPay = new ArrayList<>();
        listBeanPay.add(new OrderPartInfoBean("退款金额：", "￥129.00"));
        listBeanPay.add(new OrderPartInfoBean("退款方式：", "支付宝（尾号7272）"));
        setOrderPartAddData(ll_pay_add, listBeanPay);
    }

    /**
     * Step between the two requests: it keeps the order's status and sale-service id, then fetches
     * the after-sale record by that id. A null item stops the chain.
     */
    public void respActivityOrderInfo(TravelOrderInfoVo item) {
        if (item == null) return;

        status = item.status;
        saleServiceId = item.saleServiceId;

        appointer.user_getActivitySaleServiceOrderInfo(saleServiceId);
    }

    /**
     * Formats one or two date strings: both empty gives "", start only gives the formatted start,
     * and both give "start - end". End only also gives "".
     */
    public String getStartEndTime(String st, String et) {
        if (TextUtils.isEmpty(st) && TextUtils.isEmpty(et)) {
            return "";
        }
        if (!TextUtils.isEmpty(st) && TextUtils.isEmpty(et)) {
            return DateUtil.getDateYear8(DateUtil.StrToDate2(st));
        }
        if (!TextUtils.isEmpty(st) && !TextUtils.isEmpty(et)) {
            return DateUtil.getDateYear8(DateUtil.StrToDate2(st)) + " - " + DateUtil.getDateYear8(DateUtil.StrToDate2(et));
        }

        return "";
    }

    /**
     * Rebuilds the whole detail view from one after-sale record, so repeated responses (for
     * example after a refresh event) replace the earlier display.
     */
    public void respActivitySaleService(TravelSaleServiceInfoVo item) {
        if (item == null) return;

        // Stops any previous countdown before a new one may start, so two timers never write to
        // the same label.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }

        // Hides every action button first; each status branch below then shows only its own
        // buttons.
        rl_btn_status.setVisibility(View.GONE);
        ll_btn_status.setVisibility(View.GONE);
        tv_order_update.setVisibility(View.GONE);
        tv_order_cancle.setVisibility(View.GONE);
        tv_order_apply.setVisibility(View.GONE);

        tv_name_tit.setText(item.name);
        // With both dates present the label reads as a validity period; with only a start it reads
        // as a single activity time; with neither the old text stays.
        if (!TextUtils.isEmpty(item.activityStartTime) && !TextUtils.isEmpty(item.activityEndTime)) {
            tv_adult_child.setText("活动有效期:" + getStartEndTime(item.activityStartTime, item.activityEndTime));
        } else if (!TextUtils.isEmpty(item.activityStartTime)) {
            tv_adult_child.setText("活动时间:" + getStartEndTime(item.activityStartTime, null));
        }

        tv_price_origin.setText(F.getFormatPrice(item.actualPayPrice));

        // This local status, the after-sale status, shadows the order-status field for the rest of
        // the method.
        int status = item.saleServiceStatus;
        tv_order_status.setText(item.getSaleServiceStatus());

        if (status == 1) {
            //待审核

            tv_order_info.setVisibility(View.VISIBLE);
            // Converts the refund window from milliseconds to whole days and drops any remainder.
            // Example: 259200000 ms becomes 259200 s, then 72 h, then 3 days, while 36 hours would
            // give 1 day.
            int day = (int) ((item.orderRefundMilliTime / 1000) / 3600 / 24);
            Date dateCreate = DateUtil.str2Date(item.createTime, "yyyy-MM-dd HH:mm:ss");
            Date datePast = null;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateCreate);
            // Deadline = creation time + that many days. setTimeLeft compares it against dateNow.
            calendar.add(Calendar.DAY_OF_YEAR, day);
            datePast = calendar.getTime();
            boolean isCheck = false;
            isCheck = setTimeLeft(datePast);

            // Edit and cancel are offered only while the deadline is still ahead. Otherwise
            // setTimeLeft has already shown the auto-refund text.
            if (isCheck) {
                ll_btn_status.setVisibility(View.VISIBLE);
                rl_btn_status.setVisibility(View.VISIBLE);

                //修改退款原因
                tv_order_update.setVisibility(View.VISIBLE);
                //取消申请
                tv_order_cancle.setVisibility(View.VISIBLE);
            }


        } else if (status == 2) {
            //售后完成
            tv_order_info.setVisibility(View.VISIBLE);
            tv_order_info.setText(item.createTime);

            String payWay = "支付宝";
            // Maps payWay 1 to WeChat, 3 to points-only redemption, and 2 or any other value to
            // Alipay.
            if (item.payWay == 1) {
                payWay = "微信";
            } else if (item.payWay == 2) {
                payWay = "支付宝";
            } else if (item.payWay == 3) {
                payWay = "纯积分兑换";
            }

            ll_info_pay.setVisibility(View.VISIBLE);
            List<OrderPartInfoBean> listBeanPay = new ArrayList<>();
            listBeanPay.add(new OrderPartInfoBean("退款金额：", "￥" + F.getFormatPrice(item.actualRefundFee)));
            listBeanPay.add(new OrderPartInfoBean("退款方式：", payWay));
            // Only the completed state fills the payout section.
            setOrderPartAddData(ll_pay_add, listBeanPay);
        } else if (status == 3) {
            //商家拒绝
            tv_order_info.setVisibility(View.VISIBLE);
            tv_order_info.setText(item.createTime);


            // A rejected request offers only reapplying.
            ll_btn_status.setVisibility(View.VISIBLE);
            rl_btn_status.setVisibility(View.VISIBLE);

            //再次申请
            tv_order_apply.setVisibility(View.VISIBLE);

        } else if (status == 4) {
            //已撤销
            tv_order_info.setVisibility(View.VISIBLE);
            tv_order_info.setText(item.createTime);
            // A withdrawn request also shows the cancellation section, then offers reapplying.
            ll_info_cancle.setVisibility(View.VISIBLE);

            ll_btn_status.setVisibility(View.VISIBLE);
            rl_btn_status.setVisibility(View.VISIBLE);

            //再次申请
            tv_order_apply.setVisibility(View.VISIBLE);
        }


        // The reason, amount and application time are always listed; the note and order number are
        // added only when non-empty.
        List<OrderPartInfoBean> listBean = new ArrayList<>();
        listBean.add(new OrderPartInfoBean("退款原因：", item.refundReason));

        if (!TextUtils.isEmpty(item.remark)) {
            listBean.add(new OrderPartInfoBean("退款说明：", item.remark));
        }


        listBean.add(new OrderPartInfoBean("退款金额：", "￥" + F.getFormatPrice(item.actualRefundFee)));
        listBean.add(new OrderPartInfoBean("申请时间：", item.createTime));
        if (!TextUtils.isEmpty(item.orderNo)) {
            listBean.add(new OrderPartInfoBean("订单编号：", item.orderNo));
        }

        // The refund number, with its copy action, appears only for completed requests that have a
        // refund number.
        if (status == 2 && !TextUtils.isEmpty(item.refundNo)) {
            listBean.add(new OrderPartInfoBean("退款编号：", item.refundNo, "复制", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //复制
                    UmengMainUtil.copyClipboard(getBaseActivity(), item.refundNo);
                }
            }));
        }


        setOrderPartAddData(ll_refund_add, listBean);
    }

    public void respCancelSaleService() {
        // Notifies listeners of the order change before finishing, so other screens can reload.
        EventBusDispatch.sendMsgTravelOrderChange();

        getBaseActivity().finish();
    }

    /**
     * Hides every action button and the button area. It is used once the review window has passed.
     */
    private void timeEnd() {
        ll_btn_status.setVisibility(View.GONE);
        rl_btn_status.setVisibility(View.GONE);
        //修改退款原因
        tv_order_update.setVisibility(View.GONE);
        //取消申请
        tv_order_cancle.setVisibility(View.GONE);

        //再次申请
        tv_order_apply.setVisibility(View.GONE);
    }

    /**
     * Starts as the fragment's construction time and is replaced by server time when respServeDate
     * gets a non-empty value.
     */
    Date dateNow = new Date();

    private TimeCount timeCount;

    /**
     * Returns true and starts a one-minute-step countdown when dateLeave lies after dateNow.
     * Otherwise it shows the auto-refund text, hides the buttons and returns false.
     */
    public boolean setTimeLeft(Date dateLeave) {
        long timeLeft = dateLeave.getTime() - dateNow.getTime();
        if (dateLeave.getTime() <= dateNow.getTime()) {
            tv_order_info.setText("系统自动退款");
            timeEnd();
            return false;
        } else {
            // The timer's length is the gap to the deadline, and it ticks every 60000 ms, so the
            // display changes once a minute.
            timeCount = new TimeCount(timeLeft, 1000 * 60);
            timeCount.start();
        }

        return true;
    }

    public void respServeDate(String serveDate) {
        // An empty server date leaves dateNow at its previous value.
        if (TextUtils.isEmpty(serveDate)) {
            return;
        }

        LogUtil.I("ServeDate", "respServeDate:" + serveDate);

        dateNow = DateUtil.StrToDate2(serveDate);

    }

    /**
     * Countdown whose display shows days, hours and minutes left in tv_order_info. It ends by
     * showing the auto-refund text and hiding the buttons.
     */
    public class TimeCount extends CountDownTimer {
        private long day = 0;
        private long hour = 0;
        private long minute = 0;
        private long second = 0;

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
            // Draws the first value at once, before the first tick arrives.
            computeSecond(millisInFuture / 1000);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tv_order_info.setText("系统自动退款");
            timeEnd();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            computeSecond((int) (millisUntilFinished / 1000));
        }

        /**
         * Splits a count of seconds into day, hour, minute and second, and shows only the largest
         * non-zero unit and the units below it, never seconds. Example: 93784 s becomes 1563 min 4
         * s, then 26 h 3 min, then 1 day 2 h, shown as "还剩1天2小时3分".
         */
        public void computeSecond(long timesMillis) {
            day = 0;
            hour = 0;
            minute = 0;
            second = timesMillis;
            if (second >= 60) {
                minute = second / 60;
                second = second % 60;

                if (minute >= 60) {
                    hour = minute / 60;
                    minute = minute % 60;

                    // Days are split off only when the hours exceed 24, so exactly 24 hours shows
                    // as 24小时.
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
                // Under one hour only minutes show, so the last 59 seconds read as 0分.
                tv_order_info.setText("还剩" + minute + "分");
            }
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventTravelOrderChange msg) {
        // Only the "refresh" type reloads the server time and order data. It runs on the main
        // thread because of the subscription mode.
        if (msg.getType().equals("refresh")) {
            refreshData();
        }

    }

}
