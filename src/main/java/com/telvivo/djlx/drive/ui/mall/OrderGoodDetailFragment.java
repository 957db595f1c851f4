/*
 * Shows one goods order: its status, contact and address, line items, a summary of amounts, order
 * number and times, optional shipping rows, and action buttons chosen by the numeric order status.
 * loadData hides all action views and calls refreshData, which asks the appointer for the server
 * time and for the order with id mId. respGoodOrderInfo stores the order, rebuilds the list and
 * summary through initGoodView, then shows the buttons for that status. Outcomes of actions are
 * announced through EventBusDispatch, and incoming order-change and pay-success events call
 * refreshData again.
 */
package com.telvivo.djlx.drive.ui.mall;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.AddressVO;
import com.telvivo.djlx.drive.model.bean.GoodOrderCreateBean;
import com.telvivo.djlx.drive.model.bean.GoodOrderInfoVo;
import com.telvivo.djlx.drive.model.bean.OrderInfoVo;
import com.telvivo.djlx.drive.model.bean.OrderPartInfoBean;
import com.telvivo.djlx.drive.model.bean.PayTypeBean;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.event.EventGoodOrderChange;
import com.telvivo.djlx.drive.model.event.EventPayResult;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.OrderGoodPaySuccessPopup;
import com.telvivo.djlx.drive.ui.dialog.PayTypeBottomDialog;
import com.telvivo.djlx.drive.ui.dialog.SelectRefundGoodsPopup;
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
 * The host activity supplies the order id through its intent. Shared state is the loaded order in
 * mGoodOrderInfoVo, the reference time in dateNow and the running countdown in mTimeCount.
 */
public class OrderGoodDetailFragment extends DriveBaseFragment {


    /**
     * Issues every server request made here. It receives this fragment at construction and is
     * released in onDestroy.
     */
    private OrderGoodDetailAppointer appointer = new OrderGoodDetailAppointer(this);
    private TextView tv_order_status;
    private TextView tv_order_info;
    private View rl_bottom;
    private View ll_btn_status;
    private TextView tv_real_money;
    private TextView tv_order_del;
    private TextView tv_order_cancle;
    private TextView tv_order_evaluate;
    private TextView tv_order_confirm;
    private TextView tv_order_pay;
    private TextView tv_order_refund;

    private RecyclerView rv_goods;
    private BaseAdapter mBaseAdapter;
    private LinearLayout ll_address;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_default;
    private TextView tv_addr;
    private TextView tv_money_type;
    private LinearLayout ll_order_add;
    private LinearLayout ll_wuliu_add;
    private LinearLayout ll_wuliu;
    private AddressVO mAddressVO;

    public static OrderGoodDetailFragment newInstance() {
        OrderGoodDetailFragment mFrgament = new OrderGoodDetailFragment();
        return mFrgament;
    }

    /**
     * Order id used by every load, cancel, confirm, delete, pay and evaluate call.
     */
    private int mId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the host activity's intent rather than fragment arguments, so newInstance
        // takes no parameters. The extra must be set before this fragment is created; it is 0 when
        // absent.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
        // Cancelling the countdown keeps onTick from writing to tv_order_info after the fragment
        // is destroyed.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is handed to the base class in the container argument. attachToRoot
        // is false, so the real container only supplies layout params.
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_good_order_detail, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        tv_order_status = Views.find(rootView, R.id.tv_order_status);
        tv_order_info = Views.find(rootView, R.id.tv_order_info);
        rl_bottom = Views.find(rootView, R.id.rl_bottom);
        ll_btn_status = Views.find(rootView, R.id.ll_btn_status);
        tv_real_money = Views.find(rootView, R.id.tv_real_money);
        tv_order_del = Views.find(rootView, R.id.tv_order_del);
        tv_order_cancle = Views.find(rootView, R.id.tv_order_cancle);
        tv_order_evaluate = Views.find(rootView, R.id.tv_order_evaluate);
        tv_order_confirm = Views.find(rootView, R.id.tv_order_confirm);
        tv_order_pay = Views.find(rootView, R.id.tv_order_pay);
        tv_order_refund = Views.find(rootView, R.id.tv_order_refund);
        rv_goods = Views.find(rootView, R.id.rv_goods);
        ll_address = Views.find(rootView, R.id.ll_address);
        tv_name = Views.find(rootView, R.id.tv_name);
        tv_phone = Views.find(rootView, R.id.tv_phone);
        tv_default = Views.find(rootView, R.id.tv_default);
        tv_addr = Views.find(rootView, R.id.tv_addr);
        tv_money_type = Views.find(rootView, R.id.tv_money_type);
        ll_order_add = Views.find(rootView, R.id.ll_order_add);
        ll_wuliu_add = Views.find(rootView, R.id.ll_wuliu_add);
        ll_wuliu = Views.find(rootView, R.id.ll_wuliu);

        // Must run after rv_goods is found above, since initRecycle uses it.
        initRecycle();
    }

    /**
     * Each row shows image, name, sku text, quantity and price. The after-sale status label
     * appears only once an order is loaded, and only when the item's isFullScore is 0 and its
     * isSaleService is 1.
     */
    public void initRecycle() {
        mBaseAdapter = new BaseAdapter<OrderInfoVo>(getBaseActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_order_good_part2_white_bg, parent, false),
                        new BaseViewHolder.Callbacks2<OrderInfoVo>() {
                            @Override
                            public void bind(BaseViewHolder holder, final OrderInfoVo item) {
                                ImageView imageView = holder.getView(R.id.img_pic);
                                ImageDisplayUtil.displayImage(item.indexImage, imageView);
                                holder.setText(R.id.tv_title, item.name);
                                holder.setText(R.id.tv_sku, new GoodOrderCreateBean().getSkuPropStr(item.goodsSkuJson));
                                holder.setText(R.id.tv_num, "x" + item.buyCnt);
                                holder.setText(R.id.tv_price, "￥" + F.getFormatPrice(item.actualPrice));

                                ((TextView) holder.getView(R.id.tv_refund)).setVisibility(View.GONE);

                                TextView tv_refund_state = (TextView) holder.getView(R.id.tv_refund_state);
                                tv_refund_state.setVisibility(View.GONE);

                                // respGoodOrderInfo assigns mGoodOrderInfoVo before initGoodView
                                // hands the list to the adapter, so normal binds see it. This
                                // check covers any bind that happens before that.
                                if (mGoodOrderInfoVo == null) {
                                    return;
                                }
                                int status = mGoodOrderInfoVo.status;
                                int saleServiceStatus = item.saleServiceStatus;
                                int isSaleService = item.isSaleService;
                                if (item.isFullScore == 0) {
                                    if (isSaleService == 1) {//可以进行售后 退款
                                        tv_refund_state.setVisibility(View.VISIBLE);
                                        tv_refund_state.setText(item.getSaleServiceStatus());
                                    }
                                }
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View v, int position) {
                                final OrderInfoVo data = getData(position);
                                if (v.getId() == R.id.tv_refund) {
                                    int saleServiceId = data.saleServiceId;
                                    if (data.saleServiceStatus == 4) {
                                    } else if (data.saleServiceStatus == 0) {
                                    }
                                } else if (v.getId() == R.id.tv_refund_state) {
                                    if (mGoodOrderInfoVo == null) {
                                        return;
                                    }
                                    // Opens the refund detail using the order-level saleServiceId,
                                    // not the row's own saleServiceId.
                                    AppPageDispatch.beginRefundGoodDetailActivity(getBaseActivity(), mGoodOrderInfoVo.saleServiceId);
                                } else {
                                    // Reached for tv_delete and the row layout, the other
                                    // registered child views. It opens the goods detail for the
                                    // row's goodsId.
                                    AppPageDispatch.beginGoodDetailActivity(getBaseActivity(), data.goodsId);
                                }
                            }
                        });

                // Only these child ids route clicks to onItemClick above.
                holder.setItemChildViewClickListener(R.id.tv_delete, R.id.layout, R.id.tv_refund_state, R.id.tv_refund);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                int dp = getResources().getDimensionPixelSize(R.dimen.padding_top_12dp);
                // The first row gets no top gap and each later row gets a padding_top_12dp gap
                // above it. Rows are spaced apart without leaving a gap at the top of the list.
                if (childAdapterPosition == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, dp, 0, 0);
                }
            }
        };
        rv_goods.setAdapter(mBaseAdapter);
        rv_goods.addItemDecoration(mBaseAdapter.getItemDecoration());
        rv_goods.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
    }

    @Override
    public void loadData() {
        // Hides every status-dependent view first, so no default layout buttons show before the
        // order arrives.
        setViewGone();
        refreshData();
    }

    public void refreshData() {
        // Server time is requested alongside the order so setTimeLeft can measure the unpaid
        // deadline against it. If the time has not arrived yet, dateNow still holds the device
        // time.
        appointer.getServeDate();
        appointer.user_getGoodsOrderInfo(mId);
    }


    /**
     * Shows a pay-success popup, and dismissing it in any way finishes the host activity. Its
     * click listener matches no ids and returns false.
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

                        switch (v.getId()) {
                        }
                        return false;
                    }
                }))
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used in showPayTypeDialog; payment outcomes are acted on in the
        // EventPayResult subscriber instead. 200 comes from the evaluate button, and a successful
        // result reloads this order and broadcasts the change.
        if (requestCode == 100) {//支付
        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                refreshData();
                EventBusDispatch.sendMsgGoodOrderChange();
            }
        }
    }

    /**
     * Builds one inflated row per bean, showing its title and content. When isShowRight is set,
     * the side action shows operateArg and runs the bean's listener. Old rows are removed first so
     * repeated refreshes do not stack duplicates, and a null or empty list leaves the layout
     * empty.
     */
    public void setOrderPartAddData(LinearLayout addLayout, List<OrderPartInfoBean> addData) {
        addLayout.removeAllViews();
        if (addData == null || addData.size() == 0) {
            return;
        }
        for (OrderPartInfoBean orderInfoPart : addData) {
            View orderPart = View.inflate(getBaseActivity(), R.layout.item_order_info_part, null);
            TextView tv_name = (TextView) Views.find(orderPart, R.id.tv_name);
            TextView tv_content = (TextView) Views.find(orderPart, R.id.tv_content);
            TextView tv_see = (TextView) Views.find(orderPart, R.id.tv_see);
            tv_name.setText(orderInfoPart.title);
            tv_content.setText(orderInfoPart.content);
            if (orderInfoPart.isShowRight)//是否显示复制
            {
                tv_see.setVisibility(View.VISIBLE);
                tv_see.setText(orderInfoPart.operateArg);
                tv_see.setOnClickListener(orderInfoPart.listener);
            } else {
                tv_see.setVisibility(View.GONE);
            }
            addLayout.addView(orderPart);
        }
    }


    /**
     * Fills both summary sections with fixed sample rows through the same row builder. It does not
     * touch the adapter, the buttons, or the visibility of the shipping block.
     */
    public void loadTestData() {
        List<OrderPartInfoBean> data1 = new ArrayList<>();
        data1.add(new OrderPartInfoBean("商品合计：", "￥197.90"));
        data1.add(new OrderPartInfoBean("积分抵扣：", "￥10.90"));
        data1.add(new OrderPartInfoBean("订单编号：", "11977240", "复制", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengMainUtil.copyClipboard(getBaseActivity(), "11977240");
            }
        }));
        data1.add(new OrderPartInfoBean("提交时间：", "2020-08-17 16:00"));
        data1.add(new OrderPartInfoBean("支付方式：", "在线支付/微信支付"));
        data1.add(new OrderPartInfoBean("实付金额：", "￥180.00"));
        data1.add(new OrderPartInfoBean("付款时间：", "2020-08-17 16:01"));
        setOrderPartAddData(ll_order_add, data1);

        List<OrderPartInfoBean> data2 = new ArrayList<>();
        data2.add(new OrderPartInfoBean("快递公司：", "韵达快递"));
        data2.add(new OrderPartInfoBean("快递单号：", "32105625154879 ", "复制", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengMainUtil.copyClipboard(getBaseActivity(), "32105625154879");
            }
        }));
        setOrderPartAddData(ll_wuliu_add, data2);
    }


    /**
     * Resets the shipping block, the bottom bar and all six action buttons to gone.
     * respGoodOrderInfo calls it before each status pass so buttons from an earlier status do not
     * remain after a refresh.
     */
    public void setViewGone() {
        ll_wuliu.setVisibility(View.GONE);
        rl_bottom.setVisibility(View.GONE);
        ll_btn_status.setVisibility(View.GONE);
        tv_order_del.setVisibility(View.GONE);
        tv_order_cancle.setVisibility(View.GONE);
        tv_order_evaluate.setVisibility(View.GONE);
        tv_order_confirm.setVisibility(View.GONE);
        tv_order_pay.setVisibility(View.GONE);
        tv_order_refund.setVisibility(View.GONE);
    }

    private GoodOrderInfoVo mGoodOrderInfoVo;

    /**
     * A null result leaves the screen as it was. Otherwise the status text and address are set,
     * buttons are reset, any countdown is cancelled, and the list and summary are rebuilt. The bar
     * and buttons for the status are then shown; statuses other than 1, 2, 3, 4, 6 and 7 leave the
     * bar hidden.
     */
    public void respGoodOrderInfo(final GoodOrderInfoVo result) {
        if (result == null) {
            return;
        }
        // Stored before initGoodView so adapter binds and later click handlers read this order.
        mGoodOrderInfoVo = result;
        tv_order_status.setText(result.getStatus());
        tv_order_info.setVisibility(View.GONE);

        tv_name.setText(result.nickname);
        tv_phone.setText(result.phone);
        // The address parts are joined with no separator.
        tv_addr.setText(result.province + result.city + result.district + result.address);

        setViewGone();
        // Cancelled before the status 1 branch may start a new timer, so repeated refreshes never
        // leave two timers writing to tv_order_info.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        initGoodView(result);

        int status = result.status;
        int isFullScore = result.isFullScore;
        if (status == 1) {//未支付
            // The payment deadline is 24 hours after createTime. Example: an order created at
            // 10:00:00, with dateNow at 09:00:00 the next day, has its deadline at 10:00:00. That
            // leaves 3,600,000 ms, and the label starts at 1 hour 0 minutes.
            Date date = DateUtil.str2Date(result.createTime, "yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.HOUR_OF_DAY, 24);
            setTimeLeft(cal.getTime());

            rl_bottom.setVisibility(View.VISIBLE);
            ll_btn_status.setVisibility(View.VISIBLE);
            tv_order_info.setVisibility(View.VISIBLE);
            tv_order_pay.setVisibility(View.VISIBLE);
            tv_order_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mGoodOrderInfoVo at click time, so the pay order number and price from
                    // the latest refresh are used.
                    showPayTypeDialog(mId, mGoodOrderInfoVo.toPayOrderNo, mGoodOrderInfoVo.actualPrice);
                }
            });
            tv_order_cancle.setVisibility(View.VISIBLE);
            tv_order_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new XPopup.Builder(getBaseActivity())
                            .asConfirm("", "确认取消订单!",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // Sent only after the user confirms the popup.
                                            appointer.user_cancelGoodsOrder(mId);
                                        }
                                    })
                            .show();
                }
            });

        } else if (status == 2) {//待发货
            // Status 2 shows the bar and refund button only when isFullScore is 0; otherwise the
            // bar stays hidden.
            if (isFullScore == 0) {
                rl_bottom.setVisibility(View.VISIBLE);
                ll_btn_status.setVisibility(View.VISIBLE);
                tv_order_refund.setVisibility(View.VISIBLE);
                tv_order_refund.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refundApply();
                    }
                });
            }
        } else if (status == 3) {//已发货

            // For status 3 the bar and the confirm-receipt button always show. Refund depends on
            // isFullScore, as for status 2.
            rl_bottom.setVisibility(View.VISIBLE);
            ll_btn_status.setVisibility(View.VISIBLE);

            if (isFullScore == 0) {
                tv_order_refund.setVisibility(View.VISIBLE);
                tv_order_refund.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refundApply();
                    }
                });
            }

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
        } else if (status == 4) {//已完成
            rl_bottom.setVisibility(View.VISIBLE);
            ll_btn_status.setVisibility(View.VISIBLE);
            tv_order_evaluate.setVisibility(View.VISIBLE);
            tv_order_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 200 makes onActivityResult reload the order after a successful
                    // evaluation.
                    AppPageDispatch.beginEvaluateGoodActivity(OrderGoodDetailFragment.this, mId, 200);
                }
            });
        } else if (status == 6) {//已取消 订单无效
            // Statuses 6 and 7 share this layout: a fixed label in tv_order_info and a delete
            // button, with no countdown.
            rl_bottom.setVisibility(View.VISIBLE);
            ll_btn_status.setVisibility(View.VISIBLE);
            tv_order_info.setVisibility(View.VISIBLE);
            tv_order_info.setText("已取消");

            rl_bottom.setVisibility(View.VISIBLE);
            tv_order_del.setVisibility(View.VISIBLE);
            tv_order_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes without a confirm popup, unlike cancel and confirm receipt.
                    appointer.user_deleteGoodsOrder(mId);
                }
            });
        } else if (status == 7) {//售后通过 已退款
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
        }
    }

    /**
     * If any item has saleServiceStatus 1, the user is asked to wait and no popup opens. Otherwise
     * a popup lets the user pick items, and its callback's first argument, a list of OrderInfoVo,
     * is mapped to goodsOrderListId values. Example: picking items with ids 11 and 12 opens the
     * refund apply screen with mId and [11, 12].
     */
    public void refundApply() {
        if (mGoodOrderInfoVo == null) {
            return;
        }
        boolean res = false;
        for (OrderInfoVo orderInfoVo : mGoodOrderInfoVo.orderInfoList) {
            if (orderInfoVo.saleServiceStatus == 1) {
                res = true;
                break;
            }
        }
        if (res) {
            showToast("请等待商家处理退款中的订单!");
        } else {
            new XPopup.Builder(getBaseActivity())
                    .hasShadowBg(true)
                    .asCustom(new SelectRefundGoodsPopup(getBaseActivity(), mGoodOrderInfoVo.orderInfoList, new OnResponseCallback() {
                        @Override
                        public void onResponse(Object... args) {
                            List<OrderInfoVo> list = (List<OrderInfoVo>) args[0];
                            ArrayList<Integer> ids = new ArrayList<>();
                            for (OrderInfoVo orderInfoVo : list) {
                                ids.add(orderInfoVo.goodsOrderListId);
                            }
                            AppPageDispatch.beginRefundGoodApplyActivity(getBaseActivity(), mId, ids);
                        }
                    }))
                    .show();
        }

    }

    /**
     * Sets the amount, its label and the list rows, then the summary rows for the status. Statuses
     * 1 and 6 get four rows: total, deduction, order number with copy action, and submit time.
     * Statuses 2, 3, 4, 5 and 7 add pay way, paid amount and pay time. Any other status leaves
     * ll_order_add unchanged.
     */
    public void initGoodView(final GoodOrderInfoVo result) {
        tv_real_money.setText(F.getFormatPrice(result.actualPrice));
        // Statuses 1 and 6 label the amount as payable; all other statuses label it as paid.
        tv_money_type.setText((result.status == 1 || result.status == 6) ? "应付金额：" : "实付金额：");

        mBaseAdapter.setData(result.orderInfoList);


        int status = result.status;
        if (status == 1) {
            List<OrderPartInfoBean> data1 = new ArrayList<>();
            data1.add(new OrderPartInfoBean("商品合计：", "￥" + F.getFormatPrice(result.originPrice)));
            data1.add(new OrderPartInfoBean("积分抵扣：", "￥" + F.getFormatPrice(result.deductFee)));
            data1.add(new OrderPartInfoBean("订单编号：", result.orderNo, "复制", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UmengMainUtil.copyClipboard(getBaseActivity(), result.orderNo);
                }
            }));
            data1.add(new OrderPartInfoBean("提交时间：", result.createTime));
            setOrderPartAddData(ll_order_add, data1);
        } else if (status == 2) {
            List<OrderPartInfoBean> data1 = new ArrayList<>();
            data1.add(new OrderPartInfoBean("商品合计：", "￥" + F.getFormatPrice(result.originPrice)));
            data1.add(new OrderPartInfoBean("积分抵扣：", "￥" + F.getFormatPrice(result.deductFee)));
            data1.add(new OrderPartInfoBean("订单编号：", result.orderNo, "复制", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UmengMainUtil.copyClipboard(getBaseActivity(), result.orderNo);
                }
            }));
            data1.add(new OrderPartInfoBean("提交时间：", result.createTime));
            data1.add(new OrderPartInfoBean("支付方式：", "在线支付/" + result.getPayWay()));
            data1.add(new OrderPartInfoBean("实付金额：", "￥" + F.getFormatPrice(result.actualPrice)));
            data1.add(new OrderPartInfoBean("付款时间：", result.payTime));
            setOrderPartAddData(ll_order_add, data1);
        } else if (status == 6) {//已取消
            List<OrderPartInfoBean> data1 = new ArrayList<>();
            data1.add(new OrderPartInfoBean("商品合计：", "￥" + F.getFormatPrice(result.originPrice)));
            data1.add(new OrderPartInfoBean("积分抵扣：", "￥" + F.getFormatPrice(result.deductFee)));
            data1.add(new OrderPartInfoBean("订单编号：", result.orderNo, "复制", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UmengMainUtil.copyClipboard(getBaseActivity(), result.orderNo);
                }
            }));
            data1.add(new OrderPartInfoBean("提交时间：", result.createTime));
            setOrderPartAddData(ll_order_add, data1);
        } else if (status == 3 || status == 4 || status == 5 || status == 7) {

            List<OrderPartInfoBean> data1 = new ArrayList<>();
            data1.add(new OrderPartInfoBean("商品合计：", "￥" + F.getFormatPrice(result.originPrice)));
            data1.add(new OrderPartInfoBean("积分抵扣：", "￥" + F.getFormatPrice(result.deductFee)));
            data1.add(new OrderPartInfoBean("订单编号：", result.orderNo, "复制", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UmengMainUtil.copyClipboard(getBaseActivity(), result.orderNo);
                }
            }));
            data1.add(new OrderPartInfoBean("提交时间：", result.createTime));
            data1.add(new OrderPartInfoBean("支付方式：", "在线支付/" + result.getPayWay()));
            data1.add(new OrderPartInfoBean("实付金额：", "￥" + F.getFormatPrice(result.actualPrice)));
            data1.add(new OrderPartInfoBean("付款时间：", result.payTime));
            setOrderPartAddData(ll_order_add, data1);

            // Shipping rows appear only when a courier company is set. ll_wuliu was hidden by
            // setViewGone, so otherwise it stays hidden.
            if (!TextUtils.isEmpty(result.postCompany)) {
                ll_wuliu.setVisibility(View.VISIBLE);
                List<OrderPartInfoBean> data2 = new ArrayList<>();
                data2.add(new OrderPartInfoBean("快递公司：", result.postCompany));
                data2.add(new OrderPartInfoBean("快递单号：", result.postNumber, "复制", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UmengMainUtil.copyClipboard(getBaseActivity(), result.postNumber);
                    }
                }));
                setOrderPartAddData(ll_wuliu_add, data2);
            }
        }
    }

    /**
     * Reference time for the unpaid countdown. It holds the device time when the fragment was
     * built, until respServeDate replaces it with a non-empty server time.
     */
    private Date dateNow = new Date();

    /**
     * The running countdown, if any. It is cancelled on each order load and in onDestroy.
     */
    private TimeCount mTimeCount;

    /**
     * Counts down an unpaid order in tv_order_info, ticking once per minute, and shows the
     * cancelled text when it finishes. It only changes the label; the order status is not
     * reloaded.
     */
    public class TimeCount extends CountDownTimer {
        private long day = 0;
        private long hour = 0;
        private long minute = 0;
        private long second = 0;

        //构造方法
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
            // Writes the starting remaining time to the label as soon as the timer is built.
            computeSecond(millisInFuture / 1000);
        }

        @Override
        public void onFinish() { //计时完毕时触发
            tv_order_info.setText("订单已取消");
        }

        @Override
        public void onTick(long millisUntilFinished) { //计时过程显示
            int seconds = (int) (millisUntilFinished / 1000L);
            computeSecond(seconds);
        }

        /**
         * Splits a second count into days, hours and minutes and writes the largest non-zero
         * units; leftover seconds are never shown. Example: 90061 seconds gives 1501 minutes and 1
         * second, then 25 hours and 1 minute, then 1 day and 1 hour. Days are split only when
         * hours exceed 24, so exactly 86400 seconds shows as 24 hours 0 minutes.
         */
        public void computeSecond(long seconds) {
            day = 0;
            hour = 0;
            minute = 0;
            second = seconds;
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
                // Under an hour only minutes show, so anything under 60 seconds reads as 0
                // minutes.
                tv_order_info.setText("还剩" + minute + "分");
            }
        }
    }

    /**
     * Counts the time from dateNow to fromDate. If the deadline is not after dateNow, it shows the
     * cancelled text, creates no timer and returns false.
     */
    public boolean setTimeLeft(Date fromDate) {
        LogUtil.I("ServeDate", "setTimeLeft");
        if (fromDate.getTime() <= dateNow.getTime()) {
            tv_order_info.setText("订单已取消");
            return false;
        }
        mTimeCount = new TimeCount(fromDate.getTime() - dateNow.getTime(), 1 * 60 * 1000);
        mTimeCount.start();
        return true;
    }

    /**
     * An empty result is ignored and dateNow keeps its last value. The new time affects only
     * countdowns started afterwards.
     */
    public void respServeDate(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        LogUtil.I("ServeDate", "respServeDate:" + result);
        this.dateNow = DateUtil.StrToDate2(result);
    }


    /**
     * Opens the pay-type sheet, and once it is shown its price view displays actualPrice. Tapping
     * ll_ali starts the pay screen with type 2, and ll_wx with type 1. Both pass the order id and
     * pay order number, with request code 100.
     */
    public void showPayTypeDialog(final int goodsOrderId, final String toPayOrderNo, final String actualPrice) {
        final PayTypeBottomDialog dialog = new PayTypeBottomDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Dialog mdialog = (Dialog) dialog;
                TextView tv_price = Views.find(mdialog, R.id.tv_price);
                tv_price.setText(" ￥" + F.getFormatPrice(actualPrice));
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int position) {
                if (view.getId() == R.id.ll_ali) {
                    AppPageDispatch.beginPayTypeActivity(OrderGoodDetailFragment.this, PayTypeBean.getGoodOrder(goodsOrderId, toPayOrderNo, 2), 100);
                } else if (view.getId() == R.id.ll_wx) {
                    AppPageDispatch.beginPayTypeActivity(OrderGoodDetailFragment.this, PayTypeBean.getGoodOrder(goodsOrderId, toPayOrderNo, 1), 100);
                }
            }
        });

    }


    /**
     * Broadcasts the order change so other pages can reload, then closes this page.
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
     * Broadcasts the change and reloads, staying on the page to show the new status.
     */
    public void respConfirmGoodsOrder() {
        EventBusDispatch.sendMsgGoodOrderChange();
        refreshData();
    }

    /**
     * Runs on the main thread and reloads only for events whose type is "refresh"; other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventGoodOrderChange msg) {
        if (msg.getType().equals("refresh")) {
            refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayResult msg) {
        // Results of any other type are ignored. After a qualifying reload, an order-change event
        // is also broadcast so other pages update.
        if (msg.getType().equals("Success")) {
            // Refreshes only for a successful result of a goods order. Any other result is ignored.
            if (DateUtil.isInteger(msg.getObject().toString()) == PayTypeBean.KEY_PAY_ORDER_TYPE_GOOD) {
                refreshData();
                EventBusDispatch.sendMsgGoodOrderChange();
            }
        }
    }
}
