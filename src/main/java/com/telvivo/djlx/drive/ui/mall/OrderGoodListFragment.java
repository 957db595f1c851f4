/*
 * Shows a paged list of goods orders filtered by a five-tab RadioGroup, with per-order action
 * buttons. The checked tab sets mStatus and calls showSwipeRefresh; the refresh and load-more
 * actions then record the page and pass mStatus, that page and a page size of 30 to
 * appointer.user_getGoodsOrderList. respListData replaces the list on page 1 and appends on later
 * pages. Cancel, delete and confirm go to the appointer; their resp callbacks, a successful
 * evaluation result and two EventBus events all reload the list from the current tab.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RecycleScrollDistance;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.GoodOrderCreateBean;
import com.telvivo.djlx.drive.model.bean.GoodOrderListVo;
import com.telvivo.djlx.drive.model.bean.GoodOrderVo;
import com.telvivo.djlx.drive.model.bean.OrderInfoVo;
import com.telvivo.djlx.drive.model.bean.PayTypeBean;
import com.telvivo.djlx.drive.model.event.EventGoodOrderChange;
import com.telvivo.djlx.drive.model.event.EventPayResult;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.DeliverNumberPopup;
import com.telvivo.djlx.drive.ui.dialog.PayTypeBottomDialog;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderGoodListFragment extends DriveBaseFragment {


    /**
     * Built with this fragment as its view; onDestroy forwards the fragment's destroy to it.
     */
    private OrderGoodListAppointer appointer = new OrderGoodListAppointer(this);


    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;

    private BaseAdapter mBaseAdapter;
    private RecycleScrollDistance mRecycleScrollDistance;
    private LinearLayoutManager linearLayoutManager;
    private RadioGroup mGroup;
    /**
     * Page most recently requested; respListData treats 1 as a fresh load, replacing the data and
     * deciding the empty view, and any other value as an append.
     */
    private int mPage;

    private LinearLayout ll_empty;

    private RadioButton rb_one;
    private RadioButton rb_two;
    private RadioButton rb_three;
    private RadioButton rb_four;
    private RadioButton rb_five;

    private String mSearch;
    /**
     * A returned page of any other size ends paging in respListData.
     */
    private int mPageSize = 30;

    private int mOffTop = 300;

    /**
     * Status filter sent with every list request: 0 for rb_one, 1 for rb_two, up to 4 for rb_five.
     */
    private int mStatus;

    public static OrderGoodListFragment newInstance(String search) {
        OrderGoodListFragment fragment = new OrderGoodListFragment();
        Bundle bundle = new Bundle();
        // Read back into mSearch in onCreate, so fragments not made here have no arguments and
        // onCreate would fail on getArguments().
        bundle.putString("key_info", search);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSearch = getArguments().getString("key_info");
        // Taken from the hosting activity's intent, not from the fragment arguments; a missing
        // extra gives 0, the first tab.
        mStatus = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_order_good_list, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        rb_one = Views.find(rootView, R.id.rb_one);
        rb_two = Views.find(rootView, R.id.rb_two);
        rb_three = Views.find(rootView, R.id.rb_three);
        rb_four = Views.find(rootView, R.id.rb_four);
        rb_five = Views.find(rootView, R.id.rb_five);

        mGroup = Views.find(rootView, R.id.group);

        mRefreshRecyclerView = rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // With clipToPadding off, cards scroll through the top and side padding instead of being
        // cut at it; bottom padding is 0.
        mRecyclerView.setClipToPadding(false);
        int padding = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(padding, padding, padding, 0);
        // Refresh and load-more do the same work; mPage must be stored before the request because
        // respListData reads it to tell a first page from an appended one.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getGoodsOrderList(mStatus, mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getGoodsOrderList(mStatus, mPage, mPageSize);
            }
        });

        // Must run before setAdapter and addItemDecoration below, since it is what assigns
        // mBaseAdapter.
        initAdapter();

        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(linearLayoutManager = new LinearLayoutManager(getActivity()));
        mRecycleScrollDistance = new RecycleScrollDistance(linearLayoutManager);

        ll_empty = Views.find(rootView, R.id.ll_empty);

        // The initial tab is checked before the change listener is attached, so it starts no
        // request; the first load comes from loadData.
        if (mStatus == 1) {
            mGroup.check(R.id.rb_two);
        } else if (mStatus == 2) {
            mGroup.check(R.id.rb_three);
        } else if (mStatus == 3) {
            mGroup.check(R.id.rb_four);
        } else if (mStatus == 4) {
            mGroup.check(R.id.rb_five);
        } else {
            mGroup.check(R.id.rb_one);
        }

        // Sets mStatus from the checked button, enlarges that button to 18sp and the other four to
        // 16sp, then calls showSwipeRefresh, the call this class uses for every reload.
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                group.indexOfChild(group.findViewById(checkedId));
                if (checkedId == R.id.rb_one) {
                    mStatus = 0;
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    rb_four.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    rb_five.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                } else if (checkedId == R.id.rb_two) {
                    mStatus = 1;
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    rb_four.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    rb_five.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                } else if (checkedId == R.id.rb_three) {
                    mStatus = 2;
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                    rb_four.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    rb_five.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                } else if (checkedId == R.id.rb_four) {
                    mStatus = 3;
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    rb_four.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                    rb_five.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                } else if (checkedId == R.id.rb_five) {
                    mStatus = 4;
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    rb_four.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    rb_five.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                }
                mRefreshRecyclerView.showSwipeRefresh();
            }
        });
    }

    public void initAdapter() {
        // Adapter for the order cards; each card holds its own nested RecyclerView of goods filled
        // by loadGoodList.
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public int getItemViewType(int position) {
                // Returning the position makes every row a distinct view type, so a holder is only
                // reused for the same position.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(OrderGoodListFragment.this.getContext()).inflate(R.layout.item_order_good_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        final GoodOrderVo bean = (GoodOrderVo) item;
                        holder.setText(R.id.tv_orderNo, "订单编号：" + bean.orderNo);
                        holder.setText(R.id.tv_state, bean.getStatus());
                        TextView tvState = holder.getView(R.id.tv_state);
                        // Statuses below 6 show in orange-red, 6 and above in gray.
                        if (bean.status < 6) {
                            tvState.setTextColor(Color.parseColor("#F94B1C"));
                        } else {
                            tvState.setTextColor(Color.parseColor("#999999"));
                        }
                        holder.setText(R.id.tv_money_order, "￥" + F.getFormatPrice(bean.actualPrice));
                        String type = "实付金额：";
                        // Statuses 1 and 6 label the price as the amount payable; every other
                        // status labels it as the amount paid.
                        if (bean.status == 1 || bean.status == 6) {
                            type = "应付金额：";
                        }
                        holder.setText(R.id.tv_money_type, type);
                        RecyclerView rv_goods = (RecyclerView) holder.getView(R.id.rv_goods);
                        loadGoodList(rv_goods, bean.orderInfoList, 0);

                        View ll_btn_status = holder.getView(R.id.ll_btn_status);
                        TextView tv_order_del = (TextView) holder.getView(R.id.tv_order_del);
                        TextView tv_order_cancle = (TextView) holder.getView(R.id.tv_order_cancle);
                        TextView tv_order_post = (TextView) holder.getView(R.id.tv_order_post);
                        TextView tv_order_evaluate = (TextView) holder.getView(R.id.tv_order_evaluate);

                        TextView tv_order_confirm = (TextView) holder.getView(R.id.tv_order_confirm);
                        TextView tv_order_pay = (TextView) holder.getView(R.id.tv_order_pay);

                        // All buttons and their row are hidden first so a rebound holder keeps
                        // nothing from an earlier bind. Status 1 then shows cancel and pay; 3
                        // shows confirm, plus logistics only when postNumber is non-empty; 4 shows
                        // evaluate; 6 and 7 show delete. Any other status, such as 2 or 5, keeps
                        // the whole row hidden.
                        ll_btn_status.setVisibility(View.GONE);
                        tv_order_del.setVisibility(View.GONE);
                        tv_order_cancle.setVisibility(View.GONE);
                        tv_order_post.setVisibility(View.GONE);
                        tv_order_evaluate.setVisibility(View.GONE);
                        tv_order_pay.setVisibility(View.GONE);
                        tv_order_confirm.setVisibility(View.GONE);
                        if (bean.status == 1) {
                            ll_btn_status.setVisibility(View.VISIBLE);
                            tv_order_cancle.setVisibility(View.VISIBLE);
                            tv_order_pay.setVisibility(View.VISIBLE);
                        } else if (bean.status == 3) {
                            ll_btn_status.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(bean.postNumber)) {
                                tv_order_post.setVisibility(View.VISIBLE);
                            }
                            tv_order_confirm.setVisibility(View.VISIBLE);
                        } else if (bean.status == 4) {
                            ll_btn_status.setVisibility(View.VISIBLE);
                            tv_order_evaluate.setVisibility(View.VISIBLE);
                        } else if (bean.status == 6 || bean.status == 7) {
                            ll_btn_status.setVisibility(View.VISIBLE);
                            tv_order_del.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        // The order is looked up by adapter position at click time rather than
                        // captured from bind.
                        final GoodOrderVo bean = (GoodOrderVo) getData(position);
                        if (v.getId() == R.id.ll_order_all) {
                            AppPageDispatch.beginOrderGoodDetailActivity(getBaseActivity(), bean.goodsOrderId);
                        } else if (v.getId() == R.id.tv_order_del) {
                            // Deletion is sent at once with no confirm popup, unlike cancel and
                            // confirm receipt; respDeleteOrder then reloads.
                            appointer.user_deleteGoodsOrder(bean.goodsOrderId);

                        } else if (v.getId() == R.id.tv_order_cancle) {
                            new XPopup.Builder(getBaseActivity())
                                    .asConfirm("", "确认取消订单!", new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            appointer.user_cancelGoodsOrder(bean.goodsOrderId);
                                        }
                                    }).show();

                        } else if (v.getId() == R.id.tv_order_post) {
                            showDeliverNumberPopupDialog(bean);

                        } else if (v.getId() == R.id.tv_order_confirm) {
                            new XPopup.Builder(getBaseActivity())
                                    .asConfirm("", "确定已收到货了吗？", new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            appointer.user_doConfirmGoodsOrder(bean.goodsOrderId);
                                        }
                                    }).show();

                        } else if (v.getId() == R.id.tv_order_evaluate) {
                            // Request code 200 is matched in onActivityResult, which reloads the
                            // list on RESULT_OK.
                            AppPageDispatch.beginEvaluateGoodActivity(OrderGoodListFragment.this, bean.goodsOrderId, 200);
                        } else if (v.getId() == R.id.tv_order_pay) {
                            showPayTypeDialog(bean);
                        }
                    }

                });
                // Only these child ids deliver clicks to onItemClick, which branches on the
                // clicked view's id.
                holder.setItemChildViewClickListener(R.id.ll_order_all, R.id.tv_order_del, R.id.tv_order_cancle, R.id.tv_order_post, R.id.tv_order_confirm, R.id.tv_order_evaluate, R.id.tv_order_pay);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int count = getData().size();
                int normalPadding = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                outRect.set(0, 0, 0, normalPadding);
            }
        };
    }


    @Override
    public void loadData() {
        // First load for the fragment; the tab checked in initView supplies mStatus for it.
        mRefreshRecyclerView.showSwipeRefresh();
        mOffTop = PxUtil.dip2px(getBaseActivity(), 320);
    }

    public void showDeliverNumberPopupDialog(GoodOrderVo bean) {
        // Shows the order's postCompany and postNumber; the button that opens it is only visible
        // for status 3 with a non-empty postNumber.
        DeliverNumberPopup attachPopup = new DeliverNumberPopup(getBaseActivity(), bean.postCompany, bean.postNumber);

        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .asCustom(attachPopup)
                .show();
    }


    @Override
    public void visibleNoData() {
        ll_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void inVisibleNoData() {
        super.inVisibleNoData();
        ll_empty.setVisibility(View.GONE);
    }

    /**
     * endPage runs first so the paging state is cleared on every reply. A null reply or null list
     * shows the empty view only on page 1 and leaves the adapter untouched. Paging is judged by
     * size: with mPageSize 30, page 2 returning 30 items calls showNextMore(2), while 12 items
     * calls showNoMore.
     */
    public void respListData(GoodOrderListVo bean) {
        mRefreshRecyclerView.endPage();
        if (bean == null || bean.list == null) {
            if (mPage == 1) {
                visibleNoData();
            }
            return;
        }
        if (mPage == 1) {
            if (bean.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleNoData();
            }
        }
        if (mPage == 1) {
            mBaseAdapter.setData(bean.list);
        } else {
            mBaseAdapter.addItems(bean.list);
        }

        if (bean.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    /**
     * Builds a fresh adapter for the nested goods list on every bind of an order card; only the
     * layout setup is kept from earlier binds.
     */
    public void loadGoodList(RecyclerView rv_goods, List<OrderInfoVo> bean, int type) {

        BaseAdapter mBaseAdapter = new BaseAdapter<OrderInfoVo>(getBaseActivity()) {
            @Override

            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_order_good_part, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        final OrderInfoVo bean = (OrderInfoVo) item;
                        ImageDisplayUtil.displayImage(bean.indexImage, (ImageView) holder.getView(R.id.img_pic));
                        holder.setText(R.id.tv_title, bean.name);
                        // A new GoodOrderCreateBean is created only to turn the item's
                        // goodsSkuJson into display text.
                        holder.setText(R.id.tv_sku, new GoodOrderCreateBean().getSkuPropStr(bean.goodsSkuJson));
                        holder.setText(R.id.tv_num, "x" + bean.buyCnt);
                        holder.setText(R.id.tv_price, "￥" + F.getFormatPrice(bean.actualPrice));

                        holder.getView(R.id.tv_refund).setVisibility(View.GONE);
                        // The after-sale state is shown only when saleServiceStatus is non-zero;
                        // the refund button is always hidden.
                        holder.getView(R.id.tv_refund_state).setVisibility(bean.saleServiceStatus==0?View.GONE:View.VISIBLE);
                        holder.setText(R.id.tv_refund_state,bean.getSaleServiceStatus());
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        final OrderInfoVo bean = getData(position);
                        // Tapping any goods line opens the same order detail page as tapping the
                        // card.
                        AppPageDispatch.beginOrderGoodDetailActivity(getBaseActivity(), bean.goodsOrderId);
                    }
                });
                holder.setItemChildViewClickListener(R.id.ll_part_all);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first goods line gets spacing on all four sides and later ones get none on
                // top, so adjacent lines are separated by exactly one spacing_normal.
                int position = parent.getChildAdapterPosition(view);
                int normalPadding = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                if (position == 0) {
                    outRect.set(normalPadding, normalPadding, normalPadding, normalPadding);
                } else {
                    outRect.set(normalPadding, 0, normalPadding, normalPadding);
                }
            }
        };
        rv_goods.setAdapter(mBaseAdapter);

        // a recycled item view already has its decoration and layout manager
        try {
            // RecyclerView.getItemDecorationAt throws IndexOutOfBoundsException when no decoration
            // exists, so on a first bind the catch branch runs and does the same setup as this
            // branch.
            if (rv_goods.getItemDecorationAt(0) == null) {
                rv_goods.addItemDecoration(mBaseAdapter.getItemDecoration());
                rv_goods.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
                rv_goods.setHasFixedSize(true);
            }
        } catch (Exception e) {
            rv_goods.addItemDecoration(mBaseAdapter.getItemDecoration());
            rv_goods.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
            rv_goods.setHasFixedSize(true);
        }

        // The data is set after the adapter is attached, so each bind shows the current order's
        // goods.
        mBaseAdapter.setData(bean);
    }

    /**
     * 支付类型弹框
     */
    public void showPayTypeDialog(final GoodOrderVo bean) {
        // The listeners are set after show() is called; the show listener fills tv_price with the
        // raw actualPrice, unlike the formatted price in the list.
        PayTypeBottomDialog dialog = new PayTypeBottomDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((TextView) Views.find((Dialog) dialog, R.id.tv_price)).setText(" ￥" + bean.actualPrice);
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int position) {

                // ll_ali opens the pay screen with pay type 2 and ll_wx with 1, both under request
                // code 100.
                if (v.getId() == R.id.ll_ali) {
                    AppPageDispatch.beginPayTypeActivity(OrderGoodListFragment.this, PayTypeBean.getGoodOrder(bean.goodsOrderId, bean.toPayOrderNo, 2), 100);
                } else if (v.getId() == R.id.ll_wx) {
                    AppPageDispatch.beginPayTypeActivity(OrderGoodListFragment.this, PayTypeBean.getGoodOrder(bean.goodsOrderId, bean.toPayOrderNo, 1), 100);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 needs no action here; a finished payment reaches this list through the
        // EventPayResult subscriber.
        if (requestCode == 100) {
            //支付取消 OR 结束 Result 接受
        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                mRefreshRecyclerView.showSwipeRefresh();
            }
        }
    }

    /**
     * Each action reply reloads the whole list for the current tab instead of patching the one
     * changed card.
     */
    public void respCancelOrder() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respDeleteOrder() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respConfirmGoodsOrder() {
        mRefreshRecyclerView.showSwipeRefresh();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventGoodOrderChange object) {
        // Runs on the main thread; only the type "refresh" reloads, and a null type would throw
        // here.
        if (object.getType().equals("refresh")) {
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayResult object) {
        // Reloads only on "Success" of a goods order.
        // getObject() must not be null here.
        if (object.getType().equals("Success") && DateUtil.isInteger(object.getObject().toString()) == PayTypeBean.KEY_PAY_ORDER_TYPE_GOOD) {
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }

}
