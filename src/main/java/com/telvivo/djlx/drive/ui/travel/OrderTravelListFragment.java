/*
 * Shows a paged list of the user's travel orders, filtered by a status tab, with per-order actions
 * for cancel, pay, evaluate and delete. The refresh and load-more actions both record the
 * requested page in mPage and ask the appointer for that page using mStatus and mPageSize.
 * respListData then uses the same mPage to decide whether the returned page replaces or extends
 * the list. Tab changes, cancel and delete responses, an evaluation result, a "refresh" event and
 * a successful travel payment all reload through showSwipeRefresh. mTravelOrderVo links the pay
 * dialog to the later payment event so the earned score can be shown.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.telvivo.djlx.drive.model.bean.PayTypeBean;
import com.telvivo.djlx.drive.model.bean.TravelOrderListVo;
import com.telvivo.djlx.drive.model.bean.TravelOrderVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.event.EventPayResult;
import com.telvivo.djlx.drive.model.event.EventTravelOrderChange;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.PayTypeBottomDialog;
import com.telvivo.djlx.drive.ui.dialog.ShareResultPopup;
import com.telvivo.djlx.drive.ui.fragment.appointer.OrderTravelListAppointer;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderTravelListFragment extends DriveBaseFragment {

    /**
     * Built when the fragment is constructed, with this fragment passed in; onDestroy releases it
     * after the base class has run.
     */
    private OrderTravelListAppointer appointer = new OrderTravelListAppointer(this);

    /**
     * The argument is stored under "key_info", which onCreate reads back into mSearch.
     */
    public static OrderTravelListFragment newInstance(String username) {
        Bundle args = new Bundle();
        args.putString("key_info", username);
        OrderTravelListFragment fragment = new OrderTravelListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private LinearLayoutManager linearLayoutManager;
    private RecycleScrollDistance mRecycleScrollDistance;

    private TravelOrderVo mTravelOrderVo;

    private String mSearch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearch = getArguments().getString("key_info");
        // The starting tab comes from the hosting activity's intent extra "key_id"; a missing
        // extra gives 0, which selects the first tab.
        mStatus = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_order_travel_list, container, false);
        // The inflated layout is passed to the base implementation in place of the original
        // container.
        return super.onCreateView(inflater, (ViewGroup) inflate, savedInstanceState);
    }

    private RadioButton rb_one;
    private RadioButton rb_two;
    private RadioButton rb_three;
    private RadioButton rb_four;
    private RadioButton rb_five;
    private RadioGroup mGroup;

    private LinearLayout ll_empty;

    @Override
    protected void initView(View view) {

        rb_one = (RadioButton) Views.find(view, R.id.rb_one);
        rb_two = (RadioButton) Views.find(view, R.id.rb_two);
        rb_three = (RadioButton) Views.find(view, R.id.rb_three);
        rb_four = (RadioButton) Views.find(view, R.id.rb_four);
        rb_five = (RadioButton) Views.find(view, R.id.rb_five);
        mGroup = (RadioGroup) Views.find(view, R.id.group);

        ll_empty = (LinearLayout) Views.find(view,R.id.ll_empty);

        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();

        // Padding is applied on the left, top and right only; with clipping turned off, rows
        // scroll through the padded area instead of being cut at it.
        mRecyclerView.setClipToPadding(false);
        int dp = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(dp, dp, dp, 0);

        // Refresh and load-more run the same request. mPage must be stored before the request
        // because respListData reads it to choose between replacing and appending.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getActivityOrderList(mStatus, mPage, mPageSize);
            }
        });

        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getActivityOrderList(mStatus, mPage, mPageSize);
            }
        });

        initAdapter();

        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());

        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecycleScrollDistance = new RecycleScrollDistance(linearLayoutManager);

        // Maps the starting status to a tab: 1 to rb_two, 2 to rb_three, 4 to rb_four and 5 to
        // rb_five. Any other value, such as 0 or 3, falls back to rb_one. The check happens before
        // the listener is attached, so it does not start a load; the first load comes from
        // loadData.
        if (mStatus == 1) {
            mGroup.check(R.id.rb_two);
        } else if (mStatus == 2) {
            mGroup.check(R.id.rb_three);
        } else if (mStatus == 4) {
            mGroup.check(R.id.rb_four);
        } else if (mStatus == 5) {
            mGroup.check(R.id.rb_five);
        } else {
            mGroup.check(R.id.rb_one);
        }

        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.indexOfChild(group.findViewById(checkedId));
                // Every tab is reset to 16dip, then only the newly checked tab is enlarged to
                // 18dip. The status codes match the starting mapping, so there is no tab for
                // status 3.
                rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                rb_four.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                rb_five.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                if (checkedId == R.id.rb_one) {
                    mStatus = 0;
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                } else if (checkedId == R.id.rb_two) {
                    mStatus = 1;
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                } else if (checkedId == R.id.rb_three) {
                    mStatus = 2;
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                } else if (checkedId == R.id.rb_four) {
                    mStatus = 4;
                    rb_four.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                } else if (checkedId == R.id.rb_five) {
                    mStatus = 5;
                    rb_five.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                }
                // The list is not requested directly here; the reload goes through the refresh
                // widget, so mStatus must be updated before this call.
                mRefreshRecyclerView.showSwipeRefresh();
            }
        });
    }

    private int mPage;
    /**
     * Used both as the request size and as the full-page size that respListData compares against
     * to detect the last page.
     */
    private int mPageSize = 30;
    private int mOffTop = 300;

    private int mStatus;

    /**
     * Builds the adapter for the outer order list. Each row binds its own order and routes
     * child-view clicks to detail, delete, cancel, evaluate or pay.
     */
    public void initAdapter() {
        mBaseAdapter = new BaseAdapter(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(OrderTravelListFragment.this.getContext()).inflate(R.layout.item_order_travel_list, parent, false)
                        , new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object obj) {
                        TravelOrderVo item = (TravelOrderVo) obj;
                        holder.getAdapterPosition();

                        holder.setText(R.id.tv_orderNo, "订单编号：" + item.orderNo);
                        holder.setText(R.id.tv_state, item.getStatus());

                        TextView viewById = (TextView) holder.getView(R.id.tv_state);
                        // Statuses below 7 are shown in orange and 7 and above in grey. For
                        // example, status 5 is orange and status 8 is grey.
                        if (item.status < 7) {
                            viewById.setTextColor(Color.parseColor("#F94B1C"));
                        } else {
                            viewById.setTextColor(Color.parseColor("#999999"));
                        }

                        TextView tv_money_order = (TextView) holder.getView(R.id.tv_money_order);
                        TextView tv_money_type = (TextView) holder.getView(R.id.tv_money_type);

                        // Order type 1 is paid in stages. If the deposit is unpaid, the deposit
                        // fee is shown. If the deposit is paid but the balance is not, the balance
                        // fee is shown. Once both are paid, actualPayPrice is shown. Other order
                        // types always show actualPayPrice, labelled as payable for status 1 or 8
                        // and as paid otherwise.
                        if (item.orderType == 1) {
                            if (item.isPayDeposit == 0) {
                                //未支付定金 显示支付定金
                                tv_money_order.setText("￥" + F.getFormatPrice(item.depositFee));
                                tv_money_type.setText("支付定金：");
                            } else {
                                if (item.isPayBalance == 0) {
                                    //支付尾款
                                    tv_money_order.setText("￥" + F.getFormatPrice(item.balancePaymentFee));
                                    tv_money_type.setText("支付尾款：");
                                } else {
                                    //已支付显示实付金额
                                    tv_money_order.setText("￥" + F.getFormatPrice(item.actualPayPrice));
                                    tv_money_type.setText("实付金额：");
                                }
                            }
                        } else {
                            tv_money_order.setText("￥" + F.getFormatPrice(item.actualPayPrice));
                            //显示应付 和实付
                            if (item.status == 1 || item.status == 8) {
                                tv_money_type.setText("应付金额：");
                            } else {
                                tv_money_type.setText("实付金额：");
                            }
                        }

                        // Statuses 2, 3 and 4 hide the whole button bar.
                        boolean isHide = item.status == 2 || item.status == 3 || item.status == 4 ? true : false;

                        holder.getView(R.id.ll_btn_status).setVisibility(isHide ? View.GONE : View.VISIBLE);

                        RecyclerView recyclerView_part = (RecyclerView) holder.getView(R.id.rv_goods);
                        // The nested list is always given a one-element list holding this same
                        // order, so it renders exactly one goods row built from the order's own
                        // fields.
                        List<Object> listPart = new ArrayList<>();
                        listPart.add(item);
                        loadGoodList(recyclerView_part, listPart, 0);

                        TextView tv_order_del = (TextView) holder.getView(R.id.tv_order_del);
                        TextView tv_order_cancle = (TextView) holder.getView(R.id.tv_order_cancle);
                        TextView tv_order_evaluate = (TextView) holder.getView(R.id.tv_order_evaluate);
                        TextView tv_order_pay = (TextView) holder.getView(R.id.tv_order_pay);

                        // All buttons are hidden first so that a reused holder does not keep
                        // buttons from an earlier order. Status 1 then shows cancel and pay,
                        // status 5 shows evaluate, and statuses 7, 8 and 9 show delete; any other
                        // status shows no button.
                        tv_order_del.setVisibility(View.GONE);
                        tv_order_cancle.setVisibility(View.GONE);
                        tv_order_evaluate.setVisibility(View.GONE);
                        tv_order_pay.setVisibility(View.GONE);
                        if (item.status == 1) {
                            tv_order_cancle.setVisibility(View.VISIBLE);
                            tv_order_pay.setVisibility(View.VISIBLE);
                        } else if (item.status == 5) {//已完成
                            tv_order_evaluate.setVisibility(View.VISIBLE);
                        } else if (item.status == 7 || item.status == 8 || item.status == 9) {//已取消和已拒绝，已退款
                            tv_order_del.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // Dispatches on the id of the clicked child view. Only the ids registered
                        // in the initializer below reach this method.
                        TravelOrderVo bean = (TravelOrderVo) getData(position);
                        if (view.getId() == R.id.ll_order_all) {
                            AppPageDispatch.beginOrderTravelDetailActivity(getBaseActivity(), bean.activityOrderId);
                        } else if (view.getId() == R.id.tv_order_del) {
                            // Delete is sent at once, while cancel waits for the confirm popup.
                            // Both responses reload the list through respCancelOrder and
                            // respDeleteOrder.
                            appointer.user_deleteActivityOrder(bean.activityOrderId);
                        } else if (view.getId() == R.id.tv_order_cancle) {
                            new XPopup.Builder(getBaseActivity())
                                    .asConfirm("", "确认取消订单!", new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            appointer.user_cancelActivityOrder(bean.activityOrderId);
                                        }
                                    })
                                    .show();
                        } else if (view.getId() == R.id.tv_order_evaluate) {
                            // Request code 200 is handled in onActivityResult, where RESULT_OK
                            // reloads the list.
                            AppPageDispatch.beginEvaluateVisitActivity(OrderTravelListFragment.this, bean.activityOrderId, 200);
                        } else if (view.getId() == R.id.tv_order_pay) {
                            showPayTypeDialog(bean);
                        }
                    }
                }) {
                    {
                        // This instance initializer registers which child views of the row forward
                        // their clicks to onItemClick.
                        setItemChildViewClickListener(R.id.ll_order_all, R.id.tv_order_del, R.id.tv_order_cancle,
                                R.id.tv_order_evaluate, R.id.tv_order_pay);
                    }
                };
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int size = getData().size();
                int dp = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                // Each row gets only a bottom gap of spacing_normal; combined with the list's top
                // padding, this spaces all rows evenly.
                outRect.set(0, 0, 0, dp);
            }

            // Returning the position as the view type gives every position its own type, so a
            // holder is only reused for the same position and never for a different row.
            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
        mOffTop = PxUtil.dip2px(getBaseActivity(), 320);
    }

    @Override
    public void visibleNoData(){
        // Shows the empty-state layout.
        ll_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void inVisibleNoData(){
        super.inVisibleNoData();
        // Calls the base implementation, then hides the empty-state layout.
        ll_empty.setVisibility(View.GONE);
    }

    /**
     * 处理列表数据
     *
     * @param vo
     */
    public void respListData(TravelOrderListVo vo) {
        // endPage runs before any check, so the loading state ends on every response, including a
        // null one.
        mRefreshRecyclerView.endPage();
        // A null body or list on page 1 clears the rows and shows the empty view. On a later page,
        // the existing rows stay and the method returns without changing the no-more state.
        if (vo == null  || vo.list == null) {
            if (mPage == 1) {
                mBaseAdapter.setData(new ArrayList<>());
                visibleNoData();
            }
            return;
        }
        // Only page 1 decides the empty view: an empty first page shows it, and any rows hide it.
        if (mPage == 1) {
            if(vo.list.size()==0){
                visibleNoData();
            }else {
                inVisibleNoData();
            }
        }
        if (mPage == 1) {
            mBaseAdapter.setData(vo.list);
        } else {
            mBaseAdapter.addItems(vo.list);
        }

        // A short page ends paging, and a full page offers the next one. With a size of 30, page 2
        // returning 30 rows calls showNextMore(2), while 12 rows calls showNoMore. If the last
        // page holds exactly 30 rows, one more request is made, and its shorter or empty result
        // ends paging.
        if (vo.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    /**
     * 子列表适配器
     *
     * @param data
     * @param position
     */
    public void loadGoodList(RecyclerView recyclerView, List<Object> data, final int position) {
        // A new adapter is created on every bind of an outer row and replaces whatever adapter the
        // nested list held before.
        BaseAdapter mBaseAdapterPart = new BaseAdapter(getBaseActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_order_travel_part, parent, false)
                        , new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object obj) {
                        TravelOrderVo item = (TravelOrderVo) obj;
                        // The image URL comes from the order's mainImage; when no file is
                        // resolved, an empty string is passed instead.
                        UploadFileVo fileVo = UpdateFileMgr.getSingleUrl(item.mainImage);
                        holder.setNetImage(R.id.img_pic, fileVo == null ? "" : fileVo.url);
                        holder.setText(R.id.tv_title, item.name);

                        holder.setText(R.id.tv_price_adult, F.getFormatPrice(item.adultSaleFee));
                        holder.setText(R.id.tv_num_adult, "x" + item.adultCnt);
                        // The child-price row becomes INVISIBLE, keeping its space, when childCnt
                        // is 0. The refund label is removed entirely when saleServiceStatus is 0.
                        holder.getView(R.id.ll_child).setVisibility(item.childCnt == 0 ? View.INVISIBLE : View.VISIBLE);
                        holder.setText(R.id.tv_price_child, F.getFormatPrice(item.childSaleFee));
                        holder.setText(R.id.tv_num_child, "x" + item.childCnt);
                        holder.getView(R.id.tv_refund_status).setVisibility(item.saleServiceStatus == 0 ? View.GONE : View.VISIBLE);
                        holder.setText(R.id.tv_refund_status, item.getSaleServiceStatus());
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        TravelOrderVo bean = (TravelOrderVo) getData(position);
                        // Tapping the goods row opens the same detail page as tapping the outer
                        // order row.
                        AppPageDispatch.beginOrderTravelDetailActivity(getBaseActivity(), bean.activityOrderId);
                    }
                }) {
                    {
                        setItemChildViewClickListener(R.id.ll_part_all);
                    }
                };
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childAdapterPosition = parent.getChildAdapterPosition(view);

                int dp = getResources().getDimensionPixelSize(R.dimen.spacing_normal);

                if (childAdapterPosition == 0) {
                    // The first row gets spacing on all four sides; later rows get no top spacing,
                    // so the gap between rows is not doubled.
                    outRect.set(dp, dp, dp, dp);
                } else {
                    outRect.set(dp, 0, dp, dp);
                }

            }
        };
        recyclerView.setAdapter(mBaseAdapterPart);
        // Decoration and layout manager are added only when the list has no decoration at index 0.
        // RecyclerView throws IndexOutOfBoundsException for a missing index, so the catch branch
        // handles the first bind. Later binds on the same recycled view skip this setup, so
        // decorations do not pile up.
        try {
            if (recyclerView.getItemDecorationAt(0) == null) {
                recyclerView.addItemDecoration(mBaseAdapterPart.getItemDecoration());
                recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
                recyclerView.setHasFixedSize(true);
            }
        } catch (Exception e) {
            recyclerView.addItemDecoration(mBaseAdapterPart.getItemDecoration());
            recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
            recyclerView.setHasFixedSize(true);
        }
        // Data is set after the adapter is attached, so the single order row is bound with the
        // layout already in place.
        mBaseAdapterPart.setData(data);
    }

    public void showPayTypeDialog(TravelOrderVo bean) {
        // Remembers the order being paid; the EventPayResult subscriber later reads its getScore.
        mTravelOrderVo = bean;
        PayTypeBottomDialog dialog = new PayTypeBottomDialog();
        dialog.show(getChildFragmentManager(), null);

        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_price = (TextView) Views.find((Dialog) dialog, R.id.tv_price);
                // The dialog price follows the same staged rules as the list row. When both the
                // deposit and the balance are paid, the text is left unchanged.
                if (bean.orderType == 1) {
                    if (bean.isPayDeposit == 0) {
                        tv_price.setText(" ￥" + F.getFormatPrice(bean.depositFee));
                    } else {
                        if (bean.isPayBalance == 0) {
                            tv_price.setText(" ￥" + F.getFormatPrice(bean.balancePaymentFee));
                        }
                    }
                } else {
                    tv_price.setText(" ￥" + bean.actualPayPrice);
                }
            }
        });

        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int position) {
                // Each option opens the pay page for this order with request code 100. ll_ali
                // passes pay type 2 and ll_wx passes 1.
                if (v.getId() == R.id.ll_ali) {
                    AppPageDispatch.beginPayTypeActivity(OrderTravelListFragment.this
                            , PayTypeBean.getTravelOrder(bean.activityOrderId, 2)
                            , 100);
                } else if (v.getId() == R.id.ll_wx) {
                    AppPageDispatch.beginPayTypeActivity(OrderTravelListFragment.this
                            , PayTypeBean.getTravelOrder(bean.activityOrderId, 1)
                            , 100);
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 has no action here; a successful payment is picked up by the
        // EventPayResult subscriber instead.
        if (requestCode == 100) {
        } else if (requestCode == 200) {

            if (resultCode == Activity.RESULT_OK) {
                mRefreshRecyclerView.showSwipeRefresh();
            }
        }
    }

    /**
     * A cancel response reloads the current tab so the order's new status and buttons appear.
     */
    public void respCancelOrder() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * A delete response reloads the current tab so the removed order disappears.
     */
    public void respDeleteOrder() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void showScoreResultPopup(int getScore) {
        // A score of 0 shows no popup. Otherwise the score is passed to the popup as text.
        if (getScore == 0) {
            return;
        }
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .asCustom(new ShareResultPopup(getBaseActivity(), getScore + "", new ShareResultPopup.OnShareResultListener() {

                    @Override
                    public boolean onClick(View view) {
                        view.getId();
                        // The listener returns false for every click.
                        return false;
                    }
                }))
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventTravelOrderChange info) {
        // Only the event type "refresh" reloads the list; any other type is ignored.
        if (info.getType().equals("refresh")) {
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayResult result) {
        if (result.getType().equals("Success")) {
            // Only a successful payment of a travel order reloads the list and shows the score.
            int type = DateUtil.isInteger(result.getObject().toString());
            if (type == PayTypeBean.KEY_PAY_ORDER_TYPE_TRAVEL) {
                mRefreshRecyclerView.showSwipeRefresh();
                // mTravelOrderVo is null when no pay dialog has been opened in this fragment, and
                // then no score popup is shown.
                if (mTravelOrderVo != null) {
                    showScoreResultPopup(mTravelOrderVo.getScore);
                }
            }
        }
    }

}
