/*
 * Shows the after-sale (refund) details of one goods order and lets the user act on it. onCreate
 * reads the sale-service id from the activity intent. loadData hides every optional section, then
 * refreshData asks the appointer for the server time and the sale-service info. The appointer
 * answers through respServeDate and respGoodSaleService, which fills the goods list and info rows
 * and picks the visible sections and buttons from saleServiceStatus, goodsStatus, type and
 * isCanSendOut. A TimeCount countdown, measured from dateNow, updates the status line, and
 * successful cancel or post-number calls broadcast an order-change event and close the activity.
 */
package com.telvivo.djlx.drive.ui.fragment;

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
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.GoodOrderCreateBean;
import com.telvivo.djlx.drive.model.bean.GoodSaleServiceInfoVo;
import com.telvivo.djlx.drive.model.bean.OrderInfoVo;
import com.telvivo.djlx.drive.model.bean.OrderPartInfoBean;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.event.EventGoodOrderChange;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.DeliverInputPopup;
import com.telvivo.djlx.drive.ui.dialog.OrderGoodPaySuccessPopup;
import com.telvivo.djlx.drive.ui.fragment.appointer.RefundGoodDetailAppointer;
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

public class RefundGoodDetailFragment extends DriveBaseFragment {

    /**
     * Sale-service id from the intent extra "key_id", or 0 when the extra is absent; it is the
     * only argument of the info request.
     */
    private int mId;
    private RecyclerView rv_goods;
    /**
     * Raw-typed adapter holding OrderInfoVo rows; built in initRecycle and refilled on every info
     * response.
     */
    private BaseAdapter mBaseAdapter;

    private LinearLayout ll_address;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_default;
    private TextView tv_addr;

    /**
     * Containers rebuilt by setOrderPartAddData: ll_refund_add holds the application rows, and
     * ll_pay_add holds the refund amount and method, shown only inside ll_pay.
     */
    private LinearLayout ll_refund_add;
    private LinearLayout ll_pay_add;
    private  LinearLayout ll_info_cancle;
    private LinearLayout ll_pay;
    /**
     * Parent of all action buttons; hiding it hides every button at once, which is what timeEnd
     * relies on.
     */
    private View ll_btn_status;
    private TextView tv_order_status;
    private TextView tv_order_info;
    private TextView tv_order_cancle;
    private TextView tv_order_update;
    private TextView tv_order_no;
    private TextView tv_order_apply;

    /**
     * Built with this fragment so it can call back the resp methods; released in onDestroy.
     */
    private RefundGoodDetailAppointer appointer = new RefundGoodDetailAppointer(this);

    public static RefundGoodDetailFragment newInstance() {
        RefundGoodDetailFragment fragment = new RefundGoodDetailFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the id is ready before loadData sends the request.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
        // Cancelling the timer stops later ticks from writing into the views of a destroyed
        // fragment.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_good_refund_detail, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        rv_goods = Views.find(rootView, R.id.rv_goods);

        ll_address = Views.find(rootView, R.id.ll_address);
        tv_name = Views.find(rootView, R.id.tv_name);
        tv_phone = Views.find(rootView, R.id.tv_phone);
        tv_default = Views.find(rootView, R.id.tv_default);
        tv_addr = Views.find(rootView, R.id.tv_addr);

        ll_refund_add = Views.find(rootView, R.id.ll_refund_add);
        ll_pay_add = Views.find(rootView, R.id.ll_pay_add);
        ll_info_cancle = Views.find(rootView, R.id.ll_info_cancle);
        ll_pay = Views.find(rootView, R.id.ll_pay);
        ll_btn_status = Views.find(rootView, R.id.ll_btn_status); //按钮整体
        tv_order_status = Views.find(rootView, R.id.tv_order_status); //订单状态
        tv_order_info = Views.find(rootView, R.id.tv_order_info); //订单状态描述时间
        tv_order_cancle = Views.find(rootView, R.id.tv_order_cancle); //取消按钮
        tv_order_update = Views.find(rootView, R.id.tv_order_update); //修改申请
        tv_order_no = Views.find(rootView, R.id.tv_order_no); //物流单号填写
        tv_order_apply = Views.find(rootView, R.id.tv_order_apply); //重新申请


        // Needs rv_goods, so it must run after the lookups above.
        initRecycle();
    }

    public void initRecycle(){

        mBaseAdapter = new BaseAdapter<OrderInfoVo>(getBaseActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_order_good_part, parent, false),
                        new BaseViewHolder.Callbacks2<OrderInfoVo>() {
                            @Override
                            public void bind(BaseViewHolder holder, OrderInfoVo model) {

                                // Each row shows image, title, formatted SKU, quantity prefixed
                                // with x and the formatted price; the refund button and
                                // refund-state label are always hidden, because this page already
                                // belongs to a refund.
                                ImageDisplayUtil.displayImage(model.indexImage, (ImageView) holder.getView(R.id.img_pic));

                                holder.setText(R.id.tv_title, model.name);
                                // A new GoodOrderCreateBean is made only to turn the SKU JSON into
                                // display text.
                                holder.setText(R.id.tv_sku, new GoodOrderCreateBean().getSkuPropStr(model.goodsSkuJson));
                                holder.setText(R.id.tv_num, "x"+model.buyCnt);
                                holder.setText(R.id.tv_price, "￥"+ F.getFormatPrice(model.actualPrice));

                                TextView tv_refund = holder.getView(R.id.tv_refund);
                                tv_refund.setVisibility(View.GONE);

                                TextView tv_refund_state = holder.getView(R.id.tv_refund_state);
                                tv_refund_state.setVisibility(View.GONE);


                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                OrderInfoVo data = getData(position);

                                // Clicks from both the row layout and tv_refund arrive here; only
                                // non-tv_refund clicks open the goods detail page for the row's
                                // goodsId.
                                if (view.getId() != R.id.tv_refund){
                                    AppPageDispatch.beginGoodDetailActivity(getBaseActivity(), data.goodsId);
                                }

                            }

                        });

                // Registers the child views whose clicks are routed to onItemClick.
                holder.setItemChildViewClickListener(R.id.layout, R.id.tv_refund);

                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first card gets 16dp on all four sides, and later cards get no top offset,
                // so two neighbouring cards are separated by one 16dp bottom margin instead of
                // 32dp.
                int position = parent.getChildAdapterPosition(view);
                if (position==0) {
                    outRect.set(getResources().getDimensionPixelSize(R.dimen.margin_top_16dp),
                            getResources().getDimensionPixelSize(R.dimen.margin_top_16dp),
                            getResources().getDimensionPixelSize(R.dimen.margin_top_16dp),
                            getResources().getDimensionPixelSize(R.dimen.margin_top_16dp));
                } else{
                    outRect.set(getResources().getDimensionPixelSize(R.dimen.margin_top_16dp),
                            0, getResources().getDimensionPixelSize(R.dimen.margin_top_16dp),
                            getResources().getDimensionPixelSize(R.dimen.margin_top_16dp));
                }

            }
        };

        rv_goods.setAdapter(mBaseAdapter);
        rv_goods.addItemDecoration(mBaseAdapter.getItemDecoration());

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseActivity());
        rv_goods.setLayoutManager(mLayoutManager);


    }

    @Override
    public void loadData() {
        // Hiding everything first means no section shows stale or default content until the
        // response arrives.
        setViewGone();
        refreshData();
    }

    public void refreshData(){
        // The server date is requested along with the info so the countdown can use server time;
        // dateNow only changes if respServeDate runs before setTimeLeft.
        appointer.getServeDate();
        appointer.user_getGoodsOrderSaleServiceInfo(mId);
    }

    /**
     * Resets every optional section and button to gone; respGoodSaleService calls it again, so
     * each refresh starts from the same hidden state before the status decides what to show.
     */
    public void setViewGone(){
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

    public void respGoodSaleService(GoodSaleServiceInfoVo result){
        // A null response leaves the page as it is, which after loadData means all optional
        // sections stay hidden.
        if (result==null) return;

        mBaseAdapter.setData(result.orderInfoList);

        //订单数据
        List<OrderPartInfoBean> orderPartInfoBeans = new ArrayList<>();

        // The reason and the application time are always listed, the remark only when it is
        // non-empty, and the refund number with a copy action only when the status is 2.
        orderPartInfoBeans.add(new OrderPartInfoBean("退款原因：", result.refundReason));
        if (!TextUtils.isEmpty(result.remark))
            orderPartInfoBeans.add(new OrderPartInfoBean("退款说明：", result.remark));
        orderPartInfoBeans.add(new OrderPartInfoBean("申请时间：", result.createTime));

        if (result.saleServiceStatus==2) {
            String refundNo = result.refundNo;
            orderPartInfoBeans.add(new OrderPartInfoBean("退款编号：", refundNo,"复制", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the refund number to the clipboard when the copy action is tapped.
                    UmengMainUtil.copyClipboard(getBaseActivity(), result.refundNo);
                }
            }));
        }

        setOrderPartAddData(ll_refund_add, orderPartInfoBeans);

        // The info rows were built before this call and stay visible; only the status-dependent
        // sections and buttons are reset.
        setViewGone();

        //订单状态
        tv_order_status.setText(result.getSaleServiceStatus());

        // Status 2 shows the time and the payment block; statuses 3 and 4 show the time and the
        // re-apply button, with 4 also showing ll_info_cancle; status 1 depends on goodsStatus and
        // type; any other value shows only the status text.
        switch (result.saleServiceStatus){
            case 2:
                tv_order_info.setVisibility(View.VISIBLE);
                tv_order_info.setText(result.createTime);
                ll_pay.setVisibility(View.VISIBLE);

                List<OrderPartInfoBean> orderPartInfoBeans3 = new ArrayList<>();
                // The payment block lists the formatted actual refund fee and the pay way text
                // from the bean.
                orderPartInfoBeans3.add(new OrderPartInfoBean("退款金额：", "￥"+F.getFormatPrice(result.actualRefundFee)));
                orderPartInfoBeans3.add(new OrderPartInfoBean("退款方式：", result.getPayWay()));
                setOrderPartAddData(ll_pay_add, orderPartInfoBeans3);
                break;
            case 3:
                tv_order_info.setVisibility(View.VISIBLE);
                tv_order_info.setText(result.createTime);
                ll_btn_status.setVisibility(View.VISIBLE);
                tv_order_apply.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_order_info.setVisibility(View.VISIBLE);
                tv_order_info.setText(result.createTime);

                ll_info_cancle.setVisibility(View.VISIBLE);
                ll_btn_status.setVisibility(View.VISIBLE);
                tv_order_apply.setVisibility(View.VISIBLE);
                break;
            case 1:
                //待系统审核：
                if (result.goodsStatus==1){
                    tv_order_info.setVisibility(View.VISIBLE);
                    // Starts the deadline countdown in tv_order_info; its return value is not used
                    // here.
                    setTimeLeft(result.createTime, result.orderRefundMilliTime);

                    ll_btn_status.setVisibility(View.VISIBLE);
                    tv_order_update.setVisibility(View.VISIBLE);
                    tv_order_cancle.setVisibility(View.VISIBLE);

                    tv_order_update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Editing reopens the apply screen with the order id and this
                            // sale-service id, while re-applying further down passes the item id
                            // list.
                            AppPageDispatch.beginRefundGoodApplyActivity(getBaseActivity(), result.goodsOrderId, result.saleServiceId);
                        }
                    });

                    tv_order_cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no sale-service id there is nothing to cancel, so no dialog is
                            // shown.
                            if (result.saleServiceId==0) return;

                            new XPopup.Builder(getBaseActivity())
                                    .asConfirm("", "您将撤销本次申请，如果问题未解决，您还可以再次发起。确定继续吗?",
                                            new OnConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    // Cancellation runs only after the user confirms;
                                                    // success comes back through
                                                    // respCancelSaleServiceGoods.
                                                    appointer.user_cancelSaleServiceGoods(result.saleServiceId);
                                                }
                                            })
                                    .show();
                        }
                    });

                } else{
                    //待寄回商品：
                    if (result.type==2){
                        tv_order_info.setVisibility(View.VISIBLE);
                        setTimeLeft(result.createTime, result.orderRefundMilliTime);

                        ll_address.setVisibility(View.VISIBLE);
                        tv_name.setText(result.returnName);
                        tv_phone.setText(result.returnPhone);
                        // Province, city, district and street are joined with no separator into
                        // one address line.
                        tv_addr.setText(result.returnProvince+result.returnCity+result.returnDistrict+result.returnAddress);

                        ll_btn_status.setVisibility(View.VISIBLE);
                        tv_order_cancle.setVisibility(View.VISIBLE);
                        tv_order_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (result.saleServiceId==0) return;

                                new XPopup.Builder(getBaseActivity())
                                        .asConfirm("", "您将撤销本次申请，如果问题未解决，您还可以再次发起。确定继续吗?",
                                                new OnConfirmListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        appointer.user_cancelSaleServiceGoods(result.saleServiceId);
                                                    }
                                                })
                                        .show();
                            }
                        });
                    }

                }

                break;
        }

        // The post-number button depends only on isCanSendOut being 1, whatever the status.
        if (result.isCanSendOut==1)
            tv_order_no.setVisibility(View.VISIBLE);

        // The listener is set on every response, visible or not; the dialog is prefilled with the
        // stored company and number, and the entered values are submitted for this sale service.
        tv_order_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(getContext())
                        .hasShadowBg(true)
                        .asCustom(new DeliverInputPopup(getBaseActivity(), result.returnPostCompany,result.returnPostNumber, new DeliverInputPopup.OnDeliverInputListener() {
                            @Override
                            public void onInput(String company, String postNo) {
                                appointer.user_addGoodsOrderPostNum(result.saleServiceId, company, postNo);
                            }
                        }))
                        .show();

            }
        });

        tv_order_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects goodsOrderListId from every item in the order so the apply screen can
                // start a new application covering the same items.
                ArrayList<Integer> list = new ArrayList<>();
                for (OrderInfoVo model:
                     result.orderInfoList) {
                    list.add(model.goodsOrderListId);
                }

                AppPageDispatch.beginRefundGoodApplyActivity(getBaseActivity(), result.goodsOrderId, list);
            }
        });


    }

    /**
     * Shows a payment-success popup whose dismissal, by any means, closes the activity.
     */
    public void showOrderGoodpayPopup(){
        new XPopup.Builder(getContext())
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView basePopupView) {
                        getBaseActivity().finish();
                    }
                })
                .hasShadowBg(true)
                .asCustom(new OrderGoodPaySuccessPopup(getBaseActivity(), "title", new OrderGoodPaySuccessPopup.OnPaySuccessListener() {
                    @Override
                    public boolean onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_ok:

                                break;
                        }
                        return false;
                    }
                }))
                .show();
    }

    /**
     * Removes the old rows first, so repeated calls replace rather than append; a null or empty
     * list leaves the container empty.
     */
    public void setOrderPartAddData(LinearLayout ll_add, List<OrderPartInfoBean> datas){
        ll_add.removeAllViews();


        if (datas==null || datas.size()==0) return;

        for (OrderPartInfoBean model:
                datas) {

            // Each row is inflated without a parent and then added to the container.
            View view = View.inflate(getBaseActivity(), R.layout.item_order_info_part, null);
            TextView tv_name = Views.find(view, R.id.tv_name); //标题
            TextView tv_content = Views.find(view, R.id.tv_content); //内容
            TextView tv_see = Views.find(view, R.id.tv_see); //操作

            tv_name.setText(model.title);
            tv_content.setText(model.content);

            // The right-hand action text and its click listener are shown only when the bean's
            // isShowRight flag is set; otherwise the action view is gone.
            if (model.isShowRight){
                tv_see.setVisibility(View.VISIBLE);
                tv_see.setText(model.operateArg);
                tv_see.setOnClickListener(model.listener);
            } else{
                tv_see.setVisibility(View.GONE);
            }
            ll_add.addView(view);

        }
    }

    //倒计时结束
    public void timeEnd(){
        // Called when the deadline is already past and when the timer finishes; it hides the whole
        // button bar.
        ll_btn_status.setVisibility(View.GONE);
    }

    /**
     * Reference time for the countdown: the fragment's creation time until respServeDate replaces
     * it with the parsed server date.
     */
    Date dateNow = new Date();
    /**
     * Only one countdown exists at a time; setTimeLeft cancels the previous one before starting
     * another.
     */
    private TimeCount mTimeCount;
    //按申请时间加上可退款天数计算倒计时，返回是否尚未到期
    public boolean setTimeLeft(String timeStart,long timeLeft){
        // Returns true only when a new countdown was started.
        boolean res = false;
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }

        // The allowed time is cut to whole days, for example 100,000,000 ms gives 1 day and
        // 259,200,000 ms gives 3 days, so any partial day is dropped.
        int days = (int) (timeLeft/1000/3600/24); //多少天

        // The start string must follow the pattern year-month-day hours:minutes:seconds to give
        // the base date.
        Date dateStart = DateUtil.str2Date(timeStart, "yyyy-MM-dd HH:mm:ss");

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateStart);
        // The deadline is the application time plus the whole number of days.
        calendar.add(Calendar.DAY_OF_YEAR, days);

        Date endDate = calendar.getTime();

        // When the deadline is at or before dateNow, the line shows the expired text and the
        // buttons are hidden.
        if (endDate.getTime()<=dateNow.getTime()){
            //已到期
            tv_order_info.setText("退款中");
            timeEnd();
        }else{
            res = true;
            // The remaining time is measured from dateNow, not from the device clock, so the
            // countdown follows the server time when it was received.
            timeLeft = endDate.getTime() - dateNow.getTime();
            // Ticks once a minute, which is enough because the display shows no seconds.
            mTimeCount = new TimeCount(timeLeft, 60 *1000);
            mTimeCount.start();
        }

        return res;
    }

    // 计时器
    public class TimeCount extends CountDownTimer {

        /**
         * Latest breakdown of the remaining time, recomputed by computeSecond on each tick.
         */
        private long day = 0;
        private long hour = 0;
        private long minute = 0;
        private long second = 0;

        public TimeCount(long timeLeft, long step) {
            super(timeLeft, step);
            // The text is computed from the full remaining time as soon as the timer is built.
            computeSecond(timeLeft/1000);
        }

        @Override  // 计时完毕时触发
        public void onFinish() {
            // Same expired text and button hiding as the already-expired case in setTimeLeft.
            tv_order_info.setText("退款中");
            timeEnd();
        }

        @Override // 计时过程显示
        public void onTick(long millisUntilFinished) {
            // Converts the remaining milliseconds to whole seconds before the breakdown.
            computeSecond((int) (millisUntilFinished/1000));
        }

        //计算时间
        public void computeSecond(long timeLeft){
            // Every unit is reset first, so values from the previous tick never carry over.
            day = 0;
            hour = 0;
            minute = 0;
            second = timeLeft;

            //是否够一分钟
            if (second>=60) {
                minute = second / 60;
                second = second % 60;

                //是否够一小时
                if (minute >= 60) {
                    hour = minute / 60;
                    minute = minute % 60;

                    //是否超过一天
                    if (hour > 24) {
                        // Example: 90,061 seconds gives 1501 minutes and 1 second, then 25 hours
                        // and 1 minute, and since 25 is over 24 it becomes 1 day and 1 hour.
                        day = hour/24;
                        hour = hour % 24;
                    }
                }
            }

            // Shows days, hours and minutes when any day is left, hours and minutes when any hour
            // is left, otherwise minutes only, so under 60 seconds reads as 0 minutes; seconds are
            // never shown.
            if (day>0) {
                tv_order_info.setText("还剩" + day + "天" + hour + "小时" + minute + "分");
            } else{
                if (hour>0) {
                    tv_order_info.setText("还剩" + hour + "小时" + minute + "分");
                } else{
                    tv_order_info.setText("还剩" + minute + "分");
                }
            }
        }
    }

    public void respServeDate(String dateStr){
        // An empty reply keeps the previous dateNow.
        if (TextUtils.isEmpty(dateStr)) return;

        LogUtil.I("ServeDate", "respServeDate:"+dateStr);
        // The server date string is parsed with StrToDate2 and becomes the countdown's reference
        // time.
        dateNow = DateUtil.StrToDate2(dateStr);
    }

    public void respCancelSaleServiceGoods(){

        // The order-change event lets other screens reload before this page closes.
        EventBusDispatch.sendMsgGoodOrderChange();
        getBaseActivity().finish();
    }
    public void respAddGoodsOrderPost(){
        // After the post number is accepted the user gets a toast, other screens are told to
        // reload, and the page closes.
        showToast("物流单号已提交");
        EventBusDispatch.sendMsgGoodOrderChange();
        getBaseActivity().finish();
    }

    public void loadTestData(){
        //订单数据
        List<OrderPartInfoBean> orderPartInfoBeans = new ArrayList<>();

        orderPartInfoBeans.add(new OrderPartInfoBean("退款原因：", "不想要了"));
        orderPartInfoBeans.add(new OrderPartInfoBean("退款金额：", "￥129.00"));
        orderPartInfoBeans.add(new OrderPartInfoBean("申请时间：", "2020-08-17 16:00"));

        String refundNo = "2020081752565265";
        orderPartInfoBeans.add(new OrderPartInfoBean("退款编号：", refundNo,"复制", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengMainUtil.copyClipboard(getBaseActivity(), "2020081752565265");
            }
        }));

        // Fills the info rows and the payment block from fixed sample values through the same
        // setOrderPartAddData path used for real data.
        setOrderPartAddData(ll_refund_add, orderPartInfoBeans);

        List<OrderPartInfoBean> orderPartInfoBeans3 = new ArrayList<>();
        orderPartInfoBeans3.add(new OrderPartInfoBean("退款金额：", "￥129.00"));
        orderPartInfoBeans3.add(new OrderPartInfoBean("退款方式：", "支付宝（尾号7272）"));
        setOrderPartAddData(ll_pay_add, orderPartInfoBeans3);

    }

    /**
     * Handled on the main thread because refreshData leads to view updates; only the "refresh"
     * type reloads, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventGoodOrderChange eventBusBean) {
        switch (eventBusBean.getType()){
            case "refresh":
                refreshData();
                break;
        }

    }

}
