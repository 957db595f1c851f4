/*
 * Shows one after-sale (refund or return) request for a goods order and the actions allowed on it.
 * onCreate takes the request id from the host activity's intent, and loadData hides every
 * status-dependent view before refreshData asks the appointer for the server time and for the
 * request details. respServeDate stores the server clock in dateNow, and respGoodSaleService fills
 * the goods list and info rows, then shows the sections and buttons that match saleServiceStatus,
 * goodsStatus and type. While a request is pending, a TimeCount countdown runs to the refund
 * deadline, and mCountDownTimer holds at most one timer at a time. A successful cancel or
 * tracking-number submission posts an order-change event and closes the activity, and a "refresh"
 * event reloads the data.
 */
package com.telvivo.djlx.drive.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.dialog.DeliverInputPopup;
import com.telvivo.djlx.drive.dialog.OrderGoodPaySuccessPopup;
import com.telvivo.djlx.drive.event.EventBusDispatch;
import com.telvivo.djlx.drive.event.EventGoodOrderChange;
import com.telvivo.djlx.drive.fragment.appointer.RefundGoodDetailAppointer;
import com.telvivo.djlx.drive.model.GoodOrderCreateBean;
import com.telvivo.djlx.drive.model.GoodSaleServiceInfoVo;
import com.telvivo.djlx.drive.model.GoodVo;
import com.telvivo.djlx.drive.model.OrderPartInfoBean;
import com.telvivo.djlx.drive.umeng.UmengMainUtil;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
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

/**
 * Screen for a single after-sale request; every network result comes back through the public resp
 * methods below.
 */
public class RefundGoodDetailFragment extends BaseFragment {
    /**
     * Built with this fragment during field initialisation, so it already exists when onCreate and
     * loadData run.
     */
    private RefundGoodDetailAppointer appointer = new RefundGoodDetailAppointer(this);

    /**
     * Takes no arguments because the request id is read from the host activity's intent in
     * onCreate, not from fragment arguments.
     */
    public static RefundGoodDetailFragment newInstance() {
        RefundGoodDetailFragment fragment = new RefundGoodDetailFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the activity was started without "key_id"; refreshData still sends
        // that 0 to the appointer.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The refund-detail layout is inflated without attaching and passed to the base class,
        // whose returned view becomes this fragment's view.
        View view = super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_good_refund_detail, container, false), savedInstanceState);
        return view;
    }

    @Override
    protected void initView(View view) {
        // The list views must be bound before initRecycle runs, because it attaches the adapter to
        // rv_goods.
        rv_goods = Views.find(view, R.id.rv_goods);
        ll_address = Views.find(view, R.id.ll_address);
        tv_name = Views.find(view, R.id.tv_name);
        tv_phone = Views.find(view, R.id.tv_phone);
        tv_default = Views.find(view, R.id.tv_default);
        tv_addr = Views.find(view, R.id.tv_addr);
        ll_refund_add = Views.find(view, R.id.ll_refund_add);
        ll_pay_add = Views.find(view, R.id.ll_pay_add);
        ll_info_cancle = Views.find(view, R.id.ll_info_cancle);
        ll_pay = Views.find(view, R.id.ll_pay);
        ll_btn_status = Views.find(view, R.id.ll_btn_status);
        tv_order_status = Views.find(view, R.id.tv_order_status);
        tv_order_info = Views.find(view, R.id.tv_order_info);
        tv_order_cancle = Views.find(view, R.id.tv_order_cancle);
        tv_order_update = Views.find(view, R.id.tv_order_update);
        tv_order_no = Views.find(view, R.id.tv_order_no);
        tv_order_apply = Views.find(view, R.id.tv_order_apply);
        initRecycle();
    }

    private RecyclerView rv_goods;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_default;
    private TextView tv_addr;
    private LinearLayout ll_address;

    private TextView tv_order_status;
    private TextView tv_order_info;
    private LinearLayout ll_refund_add;
    private LinearLayout ll_info_cancle;
    private LinearLayout ll_pay_add;
    private LinearLayout ll_pay;
    private View ll_btn_status;
    private TextView tv_order_cancle;
    private TextView tv_order_update;
    private TextView tv_order_no;
    private TextView tv_order_apply;

    private BaseAdapter mBaseAdapter;

    /**
     * Builds the adapter for the goods rows. respGoodSaleService supplies exactly one GoodVo, so
     * the list always shows a single product.
     */
    public void initRecycle() {
        mBaseAdapter = new BaseAdapter<Object>(getBaseActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_order_good_part, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object item) {
                                // The cast is valid because the only data set on this adapter is a
                                // list of GoodVo built in respGoodSaleService.
                                GoodVo bean = (GoodVo) item;
                                ImageDisplayUtil.displayImage(bean.indexImage, (ImageView) holder.getView(R.id.img_pic));
                                holder.setText(R.id.tv_title, bean.name);
                                holder.setText(R.id.tv_sku, bean.skuPropertie);
                                holder.setText(R.id.tv_num, "x" + bean.num);
                                // The price goes through F.getFormatPrice and gets a yuan sign,
                                // the same format used for the refund amount rows.
                                holder.setText(R.id.tv_price, "￥" + F.getFormatPrice(bean.price));
                                TextView tv_refund = (TextView) holder.getView(R.id.tv_refund);
                                // The per-item refund button and refund state are always hidden,
                                // because the whole screen already concerns one refund.
                                tv_refund.setVisibility(View.GONE);
                                TextView tv_refund_state = (TextView) holder.getView(R.id.tv_refund_state);
                                tv_refund_state.setVisibility(View.GONE);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                GoodVo bean = (GoodVo) getData(position);
                                switch (view.getId()) {
                                    case R.id.layout:

                                        break;
                                    case R.id.tv_refund:

                                        break;
                                }
                            }
                        });
                // Click callbacks are registered for the row and its refund button, but both cases
                // in onItemClick do nothing.
                holder.setItemChildViewClickListener(R.id.layout, R.id.tv_refund);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first row gets 16dp on all four sides. Every later row gets no top offset,
                // so the space between rows is the previous row's 16dp bottom offset, not 32dp.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(getResources().getDimensionPixelSize(R.dimen.margin_top_16dp), getResources().getDimensionPixelSize(R.dimen.margin_top_16dp), getResources().getDimensionPixelSize(R.dimen.margin_top_16dp), getResources().getDimensionPixelSize(R.dimen.margin_top_16dp));
                } else {
                    outRect.set(getResources().getDimensionPixelSize(R.dimen.margin_top_16dp), 0, getResources().getDimensionPixelSize(R.dimen.margin_top_16dp), getResources().getDimensionPixelSize(R.dimen.margin_top_16dp));
                }
            }
        };

        rv_goods.setAdapter(mBaseAdapter);
        rv_goods.addItemDecoration(mBaseAdapter.getItemDecoration());
        rv_goods.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
    }

    @Override
    public void loadData() {
        // Views are reset before the request so that nothing from an earlier state shows while the
        // new data loads.
        setViewGone();
        refreshData();
    }

    public void refreshData() {
        // The server time and the request details are fetched together. setTimeLeft uses whatever
        // dateNow holds when the details arrive, which is the device clock from fragment creation
        // if the server time has not yet been stored.
        appointer.getServeDate();
        appointer.user_getGoodsOrderSaleServiceInfo(mId);
    }

    /**
     * Stops any running countdown and hides every view whose visibility depends on the status.
     * tv_order_status and the info-row containers are left alone because respGoodSaleService
     * rewrites them.
     */
    public void setViewGone() {
        cancelTimer();
        tv_order_info.setVisibility(View.GONE);
        ll_address.setVisibility(View.GONE);
        ll_info_cancle.setVisibility(View.GONE);
        ll_pay.setVisibility(View.GONE);
        ll_btn_status.setVisibility(View.GONE);
        tv_order_cancle.setVisibility(View.GONE);
        tv_order_update.setVisibility(View.GONE);
        tv_order_no.setVisibility(View.GONE);
        tv_order_apply.setVisibility(View.GONE);
    }

    /**
     * Id of the after-sale request whose details are loaded; set once in onCreate.
     */
    private int mId;

    /**
     * Fills both info-row containers with fixed sample rows instead of server data.
     */
    public void loadTestData() {
        List<OrderPartInfoBean> data = new ArrayList<>();
        data.add(new OrderPartInfoBean("退款原因：", "不想要了"));
        data.add(new OrderPartInfoBean("退款金额：", "￥129.00"));
        data.add(new OrderPartInfoBean("申请时间：", "2020-08-17 16:00"));
        data.add(new OrderPartInfoBean("退款编号：", "2020081752565265", "复制", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengMainUtil.copyClipboard(getBaseActivity(), "2020081752565265");
            }
        }));
        setOrderPartAddData(ll_refund_add, data);

        List<OrderPartInfoBean> data2 = new ArrayList<>();
        data2.add(new OrderPartInfoBean("退款金额：", "￥129.00"));
        data2.add(new OrderPartInfoBean("退款方式：", "支付宝（尾号7272）"));
        setOrderPartAddData(ll_pay_add, data2);
    }


    /**
     * A null response is ignored, which leaves the screen as loadData last set it.
     */
    public void respGoodSaleService(GoodSaleServiceInfoVo vo) {
        if (vo == null) return;
        List<GoodVo> list2 = new ArrayList<GoodVo>();
        GoodVo goodVo = new GoodVo();
        goodVo.indexImage = vo.indexImage;
        goodVo.name = vo.name;
        // The SKU text is derived from goodsSkuJson through a fresh GoodOrderCreateBean, so the
        // formatting matches the order-creation screen.
        goodVo.skuPropertie = new GoodOrderCreateBean().getSkuPropStr(vo.goodsSkuJson);
        goodVo.num = vo.buyCnt;
        goodVo.price = vo.singlePrice;
        list2.add(goodVo);
        mBaseAdapter.setData(list2);


        List<OrderPartInfoBean> data = new ArrayList<>();
        // Rows appear in this order: reason, then the description only when remark is non-empty,
        // then amount and apply time, and for status 2 only, the refund number with a copy action.
        data.add(new OrderPartInfoBean("退款原因：", vo.refundReason));
        if (!TextUtils.isEmpty(vo.remark))
            data.add(new OrderPartInfoBean("退款说明：", vo.remark));
        data.add(new OrderPartInfoBean("退款金额：", "￥" + F.getFormatPrice(vo.actualRefundFee)));
        data.add(new OrderPartInfoBean("申请时间：", vo.createTime));
        if (vo.saleServiceStatus == 2)
            data.add(new OrderPartInfoBean("退款编号：", vo.refundNo, "复制", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengMainUtil.copyClipboard(getBaseActivity(), vo.refundNo);
                }
            }));
        setOrderPartAddData(ll_refund_add, data);

        // Called after the rows are built and before the status branch, so buttons and listeners
        // from a previous load are hidden and any old countdown is cancelled before a new one may
        // start.
        setViewGone();
        tv_order_status.setText(vo.getSaleServiceStatus());
        // In status 1, goodsStatus 1 gives edit and cancel buttons with a countdown. Otherwise,
        // type 2 gives the return address, a tracking-number button and cancel. Any other
        // combination shows only the status text.
        if (vo.saleServiceStatus == 1) {
            if (vo.goodsStatus == 1) {
                tv_order_info.setVisibility(View.VISIBLE);
                setTimeLeft(vo.createTime, vo.orderRefundMilliTime);
                ll_btn_status.setVisibility(View.VISIBLE);
                tv_order_update.setVisibility(View.VISIBLE);
                tv_order_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the apply screen with the existing saleServiceId, so the current
                        // request is edited rather than a new one created.
                        AppPageDispatch.beginRefundGoodApplyActivity(getBaseActivity(), vo.goodsOrderId, vo.saleServiceId);
                    }
                });
                tv_order_cancle.setVisibility(View.VISIBLE);
                tv_order_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a request id there is nothing to cancel, so no confirmation
                        // dialog appears.
                        if (vo.saleServiceId == 0) return;
                        new XPopup.Builder(getBaseActivity()).asConfirm("", "您将撤销本次申请，如果问题未解决，您还可以再次发起。确定继续吗?",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        appointer.user_cancelSaleServiceGoods(vo.saleServiceId);
                                    }
                                })
                                .show();
                    }
                });
            } else if (vo.type == 2) {
                tv_order_info.setVisibility(View.VISIBLE);
                setTimeLeft(vo.createTime, vo.orderRefundMilliTime);
                ll_address.setVisibility(View.VISIBLE);
                tv_name.setText(vo.returnName);
                tv_phone.setText(vo.returnPhone);
                // Province, city, district and street are joined with no separator.
                tv_addr.setText(vo.returnProvince + vo.returnCity + vo.returnDistrict + vo.returnAddress);
                ll_btn_status.setVisibility(View.VISIBLE);
                tv_order_no.setVisibility(View.VISIBLE);
                tv_order_cancle.setVisibility(View.VISIBLE);
                tv_order_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new XPopup.Builder(getContext())
                                .hasShadowBg(true)
                                .asCustom(new DeliverInputPopup(getBaseActivity(), vo.returnPostCompany, vo.returnPostNumber, new DeliverInputPopup.OnDeliverInputListener() {
                                    @Override
                                    public void onInput(String company, String number) {
                                        appointer.user_addGoodsOrderPostNum(vo.saleServiceId, company, number);
                                    }
                                }))
                                .show();
                    }
                });
                tv_order_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (vo.saleServiceId == 0) return;
                        new XPopup.Builder(getBaseActivity()).asConfirm("", "您将撤销本次申请，如果问题未解决，您还可以再次发起。确定继续吗?",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        appointer.user_cancelSaleServiceGoods(vo.saleServiceId);
                                    }
                                })
                                .show();
                    }
                });
            }
        } else if (vo.saleServiceStatus == 2) {
            // A completed refund shows the apply time in place of a countdown, plus a payment
            // section with the amount and the refund channel from getPayWay.
            tv_order_info.setVisibility(View.VISIBLE);
            tv_order_info.setText(vo.createTime);

            ll_pay.setVisibility(View.VISIBLE);
            List<OrderPartInfoBean> data2 = new ArrayList<>();
            data2.add(new OrderPartInfoBean("退款金额：", "￥" + F.getFormatPrice(vo.actualRefundFee)));
            data2.add(new OrderPartInfoBean("退款方式：", vo.getPayWay()));
            setOrderPartAddData(ll_pay_add, data2);
        } else if (vo.saleServiceStatus == 3) {
            tv_order_info.setVisibility(View.VISIBLE);
            tv_order_info.setText(vo.createTime);

            ll_btn_status.setVisibility(View.VISIBLE);
            tv_order_apply.setVisibility(View.VISIBLE);
        } else if (vo.saleServiceStatus == 4) {
            tv_order_info.setVisibility(View.VISIBLE);
            tv_order_info.setText(vo.createTime);

            ll_info_cancle.setVisibility(View.VISIBLE);

            ll_btn_status.setVisibility(View.VISIBLE);
            tv_order_apply.setVisibility(View.VISIBLE);
        }
        // This listener is attached for every status, even when the button is hidden. It passes
        // saleServiceId 0, which starts a fresh application for the same goods order.
        tv_order_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginRefundGoodApplyActivity(getBaseActivity(), vo.goodsOrderId, 0);
            }
        });
    }

    /**
     * Clears the container first so repeated calls replace rows rather than add to them. A null or
     * empty list leaves the container empty.
     */
    public void setOrderPartAddData(LinearLayout linear, List<OrderPartInfoBean> list2) {
        linear.removeAllViews();
        if (list2 == null || list2.size() == 0)
            return;
        for (OrderPartInfoBean bean : list2) {
            // Each row is inflated without a parent and then added to the container, so it takes
            // default layout params.
            View view = View.inflate(getBaseActivity(), R.layout.item_order_info_part, null);
            TextView tv_name = Views.find(view, R.id.tv_name);
            TextView tv_content = Views.find(view, R.id.tv_content);
            TextView tv_see = Views.find(view, R.id.tv_see);

            tv_name.setText(bean.title);
            tv_content.setText(bean.content);
            // The right-hand action text shows only when the bean's isShowRight flag is set, using
            // operateArg as its label and the bean's listener.
            if (bean.isShowRight) {
                tv_see.setVisibility(View.VISIBLE);
                tv_see.setText(bean.operateArg);
                tv_see.setOnClickListener(bean.listener);
            } else
                tv_see.setVisibility(View.GONE);

            linear.addView(view);
        }
    }

    /**
     * However the success popup is dismissed, the host activity finishes. The click callback
     * returns false for every view, including ll_close.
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
                    public boolean onClick(View view) {
                        switch (view.getId()) {
                            case R.id.ll_close:
                                break;
                        }
                        return false;
                    }
                }))
                .show();
    }


    /**
     * Once the deadline passes, the whole button bar is hidden, taking the edit, cancel and
     * tracking-number actions with it.
     */
    public void timeEnd() {
        ll_btn_status.setVisibility(View.GONE);
    }

    /**
     * Countdown that rewrites tv_order_info with the remaining days, hours and minutes, ticking
     * once per minute as set up in setTimeLeft.
     */
    public class TimeCount extends CountDownTimer {
        private long day = 0,
                hour = 0,
                minute = 0,
                second = 0;

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // The text is computed at construction so it appears right away rather than only after
            // the first tick.
            computeSecond(millisInFuture / 1000);
        }

        @Override
        public void onFinish() {
            // The same text and button hiding that setTimeLeft applies when the deadline has
            // already passed.
            tv_order_info.setText("退款中");
            timeEnd();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The cast to int is harmless here: it overflows only after about 68 years of seconds.
            computeSecond((int) (millisUntilFinished / 1000));
        }

        /**
         * Splits total seconds into units, carrying upward only when the lower unit overflows.
         * Example: 90061 s gives 1501 min and 1 s, then 25 h and 1 min; since 25 > 24 that becomes
         * 1 day and 1 h, shown as 1 day 1 hour 1 minute. Seconds are never displayed.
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
            if (day > 0)
                tv_order_info.setText("还剩" + day + "天" + hour + "小时" + minute + "分");
            else if (hour > 0)
                tv_order_info.setText("还剩" + hour + "小时" + minute + "分");
            else
                tv_order_info.setText("还剩" + minute + "分");
        }
    }

    /**
     * Reference "now" for the deadline check. It starts as the device clock when the fragment is
     * created and is replaced by server time in respServeDate.
     */
    Date dateNow = new Date();

    /**
     * Only one countdown exists at a time: setTimeLeft and setViewGone cancel the previous one
     * before anything new starts.
     */
    private TimeCount mCountDownTimer;

    private void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Computes the deadline as the apply time plus the refund window in whole days. A window of
     * 604800000 ms is 7 days; if 3 days have passed, the countdown starts at 4 days and displays 4
     * days 0 hours 0 minutes. Returns false when the deadline has already passed.
     */
    public boolean setTimeLeft(String createTime, long milliTime) {
        //退款时限 天
        int retrunTime = (int) (milliTime / 1000 / 3600 / 24);
        Date orderDate = DateUtil.str2Date(createTime, "yyyy-MM-dd HH:mm:ss");
        //可退款截止时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(orderDate);
        // Days are added on the calendar rather than as raw milliseconds, so the deadline keeps
        // the apply time's clock time.
        calendar.add(Calendar.DAY_OF_YEAR, retrunTime);
        Date dateEnd = calendar.getTime();
        //超时
        if (dateEnd.getTime() <= dateNow.getTime()) {
            tv_order_info.setText("退款中");
            timeEnd();
            return false;
        }
        long millisInFuture = dateEnd.getTime() - dateNow.getTime();
        cancelTimer();
        // A 60-second interval matches the display, which shows no seconds.
        mCountDownTimer = new TimeCount(millisInFuture, 60 * 1000);
        mCountDownTimer.start();
        return true;
    }

    public void respServeDate(String time) {
        // Empty responses are ignored, so dateNow keeps its earlier value.
        if (TextUtils.isEmpty(time)) return;
        LogUtil.I("ServeDate", "respServeDate:" + time);
        dateNow = DateUtil.StrToDate2(time);
    }

    public void respCancelSaleServiceGoods() {
        // Other screens listening for order changes are notified before this one closes, since the
        // request no longer exists in its previous state.
        EventBusDispatch.sendMsgGoodOrderChange();
        getBaseActivity().finish();
    }

    public void respAddGoodsOrderPost() {
        // Same notify-then-close sequence as after a cancellation, run once the tracking number
        // has been accepted.
        EventBusDispatch.sendMsgGoodOrderChange();
        getBaseActivity().finish();
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled so its ticks stop writing into views after the fragment is gone.
        cancelTimer();
        super.onDestroy();
    }

    /**
     * Runs on the main thread because it touches views through refreshData's callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventGoodOrderChange msg) {
        // Reloads without calling setViewGone first; respGoodSaleService hides the stale views
        // itself when the new data arrives.
        if (msg.getType().equals("refresh")) {
            refreshData();
        }
    }
}
