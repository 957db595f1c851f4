/*
 * Shows the refund (after-sale) detail of one travel order, identified by the "key_id" extra of
 * the host activity's intent. loadData hides every status-dependent section and refreshData asks
 * the appointer for the server time and the order info. respActivityOrderInfo keeps the
 * sale-service id and requests the sale-service detail, which respActivitySaleService renders by
 * status; for pending statuses it may start a TimeCount that counts down to the automatic refund
 * deadline, measured from dateNow. The cancel button confirms, then asks the appointer to cancel;
 * respCancelSaleService broadcasts an order-change event and closes the activity, and a "refresh"
 * event reloads everything.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.telvivo.djlx.drive.ui.fragment.appointer.RefundTravelDetailAppointer;
import com.telvivo.djlx.drive.umeng.UmengMainUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 退款详情
 */
public class RefundTravelDetailFragment extends DriveBaseFragment {
    /**
     * Order id from the intent extra "key_id", 0 when the extra is absent; used for the order-info
     * request and passed to the apply page by both apply buttons.
     */
    private int mId;//订单id

    private TextView tv_name_tit, tv_adult_child, tv_price_origin, tv_order_status, tv_order_info;
    private TextView tv_order_cancle, tv_order_update, tv_order_apply;
    private TextView tv_default, tv_addr, tv_phone, tv_money;

    private LinearLayout ll_info_cancle, ll_info_pay, ll_btn_status, ll_refund_add, ll_pay_add;

    private View rl_btn_status;

    /**
     * Copied from the order info in respActivityOrderInfo; while it is still 0 the cancel button
     * does nothing.
     */
    private int saleServiceId;
    private int status;

    /**
     * At most one live countdown: respActivitySaleService cancels the previous one before
     * rebuilding, and onDestroy cancels it so no tick writes to the views after the fragment is
     * gone.
     */
    private TimeCount timeCount;


    /**
     * Bound to this fragment and released in onDestroy.
     */
    private RefundTravelDetailAppointer appointer = new RefundTravelDetailAppointer(this);

    public static RefundTravelDetailFragment newInstance() {
        return new RefundTravelDetailFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getBaseActivity().getIntent();
        mId = data.getIntExtra("key_id", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no countdown was started, i.e. the status was not pending or the deadline had
        // already passed.
        if (timeCount != null) {
            timeCount.cancel();
        }
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_travel_refund_detail, container, false);
        return super.onCreateView(inflater, (ViewGroup) inflate, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        tv_name_tit = Views.find(view, R.id.tv_name_tit);
        tv_adult_child = Views.find(view, R.id.tv_adult_child);
        tv_price_origin = Views.find(view, R.id.tv_price_origin);
        tv_order_status = Views.find(view, R.id.tv_order_status);
        tv_order_info = Views.find(view, R.id.tv_order_info);

        ll_info_cancle = Views.find(view, R.id.ll_info_cancle);
        ll_info_pay = Views.find(view, R.id.ll_info_pay);
        ll_btn_status = Views.find(view, R.id.ll_btn_status);
        ll_refund_add = Views.find(view, R.id.ll_refund_add);
        ll_pay_add = Views.find(view, R.id.ll_pay_add);
        rl_btn_status = Views.find(view, R.id.rl_btn_status);

        tv_order_update = Views.find(view, R.id.tv_order_update);
        tv_order_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 修改申请
                AppPageDispatch.beginRefundTravelApplyActivity(getBaseActivity(), mId);
            }
        });
        // Same target as the update button; respActivitySaleService shows only one of them,
        // depending on the sale-service status.
        tv_order_apply = Views.find(view, R.id.tv_order_apply);
        tv_order_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新申请
                AppPageDispatch.beginRefundTravelApplyActivity(getBaseActivity(), mId);
            }
        });
        tv_order_cancle = Views.find(view, R.id.tv_order_cancle);
        tv_order_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing can be cancelled until the order info has supplied a non-zero
                // sale-service id.
                if (saleServiceId == 0) {
                    return;
                }
                // The cancel request only goes out from onConfirm; dismissing the dialog sends
                // nothing.
                new XPopup.Builder(getBaseActivity())
                        .asConfirm("",
                                "您将撤销本次申请，如果问题未解决，您还可以再次发起。确定继续吗?",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        appointer.user_cancelSaleServiceActivity(saleServiceId);
                                    }
                                })
                        .show();
            }
        });
    }

    @Override
    public void loadData() {
        // Requests are issued first, then every status-dependent section is hidden;
        // respActivitySaleService decides which of them to show again.
        refreshData();
        tv_order_info.setVisibility(View.GONE);
        ll_info_cancle.setVisibility(View.GONE);
        ll_info_pay.setVisibility(View.GONE);
        ll_btn_status.setVisibility(View.GONE);
        rl_btn_status.setVisibility(View.GONE);
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Server time is requested before the order info so that dateNow can hold server time when
        // setTimeLeft compares against it; the order of the replies is not enforced here.
        appointer.getServeDate();
        appointer.user_getActivityOrderInfo(mId);
    }

    /**
     * Rebuilds the container from scratch, so repeated calls never stack duplicate rows; a null or
     * empty list leaves it empty. Each item becomes one inflated row, and the right-hand action
     * text and click listener are shown only when isShowRight is set.
     */
    public void setOrderPartAddData(LinearLayout llAdd, List<OrderPartInfoBean> lists) {
        // 清除 原有 view
        llAdd.removeAllViews();

        if (lists == null || lists.size() == 0) {
            return;
        }

        for (OrderPartInfoBean item : lists) {
            View view = View.inflate(getBaseActivity(), R.layout.item_order_info_part, null);
            TextView tv_name, tv_content, tv_see;
            tv_name = Views.find(view, R.id.tv_name);
            tv_content = Views.find(view, R.id.tv_content);
            tv_see = Views.find(view, R.id.tv_see);

            tv_name.setText(item.title);
            tv_content.setText(item.content);
            if (item.isShowRight) {
                tv_see.setVisibility(View.VISIBLE);
                tv_see.setText(item.operateArg);
                tv_see.setOnClickListener(item.listener);
            } else {
                tv_see.setVisibility(View.GONE);
            }

            llAdd.addView(view);
        }
    }

    /**
     * Fills the refund and payment containers with fixed sample rows through setOrderPartAddData.
     */
    public void loadTestData() {
        List<OrderPartInfoBean> lists = new ArrayList<>();
        lists.add(new OrderPartInfoBean("退款对象：", "全部"));
        lists.add(new OrderPartInfoBean("退款原因：", "临时有事"));
        lists.add(new OrderPartInfoBean("退款金额：", "￥13500.00"));
        lists.add(new OrderPartInfoBean("申请时间：", "2020-08-17 16:00"));
        lists.add(new OrderPartInfoBean("退款编号：", "2020081752565265", "复制", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengMainUtil.copyClipboard(getBaseActivity(), "2020081752565265");
            }
        }));
        setOrderPartAddData(ll_refund_add, lists);


        List<OrderPartInfoBean> listsPay = new ArrayList<>();
        listsPay.add(new OrderPartInfoBean("退款金额：", "￥129.00"));
        listsPay.add(new OrderPartInfoBean("退款方式：", "支付宝（尾号7272）"));
        setOrderPartAddData(ll_pay_add, listsPay);
    }

    /**
     * 设置 订单信息，并请求售后详情
     */
    public void respActivityOrderInfo(TravelOrderInfoVo data) {
        if (data == null) {
            return;
        }

        status = data.status;
        saleServiceId = data.saleServiceId;

        // Chains the second request; the id is forwarded even when it is 0.
        appointer.user_getActivitySaleServiceOrderInfo(data.saleServiceId);
    }

    /**
     * 设置 退款详情
     */
    public void respActivitySaleService(TravelSaleServiceInfoVo data) {
        if (data == null) {
            return;
        }

        // Stops the countdown of an earlier render so a refresh never leaves two timers writing to
        // tv_order_info.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        // Every action button starts hidden; each status branch below re-shows only its own.
        rl_btn_status.setVisibility(View.GONE);
        ll_btn_status.setVisibility(View.GONE);
        tv_order_update.setVisibility(View.GONE);
        tv_order_cancle.setVisibility(View.GONE);
        tv_order_apply.setVisibility(View.GONE);

        tv_name_tit.setText(data.name);
        // Example: adultCnt 2, childCnt 1, babyCnt 0 gives "出行人：成人 X2 儿童 X1 小儿童 X0".
        tv_adult_child.setText("出行人：" + "成人 X" + data.adultCnt + " 儿童 X" + data.childCnt + " 小儿童 X" + data.babyCnt);
        tv_price_origin.setText(F.getFormatPrice(data.actualPayPrice));

        int saleServiceStatus = data.saleServiceStatus;
        tv_order_status.setText(data.getSaleServiceStatus());
        if (saleServiceStatus == 1 || saleServiceStatus == 2) {
            // 待商家处理  || 待平台处理

            tv_order_info.setVisibility(View.VISIBLE);
            // 计算 自动退款
            int day = (int) (data.orderRefundMilliTime / 1000 / 60 / 60 / 24); // 退款/撤销/关闭 时间

            Date date = DateUtil.str2Date(data.createTime, "yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance(); //得到日历
            calendar.setTime(date);//把申请时间赋给日历
            // Calendar.add rolls over month and year boundaries, so the deadline is exactly day
            // days after createTime at the same clock time.
            calendar.add(Calendar.DAY_OF_YEAR, day);  //往后推 day 天
            Date dateRefund = calendar.getTime();   //得到自动退款时间

            // setTimeLeft both decides and starts the timer; update and cancel appear only while
            // the deadline is still ahead, otherwise it writes "系统自动退款" and hides the buttons.
            if (setTimeLeft(dateRefund)) {
                // 显示
                ll_btn_status.setVisibility(View.VISIBLE);
                rl_btn_status.setVisibility(View.VISIBLE);
                tv_order_update.setVisibility(View.VISIBLE);
                tv_order_cancle.setVisibility(View.VISIBLE);
            }

        } else if (saleServiceStatus == 5) {
            // 已完成

            // 设置 退款信息
            tv_order_info.setVisibility(View.VISIBLE);
            // Completed, refused, cancelled and closed all show the application time in the info
            // line.
            tv_order_info.setText(data.createTime);

            //支付方式:1:微信;2:支付宝;3:纯积分兑换
            int payWay = data.payWay;
            // Default covers any payWay other than 1, 2 or 3, including 0.
            String payName = "支付宝";
            if (payWay == 1) {
                payName = "微信";
            } else if (payWay == 2) {
                payName = "支付宝";
            } else if (payWay == 3) {
                // 纯积分兑换
                payName = "纯积分兑换";
            }

            ll_info_pay.setVisibility(View.VISIBLE);
            List<OrderPartInfoBean> listsPay = new ArrayList<>();
            listsPay.add(new OrderPartInfoBean("退款金额：", "￥" + F.getFormatPrice(data.actualRefundFee)));
            listsPay.add(new OrderPartInfoBean("退款方式：", payName));
            setOrderPartAddData(ll_pay_add, listsPay);


        } else if (saleServiceStatus == 3 || saleServiceStatus == 4) {
            // 已拒绝 已撤销

            // 设置 申请售后 + 重新申请
            tv_order_info.setVisibility(View.VISIBLE);
            tv_order_info.setText(data.createTime);

            // Refused or cancelled applications get only the reapply button, never update or
            // cancel.
            ll_btn_status.setVisibility(View.VISIBLE); // 不显示 修改 取消
            rl_btn_status.setVisibility(View.VISIBLE);
            tv_order_apply.setVisibility(View.VISIBLE); // 显示申请售后

        } else if (saleServiceStatus == 6) {
            // 已关闭

            tv_order_info.setVisibility(View.VISIBLE);
            tv_order_info.setText(data.createTime);

            // 无剩余时间
            ll_info_cancle.setVisibility(View.VISIBLE);

            ll_btn_status.setVisibility(View.VISIBLE); // 不显示 修改 取消
            rl_btn_status.setVisibility(View.VISIBLE);
            tv_order_apply.setVisibility(View.VISIBLE); // 显示申请售后
        }

        List<OrderPartInfoBean> lists = new ArrayList<>();
        // Type 3 shows "全部"; any other type lists data.orderBuyerNames.
        lists.add(new OrderPartInfoBean("退款对象：", data.type == 3 ? "全部" : data.orderBuyerNames));
        lists.add(new OrderPartInfoBean("退款原因：", data.refundReason));
        // The explanation row is added only when a remark exists, so the row count varies between
        // 4 and 6.
        if (!TextUtils.isEmpty(data.remark)) {
            lists.add(new OrderPartInfoBean("退款说明：", data.remark));
        }
        lists.add(new OrderPartInfoBean("申请时间：", data.createTime));

        // The refund number with its copy action appears only for completed refunds that carry a
        // non-empty number.
        if (saleServiceStatus == 5) {
            // 已完成

            if (!TextUtils.isEmpty(data.refundNo)) {
                lists.add(new OrderPartInfoBean("退款编号：", data.refundNo, "复制", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengMainUtil.copyClipboard(getBaseActivity(), data.refundNo);
                    }
                }));
            }
        }

        setOrderPartAddData(ll_refund_add, lists);

    }

    /**
     * 设置 撤销售后申请返回
     */
    public void respCancelSaleService() {
        // Other pages are told the order changed before the host activity closes.
        EventBusDispatch.sendMsgTravelOrderChange(); // 通知 全局

        getBaseActivity().finish();
    }

    /**
     * Hides every action button; shared by the expired-deadline path and TimeCount.onFinish.
     */
    private void timeEnd() {
        ll_btn_status.setVisibility(View.GONE);
        rl_btn_status.setVisibility(View.GONE);
        tv_order_update.setVisibility(View.GONE);
        tv_order_cancle.setVisibility(View.GONE);
        tv_order_apply.setVisibility(View.GONE);
    }


    /**
     * Holds the fragment's construction time until respServeDate replaces it with server time; if
     * that reply has not arrived when setTimeLeft runs, the device time captured here is used.
     */
    Date dateNow = new Date();

    /**
     * 返回 结束时间 判定展示
     *
     * @param dateEnd
     * @return true 时间倒计时展示, false 时间结束
     */
    public boolean setTimeLeft(Date dateEnd) {

        // A deadline equal to or before now counts as expired, and no timer is created.
        if (dateEnd.getTime() <= dateNow.getTime()) {
            // 实际剩余 时间结束
            tv_order_info.setText("系统自动退款");

            timeEnd();

            return false;
        } else {

            // 实际剩余 进行时间倒计时
            timeCount = new TimeCount(dateEnd.getTime() - dateNow.getTime(), 1 * 60 * 1000);
            timeCount.start();

            return true;
        }
    }

    /**
     * 倒计时，每 1分钟 刷新
     */
    public class TimeCount extends CountDownTimer {
        /**
         * Scratch results of computeSecond, overwritten on every call.
         */
        private long day = 0;
        private long hour = 0;
        private long minute = 0;
        private long second = 0;

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
            // Writes the remaining time at construction, before start() is called.
            computeSecond(millisInFuture / 1000);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Reaching the deadline while the page is open gives the same result as finding it
            // already passed.
            tv_order_info.setText("系统自动退款");

            timeEnd();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            computeSecond((int) (millisUntilFinished / 1000));
        }


        /**
         * Splits seconds into days, hours and minutes and drops the leftover seconds from the
         * text. Because the day split needs more than 24 hours, exactly 86400 s shows "还剩24小时0分",
         * and 59 s shows "还剩0分".
         */
        public void computeSecond(long msecond) { // 秒
            this.second = msecond;
            day = 0;
            hour = 0;
            minute = 0;

            if (second >= 60) {
                // 计算 总分
                long minutes = second / 60;

                minute = minutes; // 获取分数
                second = second % 60; // 获取秒数

                if (minutes >= 60) {
                    // 计算 总小时
                    long hours = minutes / 60;

                    hour = hours; // 获取小时
                    minute = minutes % 60; // 获取分数

                    if (hours > 24) {
                        // 计算 总天
                        day = hours / 24;

                        hour = hours % 24; // 获取小时
                    }
                }
            }

            // Leading zero units are omitted: a day count shows all three units, otherwise hours
            // and minutes, otherwise minutes alone.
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
     * 获取 当前服务器时间
     *
     * @param time
     */
    public void respServeDate(String time) {
        // 获取当前时间
        if (TextUtils.isEmpty(time)) {
            // An empty reply leaves dateNow unchanged.
            return;
        }

        LogUtil.I("ServeDate", "respServeDate:" + time);
        // Later calls to setTimeLeft compare against this parsed server time.
        dateNow = DateUtil.StrToDate2(time);
    }

    /**
     * 接收 event bus 消息
     *
     * @param eventBusObj
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventTravelOrderChange eventBusObj) {
        // Only events of type "refresh" reload; other types are ignored.
        if (eventBusObj.getType().equals("refresh")) {
            refreshData();
        }
    }
}
