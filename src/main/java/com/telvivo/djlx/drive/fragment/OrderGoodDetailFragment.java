/*
 * Shows one goods order in detail: the single ordered item, the buyer's address, a price and
 * order-info breakdown, logistics, and the bottom buttons allowed for the order's status. loadData
 * hides every status-dependent view, then refreshData asks the appointer for the server time and
 * the order. respServeDate stores that time in dateNow. respGoodOrderInfo caches the order in
 * mGoodOrderInfoVo, redraws the page and, for an unpaid order, starts a TimeCount counting down to
 * 24 hours after creation. respCancelOrder, respDeleteOrder and respConfirmGoodsOrder broadcast a
 * goods-order change and then close or refresh the page, and EventBus messages or an evaluation
 * result also re-run refreshData.
 */
package com.telvivo.djlx.drive.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.dialog.OrderGoodPaySuccessPopup;
import com.telvivo.djlx.drive.dialog.PayTypeBottomDialog;
import com.telvivo.djlx.drive.event.EventBusDispatch;
import com.telvivo.djlx.drive.event.EventGoodOrderChange;
import com.telvivo.djlx.drive.event.EventPayResult;
import com.telvivo.djlx.drive.fragment.appointer.OrderGoodDetailAppointer;
import com.telvivo.djlx.drive.model.AddressVO;
import com.telvivo.djlx.drive.model.GoodOrderCreateBean;
import com.telvivo.djlx.drive.model.GoodOrderInfoVo;
import com.telvivo.djlx.drive.model.GoodVo;
import com.telvivo.djlx.drive.model.OrderPartInfoBean;
import com.telvivo.djlx.drive.model.PayTypeBean;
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

public class OrderGoodDetailFragment extends BaseFragment {

    /**
     * Takes no arguments because the order id is read from the hosting activity's intent in
     * onCreate, not from fragment arguments.
     */
    public static OrderGoodDetailFragment newInstance() {
        OrderGoodDetailFragment fragment = new OrderGoodDetailFragment();
        return fragment;
    }

    /**
     * Order id used by every appointer call and page jump here; 0 when the intent carries no
     * "key_id" extra.
     */
    private int mId;
    private BaseAdapter mBaseAdapter;
    private TextView tv_order_status;//订单状态
    private TextView tv_order_info;//订单信息
    private View rl_bottom;//底部
    private View ll_btn_status;//底部
    private TextView tv_real_money;//实付金额
    private TextView tv_order_del;//删除订单
    private TextView tv_order_cancle;//取消订单
    private TextView tv_order_evaluate;//去评价
    private TextView tv_order_confirm;//确认收货
    private TextView tv_order_pay;//支付

    private RecyclerView rv_goods;
    private LinearLayout ll_address;
    private TextView tv_name;//姓名
    private TextView tv_phone;//电话
    private TextView tv_default;//默认
    private TextView tv_addr;//地址
    private TextView tv_money_type;//应付金额

    private LinearLayout ll_order_add;//订单信息项
    private LinearLayout ll_wuliu_add;//物流信息项
    private LinearLayout ll_wuliu;//物流信息

    /**
     * Created with this fragment, so it exists before onCreate and is shared by every request the
     * page makes.
     */
    private OrderGoodDetailAppointer appointer = new OrderGoodDetailAppointer(this);
    private AddressVO mAddressVO;
    /**
     * Latest order from respGoodOrderInfo; the item row callbacks and the pay button read it, and
     * it stays null until the first response, so those paths check for null first.
     */
    private GoodOrderInfoVo mGoodOrderInfoVo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so mId is set before loadData or any click handler uses it.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_good_order_detail, container, false);
        // The inflated layout is handed to the base class as its container argument rather than
        // returned directly.
        return super.onCreateView(inflater, (ViewGroup) contentView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        tv_order_status = (TextView) Views.find(rootView, R.id.tv_order_status);
        tv_order_info = (TextView) Views.find(rootView, R.id.tv_order_info);
        rl_bottom = Views.find(rootView, R.id.rl_bottom);
        ll_btn_status = Views.find(rootView, R.id.ll_btn_status);
        tv_real_money = (TextView) Views.find(rootView, R.id.tv_real_money);
        tv_order_del = (TextView) Views.find(rootView, R.id.tv_order_del);
        tv_order_cancle = (TextView) Views.find(rootView, R.id.tv_order_cancle);
        tv_order_evaluate = (TextView) Views.find(rootView, R.id.tv_order_evaluate);
        tv_order_confirm = (TextView) Views.find(rootView, R.id.tv_order_confirm);
        tv_order_pay = (TextView) Views.find(rootView, R.id.tv_order_pay);
        rv_goods = (RecyclerView) Views.find(rootView, R.id.rv_goods);
        ll_address = (LinearLayout) Views.find(rootView, R.id.ll_address);
        tv_name = (TextView) Views.find(rootView, R.id.tv_name);
        tv_phone = (TextView) Views.find(rootView, R.id.tv_phone);
        tv_default = (TextView) Views.find(rootView, R.id.tv_default);
        tv_addr = (TextView) Views.find(rootView, R.id.tv_addr);
        tv_money_type = (TextView) Views.find(rootView, R.id.tv_money_type);
        ll_order_add = (LinearLayout) Views.find(rootView, R.id.ll_order_add);
        ll_wuliu_add = (LinearLayout) Views.find(rootView, R.id.ll_wuliu_add);
        ll_wuliu = (LinearLayout) Views.find(rootView, R.id.ll_wuliu);
        // Must run after the views are found, since initRecycle attaches the adapter to rv_goods.
        initRecycle();

    }

    public void initRecycle() {
        // The adapter is untyped (Object items) and each bind casts back to GoodVo; initGoodView
        // is the only code here that feeds it, always with a one-element list.
        mBaseAdapter = new BaseAdapter<Object>(getBaseActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_order_good_part2, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        // Image, title, SKU text, quantity as "x" plus num, and price formatted
                        // through F.getFormatPrice are set before any order check, so the row
                        // shows even when the order isn't cached yet.
                        GoodVo orderGood = (GoodVo) item;
                        ImageDisplayUtil.displayImage(orderGood.indexImage, (ImageView) holder.getView(R.id.img_pic));
                        holder.setText(R.id.tv_title, orderGood.name);
                        holder.setText(R.id.tv_sku, orderGood.skuPropertie);
                        holder.setText(R.id.tv_num, "x" + orderGood.num);
                        holder.setText(R.id.tv_price, "￥" + F.getFormatPrice(orderGood.price));

                        TextView tv_refund = (TextView) holder.getView(R.id.tv_refund);
                        // Both after-sale views are hidden first, so a recycled row never keeps a
                        // state from an earlier bind; the checks below only turn one of them back
                        // on.
                        tv_refund.setVisibility(View.GONE);
                        TextView tv_refund_state = (TextView) holder.getView(R.id.tv_refund_state);
                        tv_refund_state.setVisibility(View.GONE);
                        tv_refund_state.setTextColor(ContextCompat.getColor(getContext(), R.color.txt_blue));
                        // Without a cached order there is no status to judge, so the row stays
                        // with both after-sale views hidden.
                        if (mGoodOrderInfoVo == null) {
                            return;
                        }
                        int status = mGoodOrderInfoVo.status;
                        int saleServiceStatus = mGoodOrderInfoVo.saleServiceStatus;
                        // A non-zero isFullScore leaves both after-sale views hidden. Otherwise
                        // saleServiceStatus 0, 3 or 4 counts as "no after-sale running": the apply
                        // button then shows only for status 2, 3 or 4 (paid, awaiting receipt,
                        // completed). Any other saleServiceStatus shows the state text instead.
                        if (mGoodOrderInfoVo.isFullScore != 0) {//无售后按钮
                            return;
                        }
                        //不在售后中 显示申请售后按钮
                        if (saleServiceStatus == 0 || saleServiceStatus == 3 || saleServiceStatus == 4) {
                            // For example status 1 (awaiting payment) with saleServiceStatus 0
                            // shows neither view, because an unpaid order can't be refunded.
                            if (status == 2 || status == 3 || status == 4) {
                                tv_refund.setVisibility(View.VISIBLE);
                            }
                        } else {//显示售后状态
                            // The label comes from the order's getSaleServiceStatus, and tapping
                            // it opens the after-sale detail below.
                            tv_refund_state.setVisibility(View.VISIBLE);
                            tv_refund_state.setText(mGoodOrderInfoVo.getSaleServiceStatus());
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        // Clicks reach here for every id registered on the holder, but only the
                        // apply button and the state text are acted on; taps on tv_delete or
                        // layout fall through.
                        if (v.getId() == R.id.tv_refund) {//申请退款
                            if (mGoodOrderInfoVo == null) {
                                return;
                            }
                            int saleServiceId = mGoodOrderInfoVo.saleServiceId;//0表示没有售后
                            // States 3 and 4 are treated as finished after-sale, so passing 0
                            // makes the apply page start a fresh request instead of reopening the
                            // old one; e.g. saleServiceId 57 with state 4 is sent as 0.
                            if (mGoodOrderInfoVo.saleServiceStatus == 4 || mGoodOrderInfoVo.saleServiceStatus == 3) {//按无售后处理，重新去申请售后订单
                                saleServiceId = 0;
                            }

                            AppPageDispatch.beginRefundGoodApplyActivity(getBaseActivity(), mId, saleServiceId);
                        } else if (v.getId() == R.id.tv_refund_state) {//详情页面
                            if (mGoodOrderInfoVo == null) {
                                return;
                            }
                            AppPageDispatch.beginRefundGoodDetailActivity(getBaseActivity(), mGoodOrderInfoVo.saleServiceId);
                        }

                    }
                });
                // Registers the child ids whose clicks are routed to onItemClick above.
                holder.setItemChildViewClickListener(R.id.tv_delete, R.id.layout, R.id.tv_refund_state, R.id.tv_refund);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first row gets the margin_top_16dp inset on all four sides; later rows drop
                // the top inset, so the gap between rows is one bottom inset rather than two.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(getResources().getDimensionPixelSize(R.dimen.margin_top_16dp), getResources().getDimensionPixelSize(R.dimen.margin_top_16dp), getResources().getDimensionPixelSize(R.dimen.margin_top_16dp), getResources().getDimensionPixelSize(R.dimen.margin_top_16dp));
                } else {
                    outRect.set(getResources().getDimensionPixelSize(R.dimen.margin_top_16dp), 0, getResources().getDimensionPixelSize(R.dimen.margin_top_16dp), getResources().getDimensionPixelSize(R.dimen.margin_top_16dp));
                }
            }
        };
        // The adapter's own item decoration is added so getItemOffsets above takes effect.
        rv_goods.setAdapter(mBaseAdapter);
        rv_goods.addItemDecoration(mBaseAdapter.getItemDecoration());
        rv_goods.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
    }

    @Override
    public void loadData() {
        // Hides buttons and logistics before the request returns, so the page never shows actions
        // for an unknown status.
        setViewGone();
        refreshData();
    }

    /**
     * Two requests are issued back to back; the countdown uses dateNow as it stands when the order
     * response arrives, so a late server time only affects later countdowns.
     */
    public void refreshData() {
        appointer.getServeDate();
        appointer.user_getGoodsOrderInfo(mId);
    }

    /**
     * A pay-success popup whose dismissal finishes the hosting activity; its click listener
     * returns false for every view.
     */
    public void showOrderGoodpayPopup() {

        BasePopupView popupView = new XPopup.Builder(getContext())
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        getBaseActivity().finish();
                    }
                }).hasShadowBg(true)
                .asCustom(new OrderGoodPaySuccessPopup(getBaseActivity(), "title", new OrderGoodPaySuccessPopup.OnPaySuccessListener() {
                    @Override
                    public boolean onClick(View v) {
                        return false;
                    }
                }));
        popupView.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 (choose payment) needs no handling here, since payment results arrive as
        // EventPayResult; request 200 (evaluation) refreshes only on RESULT_OK and tells other
        // screens the order changed.
        switch (requestCode) {
            case 100://选择支付方式
                break;
            case 200://评价
                if (resultCode == Activity.RESULT_OK) {
                    refreshData();
                    EventBusDispatch.sendMsgGoodOrderChange();
                }
                break;
        }
    }

    /**
     * 设置订单配置参数
     */
    public void setOrderPartAddData(LinearLayout parent, List<OrderPartInfoBean> list) {
        // Clearing first keeps repeated refreshes from stacking duplicate rows; a null or empty
        // list leaves the container empty.
        parent.removeAllViews();
        if (list == null || list.size() == 0) {//空list
            return;
        }
        // Each bean becomes one inflated row; the right-hand action text and its listener show
        // only when isShowRight is set, for example the "copy" action on order and tracking
        // numbers.
        for (OrderPartInfoBean bean : list) {
            View view = View.inflate(getBaseActivity(), R.layout.item_order_info_part, null);
            TextView tv_name = (TextView) Views.find(view, R.id.tv_name);
            TextView tv_content = (TextView) Views.find(view, R.id.tv_content);
            TextView tv_see = (TextView) Views.find(view, R.id.tv_see);
            tv_name.setText(bean.title);
            tv_content.setText(bean.content);
            if (bean.isShowRight) {
                tv_see.setVisibility(View.VISIBLE);
                tv_see.setText(bean.operateArg);
                tv_see.setOnClickListener(bean.listener);
            } else {
                tv_see.setVisibility(View.GONE);
            }
            parent.addView(view);
        }

    }

    /**
     * Fills both info containers with fixed sample rows through the same setOrderPartAddData path
     * the real data uses.
     */
    public void loadTestData() {
        List<OrderPartInfoBean> list = new ArrayList<>();
        list.add(new OrderPartInfoBean("商品合计：", "￥197.90"));
        list.add(new OrderPartInfoBean("积分抵扣：", "￥10.90"));
        final String orderNo = "11977240";
        list.add(new OrderPartInfoBean("订单编号：", orderNo, "复制", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengMainUtil.copyClipboard(getBaseActivity(), orderNo);
            }
        }));
        list.add(new OrderPartInfoBean("提交时间：", "2020-08-17 16:00"));
        list.add(new OrderPartInfoBean("支付方式：", "在线支付/微信支付"));
        list.add(new OrderPartInfoBean("实付金额：", "￥180.00"));
        list.add(new OrderPartInfoBean("付款时间：", "2020-08-17 16:01"));
        setOrderPartAddData(ll_order_add, list);

        List<OrderPartInfoBean> list2 = new ArrayList<>();
        list2.add(new OrderPartInfoBean("快递公司：", "韵达快递"));
        list2.add(new OrderPartInfoBean("快递单号：", "32105625154879 ", "复制", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengMainUtil.copyClipboard(getBaseActivity(), "32105625154879");
            }
        }));
        setOrderPartAddData(ll_wuliu_add, list2);
    }

    /**
     * 隐藏物流信息和底部按钮
     */
    public void setViewGone() {
        // Resets every status-dependent view so respGoodOrderInfo can switch on only what the
        // current status needs; without it, buttons from an earlier status would stay visible
        // after a refresh.
        ll_wuliu.setVisibility(View.GONE);
        rl_bottom.setVisibility(View.GONE);
        ll_btn_status.setVisibility(View.GONE);//底部按钮区域：默认不显示
        tv_order_del.setVisibility(View.GONE);
        tv_order_cancle.setVisibility(View.GONE);
        tv_order_evaluate.setVisibility(View.GONE);
        tv_order_confirm.setVisibility(View.GONE);
        tv_order_pay.setVisibility(View.GONE);
    }

    /**
     * A null result is ignored and the previous view state stays. tv_order_info is hidden here and
     * only statuses 1, 6 and 7 bring it back.
     */
    public void respGoodOrderInfo(GoodOrderInfoVo result) {
        if (result == null) return;
        mGoodOrderInfoVo = result;

        tv_order_status.setText(result.getStatus());
        tv_order_info.setVisibility(View.GONE);
        tv_name.setText(result.nickname);
        tv_phone.setText(result.phone);
        tv_addr.setText(result.province + result.city + result.district + result.address);

        setViewGone();
        // Stops any countdown from an earlier response before redrawing, so an old timer can't
        // overwrite tv_order_info while the new status is shown.
        cancelTimeCount();
        initGoodView(result);
        int status = result.status;
        // Awaiting payment: the deadline is createTime plus 24 hours. If dateNow is 18.5 hours
        // after createTime, setTimeLeft gets 5.5 h = 19,800,000 ms and the first text is
        // "还剩5小时30分".
        if (status == 1) {
            Date dateNow = DateUtil.str2Date(result.createTime, "yyyy-MM-dd HH:mm:ss");
            Calendar ca = Calendar.getInstance();
            ca.setTime(dateNow);
            ca.add(Calendar.HOUR_OF_DAY, 24);
            Date endD = ca.getTime();
            setTimeLeft(endD);//开始倒计时

            rl_bottom.setVisibility(View.VISIBLE);
            ll_btn_status.setVisibility(View.VISIBLE);
            tv_order_info.setVisibility(View.VISIBLE);
            tv_order_pay.setVisibility(View.VISIBLE);
            tv_order_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the cached order at tap time, so the dialog shows the price from the
                    // latest response.
                    showPayTypeDialog(mId, mGoodOrderInfoVo.actualPayPrice);
                }
            });
            tv_order_cancle.setVisibility(View.VISIBLE);
            tv_order_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling needs a confirm in the popup; only onConfirm sends the request.
                    new XPopup.Builder(getBaseActivity())
                            .asConfirm("", "确认取消订单!",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            appointer.user_cancelGoodsOrder(mId);
                                        }
                                    })
                            .show();
                }
            });

        } else if (status == 2) {
        } else if (status == 3) {
            // Awaiting receipt: only the confirm-receipt button, also behind a confirm popup.
            rl_bottom.setVisibility(View.VISIBLE);
            ll_btn_status.setVisibility(View.VISIBLE);

            tv_order_confirm.setVisibility(View.VISIBLE);
            tv_order_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new XPopup.Builder(getBaseActivity())
                            .asConfirm("", "确定已收到货了吗？",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            appointer.user_doConfirmGoodsOrder(mId);
                                        }
                                    })
                            .show();
                }
            });
        } else if (status == 4) {
            rl_bottom.setVisibility(View.VISIBLE);
            ll_btn_status.setVisibility(View.VISIBLE);

            // Completed: opens the evaluation page with request code 200, which onActivityResult
            // uses to refresh.
            tv_order_evaluate.setVisibility(View.VISIBLE);
            tv_order_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPageDispatch.beginEvaluateGoodActivity(OrderGoodDetailFragment.this, mId, 200);
                }
            });
        } else if (status == 7) {
            // Refund succeeded (7) and cancelled (6) both show a fixed status note and a delete
            // button; deleting sends the request without a confirm popup.
            rl_bottom.setVisibility(View.VISIBLE);
            ll_btn_status.setVisibility(View.VISIBLE);
            tv_order_info.setVisibility(View.VISIBLE);
            tv_order_info.setText("退款成功");
            rl_bottom.setVisibility(View.VISIBLE);
            tv_order_del.setVisibility(View.VISIBLE);
            tv_order_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appointer.user_deleteGoodsOrder(mId);
                }
            });
        } else if (status == 6) {
            rl_bottom.setVisibility(View.VISIBLE);
            ll_btn_status.setVisibility(View.VISIBLE);
            tv_order_info.setVisibility(View.VISIBLE);
            tv_order_info.setText("已取消");
            rl_bottom.setVisibility(View.VISIBLE);
            tv_order_del.setVisibility(View.VISIBLE);
            tv_order_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appointer.user_deleteGoodsOrder(mId);
                }
            });
        }
    }

    /**
     * Builds a single GoodVo from the order's own fields, so the list always shows exactly one
     * row, then fills the info rows for the status. The money label reads "应付金额" (amount due) for
     * statuses 1 and 6, where nothing was paid, and "实付金额" (amount paid) otherwise.
     */
    public void initGoodView(final GoodOrderInfoVo result) {
        tv_real_money.setText(F.getFormatPrice(result.actualPayPrice));//实付金额
        tv_money_type.setText((result.status == 1 || result.status == 6) ? "应付金额：" : "实付金额：");
        List<GoodVo> data = new ArrayList<>();
        GoodVo orderGood = new GoodVo();
        orderGood.indexImage = result.indexImage;
        orderGood.name = result.name;
        // SKU text is derived from goodsSkuJson through a new GoodOrderCreateBean each time.
        orderGood.skuPropertie = new GoodOrderCreateBean().getSkuPropStr(result.goodsSkuJson);
        orderGood.num = result.buyCnt;
        orderGood.price = result.singlePrice;
        data.add(orderGood);
        mBaseAdapter.setData(data);
        //待付款1 已付款2 待收货3 已完成4 已取消6 退款成功7
        int status = result.status;
        // Unpaid orders list only total, points deduction, order number and submit time, because
        // payment fields don't exist yet.
        if (status == 1) {
            List<OrderPartInfoBean> list = new ArrayList<>();
            list.add(new OrderPartInfoBean("商品合计：", "￥" + F.getFormatPrice(result.originPrice)));
            list.add(new OrderPartInfoBean("积分抵扣：", "￥" + F.getFormatPrice(result.deductFee)));
            list.add(new OrderPartInfoBean("订单编号：", result.orderNo, "复制", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengMainUtil.copyClipboard(getBaseActivity(), result.orderNo);
                }
            }));
            list.add(new OrderPartInfoBean("提交时间：", result.createTime));
            setOrderPartAddData(ll_order_add, list);
        } else if (status == 2) {
            List<OrderPartInfoBean> list = new ArrayList<>();
            list.add(new OrderPartInfoBean("商品合计：", "￥" + F.getFormatPrice(result.originPrice)));
            list.add(new OrderPartInfoBean("积分抵扣：", "￥" + F.getFormatPrice(result.deductFee)));
            list.add(new OrderPartInfoBean("订单编号：", result.orderNo, "复制", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengMainUtil.copyClipboard(getBaseActivity(), result.orderNo);
                }
            }));
            list.add(new OrderPartInfoBean("提交时间：", result.createTime));
            list.add(new OrderPartInfoBean("支付方式：", "在线支付/" + result.getPayWay()));
            list.add(new OrderPartInfoBean("实付金额：", "￥" + F.getFormatPrice(result.actualPayPrice)));
            list.add(new OrderPartInfoBean("付款时间：", result.payTime));
            setOrderPartAddData(ll_order_add, list);
        } else if (status == 3 || status == 4 || status == 5 || status == 7) {
            List<OrderPartInfoBean> list = new ArrayList<>();
            list.add(new OrderPartInfoBean("商品合计：", "￥" + F.getFormatPrice(result.originPrice)));
            list.add(new OrderPartInfoBean("积分抵扣：", "￥" + F.getFormatPrice(result.deductFee)));
            list.add(new OrderPartInfoBean("订单编号：", result.orderNo, "复制", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengMainUtil.copyClipboard(getBaseActivity(), result.orderNo);
                }
            }));
            list.add(new OrderPartInfoBean("提交时间：", result.createTime));
            list.add(new OrderPartInfoBean("支付方式：", "在线支付/" + result.getPayWay()));
            list.add(new OrderPartInfoBean("实付金额：", "￥" + F.getFormatPrice(result.actualPayPrice)));
            list.add(new OrderPartInfoBean("付款时间：", result.payTime));
            setOrderPartAddData(ll_order_add, list);

            // With no courier company the logistics block stays hidden, since setViewGone already
            // hid ll_wuliu and the method returns before showing it.
            if (TextUtils.isEmpty(result.postCompany)) return;

            ll_wuliu.setVisibility(View.VISIBLE);
            List<OrderPartInfoBean> list2 = new ArrayList<>();
            list2.add(new OrderPartInfoBean("快递公司：", result.postCompany));
            list2.add(new OrderPartInfoBean("快递单号：", result.postNumber, "复制", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengMainUtil.copyClipboard(getBaseActivity(), result.postNumber);
                }
            }));
            setOrderPartAddData(ll_wuliu_add, list2);
        } else if (status == 6) {
            List<OrderPartInfoBean> list = new ArrayList<>();
            list.add(new OrderPartInfoBean("商品合计：", "￥" + F.getFormatPrice(result.originPrice)));
            list.add(new OrderPartInfoBean("积分抵扣：", "￥" + F.getFormatPrice(result.deductFee)));
            list.add(new OrderPartInfoBean("订单编号：", result.orderNo, "复制", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengMainUtil.copyClipboard(getBaseActivity(), result.orderNo);
                }
            }));
            list.add(new OrderPartInfoBean("提交时间：", result.createTime));
            setOrderPartAddData(ll_order_add, list);
        }
    }

    /**
     * 当前时间，以服务器时间为准
     */
    private Date dateNow = new Date();

    /**
     * At most one countdown runs; cancelTimeCount stops it on each new response and when the view
     * is destroyed.
     */
    private TimeCount mTimeCount;

    private void cancelTimeCount() {
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Stopping the timer before the view goes away keeps onTick from writing to tv_order_info
        // after the view is destroyed.
        cancelTimeCount();
        super.onDestroyView();
    }

    /**
     * Returns false and shows the cancelled text when the deadline is at or before dateNow;
     * otherwise replaces any running timer with one that ticks every 60 s and returns true.
     */
    public boolean setTimeLeft(Date dEnd) {
        LogUtil.I("ServeDate", "setTimeLeft");

        if (dEnd.getTime() <= dateNow.getTime()) {//结束时间比当前时间小，无效
            tv_order_info.setText("订单已取消");
            return false;
        }
        long timeLen = dEnd.getTime() - dateNow.getTime();
        cancelTimeCount();
        mTimeCount = new TimeCount(timeLen, 60000L);//分钟
        mTimeCount.start();
        return true;
    }

    /**
     * The constructor renders the full remaining time at once, onTick re-renders each minute, and
     * onFinish shows the cancelled text.
     */
    public class TimeCount extends CountDownTimer {//倒计时

        private long day = 0;
        private long hour = 0;
        private long minute = 0;
        private long second = 0;


        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Shows the remaining time immediately, so the text is correct before the first tick.
            computeSecond(millisInFuture / 1000);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tv_order_info.setText("订单已取消");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Remaining millis become whole seconds, so seconds under a minute are dropped, e.g.
            // 59,000 ms shows "还剩0分".
            computeSecond((int) (millisUntilFinished / 1000));
        }

        /**
         * 根据剩余秒数显示剩余时间
         */
        public void computeSecond(long atime) {
            // Fields are reset on every call so a shorter remaining time never keeps the day or
            // hour of an earlier one.
            day = 0;
            hour = 0;
            minute = 0;
            second = atime;

            // Splits seconds into day, hour, minute: 93,784 s gives 1,563 min and 4 s, then 26 h
            // and 3 min, then 1 day and 2 h, shown as "还剩1天2小时3分". Days are split off only when
            // hours exceed 24.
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

            // Seconds are never shown; the text drops days, then hours, when they are zero.
            if (day > 0) {
                String ff = "还剩" + day + "天" + hour + "小时" + minute + "分";
                tv_order_info.setText(ff);
            } else if (hour > 0) {
                String ff = "还剩" + hour + "小时" + minute + "分";
                tv_order_info.setText(ff);
            } else {
                String ff = "还剩" + minute + "分";
                tv_order_info.setText(ff);
            }
        }
    }

    public void respServeDate(String result) {
        // An empty response keeps the previous dateNow; otherwise the string is parsed by
        // DateUtil.StrToDate2.
        if (TextUtils.isEmpty(result)) return;

        LogUtil.I("ServeDate", "respServeDate:" + result);
        dateNow = DateUtil.StrToDate2(result);
    }

    /**
     * Shows the pay-type sheet with the price filled in its onShow callback; Alipay sends pay type
     * 2 and WeChat pay type 1 to the payment page with request code 100, and other views do
     * nothing.
     */
    public void showPayTypeDialog(int id, String actualPrice) {
        final int goodsOrderId = id;
        PayTypeBottomDialog dialog = new PayTypeBottomDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_price = (TextView) Views.find((Dialog) dialog, R.id.tv_price);
                tv_price.setText(" ￥" + F.getFormatPrice(actualPrice) + "");
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int position) {
                if (v.getId() == R.id.ll_ali) {//支付宝
                    AppPageDispatch.beginPayTypeActivity(OrderGoodDetailFragment.this, PayTypeBean.getGoodOrder(goodsOrderId, 2), 100);
                } else if (v.getId() == R.id.ll_wx) {
                    AppPageDispatch.beginPayTypeActivity(OrderGoodDetailFragment.this, PayTypeBean.getGoodOrder(goodsOrderId, 1), 100);
                }
            }
        });
    }

    /**
     * After cancelling the page closes, so other screens are told first that the order changed.
     */
    public void respCancelOrder() {
        EventBusDispatch.sendMsgGoodOrderChange();
        getBaseActivity().finish();
    }

    public void respDeleteOrder() {
        EventBusDispatch.sendMsgGoodOrderChange();
        getBaseActivity().finish();
    }


    /**
     * Confirming receipt keeps the page open and reloads it to show the new status.
     */
    public void respConfirmGoodsOrder() {
        EventBusDispatch.sendMsgGoodOrderChange();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventGoodOrderChange event) {
        // Only a "refresh" type reloads; other types of this event are ignored.
        if (event.getType().equals("refresh")) {
            refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayResult event) {
        // Only successful payments whose object parses through DateUtil.isInteger to 3 reload this
        // order and rebroadcast the change.
        if (event.getType().equals("Success")) {
            int orderType = DateUtil.isInteger(event.getObject().toString());
            if (orderType == 3) {
                refreshData();
                EventBusDispatch.sendMsgGoodOrderChange();
            }
        }
    }

}
