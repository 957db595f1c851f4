/*
 * Shows a paged list of after-sale (refund or return) orders, either activity trip orders or mall
 * goods orders depending on the "key_type" extra of the host activity's intent. Pull-to-refresh
 * and load-more both record the requested page and ask the appointer for it; respListData then
 * replaces or appends rows according to that page and decides whether more pages remain. Each
 * outer row holds a nested RecyclerView filled by loadGoodList, where the same type value decides
 * which objects go in and how they are bound. Taps open a refund detail screen or a delivery-input
 * popup whose result is sent through the appointer, and "refresh" events on the event bus restart
 * the swipe refresh.
 */
package com.telvivo.djlx.drive.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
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
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RecycleScrollDistance;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.GoodOrderCreateBean;
import com.telvivo.djlx.drive.model.bean.OrderInfoVo;
import com.telvivo.djlx.drive.model.bean.SaleOrderListVo;
import com.telvivo.djlx.drive.model.bean.SaleOrderVo;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.event.EventTravelOrderChange;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.DeliverInputPopup;
import com.telvivo.djlx.drive.ui.fragment.appointer.SaleServeListAppointer;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SaleServeListFragment extends DriveBaseFragment {

    /**
     * Built at field initialization with this fragment, so it exists before onCreate and is shared
     * by every request and submit call below.
     */
    private SaleServeListAppointer appointer = new SaleServeListAppointer(this);

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private RecycleScrollDistance mRecycleScrollDistance;

    private BaseAdapter mBaseAdapter;

    private int mPage;
    /**
     * Page size both sent with each request and used by respListData to detect the last page: a
     * response shorter than this ends paging.
     */
    private int mPageSize = 30;
    private int mOffTop = 300;

    private String mSearch;
    /**
     * 0 selects activity trip orders and 1 mall goods orders; bind, click and empty-text code test
     * for 0 and send every other value down the goods path.
     */
    private int type;
    private LinearLayout ll_empty;
    private TextView tv_empty;


    /**
     * The search string travels in the arguments bundle under "key_info" so it survives fragment
     * re-creation and is read back in onCreate.
     */
    public static SaleServeListFragment newInstance(String search) {
        SaleServeListFragment fragment = new SaleServeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_info", search);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearch = getArguments().getString("key_info");
        // Read from the host activity's intent with default 0, so a missing extra shows the
        // activity-order variant.
        type = getBaseActivity().getIntent().getIntExtra("key_type",0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarded after the fragment's own teardown so the appointer, which was handed this
        // fragment, is told the fragment is gone.
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycle_list, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // With clipping off, rows scroll through the side and top padding instead of being cut at
        // the padding edge; bottom padding is 0 because each row adds its own bottom gap.
        mRecyclerView.setClipToPadding(false);
        int spacing = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(spacing,spacing,spacing,0);
        // Refresh and load-more do the same work: store the page first, so that respListData later
        // reads the page that was last requested, then request it.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getSaleList(type,mPage,mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getSaleList(type,mPage,mPageSize);
            }
        });

        // The adapter must exist before setAdapter and before its item decoration is fetched on
        // the following line.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecycleScrollDistance = new RecycleScrollDistance(linearLayoutManager);
        ll_empty = (LinearLayout) Views.find(rootView, R.id.ll_empty);
        tv_empty = (TextView) Views.find(rootView, R.id.tv_empty);
        // Only types 0 and 1 get a specific empty message; any other value keeps whatever text the
        // layout defines.
        if (type == 0){
            tv_empty.setText("您还没有活动订单 \n快去看看行程，来场说走就走的旅行吧~");
        }
        else if (type == 1){
            tv_empty.setText("您还没商城订单\n去商城看看有什么想吃的~");
        }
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

    public void initAdapter(){
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                int itemCount = getData().size();

                int paded = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                outRect.set(0,0,0,paded);
            }

            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so a holder is only reused for the same
                // position and its nested list is not shared between orders.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_order_good_list, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                SaleOrderVo saleOrderVo = (SaleOrderVo) data;
                                // For activity orders the order itself is the single nested item,
                                // because the nested binder for type 0 casts its data to
                                // SaleOrderVo rather than OrderInfoVo.
                                if (type == 0){
                                    holder.setText(R.id.tv_orderNo,"订单编号："+saleOrderVo.orderNo);
                                    holder.setText(R.id.tv_state,saleOrderVo.getSaleServiceTravelStatus());
                                    holder.setText(R.id.tv_money_order,"￥" + F.getFormatPrice(saleOrderVo.actualRefundFee));
                                    holder.setText(R.id.tv_money_type,"退款金额：");
                                    holder.getView(R.id.ll_btn_status).setVisibility(View.GONE);
                                    RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_goods);
                                    List<Object> goodInfoList = new ArrayList<>();
                                    goodInfoList.add(saleOrderVo);
                                    loadGoodList(recyclerView,saleOrderVo,goodInfoList);
                                }
                                else {
                                    holder.setText(R.id.tv_orderNo,"订单编号："+saleOrderVo.orderNo);
                                    // Status 1 is labelled by the order's own type (1 refund, 2
                                    // return); other statuses take the text from
                                    // getSaleServiceStatus.
                                    if (saleOrderVo.saleServiceStatus == 1){
                                        if (saleOrderVo.type == 1){
                                            holder.setText(R.id.tv_state,"退款");
                                        }
                                        else if (saleOrderVo.type == 2){
                                            holder.setText(R.id.tv_state,"退货");
                                        }
                                    }
                                    else {
                                        holder.setText(R.id.tv_state,saleOrderVo.getSaleServiceStatus());
                                    }
                                    holder.setText(R.id.tv_money_order,"￥" + F.getFormatPrice(saleOrderVo.actualRefundFee));
                                    holder.setText(R.id.tv_money_type,"退款金额：");
                                    holder.getView(R.id.ll_btn_status).setVisibility(View.GONE);

                                    // All action buttons are hidden first so that only the deliver
                                    // button can appear below.
                                    holder.getView(R.id.tv_order_deliver).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_order_del).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_order_cancle).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_order_post).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_order_evaluate).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_order_confirm).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_order_pay).setVisibility(View.GONE);
                                    // Only a return (type 2) in status 1 shows the button bar with
                                    // the deliver button, letting the user enter the return
                                    // shipment details.
                                    if (saleOrderVo.saleServiceStatus == 1 && saleOrderVo.type == 2){
                                        holder.getView(R.id.ll_btn_status).setVisibility(View.VISIBLE);
                                        holder.getView(R.id.tv_order_deliver).setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        holder.getView(R.id.ll_btn_status).setVisibility(View.GONE);
                                    }

                                    RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_goods);
                                    List<Object> goodInfoList = new ArrayList<>();
                                    goodInfoList.addAll(saleOrderVo.orderInfoList);
                                    loadGoodList(recyclerView,saleOrderVo,goodInfoList);
                                }
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View v, int position) {
                                SaleOrderVo data = (SaleOrderVo) getData(position);
                                if (v.getId() == R.id.tv_order_deliver){
                                    // The popup is prefilled with the stored return carrier and
                                    // tracking number; its callback submits the entered values
                                    // against saleServiceId.
                                    new XPopup.Builder(getContext())
                                            .hasShadowBg(true)
                                            .asCustom(new DeliverInputPopup(getBaseActivity(), data.returnPostCompany, data.returnPostNumber, new DeliverInputPopup.OnDeliverInputListener() {
                                                @Override
                                                public void onInput(String exp, String expNumber) {
                                                    appointer.user_addGoodsOrderPostNum(data.saleServiceId,exp,expNumber);
                                                }
                                            }))
                                            .show();
                                }
                                else {

                                    // Trip refund details are keyed by activityOrderId, goods
                                    // refund details by saleServiceId.
                                    if (type == 0){ //行程退款详情
                                        AppPageDispatch.beginRefundTravelDetailActivity(getBaseActivity(),data.activityOrderId);
                                    }
                                    else {//商品退款详情
                                        AppPageDispatch.beginRefundGoodDetailActivity(getBaseActivity(),data.saleServiceId);
                                    }
                                }
                            }
                        });
                // Only the title and deliver views route clicks to onItemClick; any other view in
                // the row triggers neither branch through this listener.
                viewHolder.setItemChildViewClickListener(R.id.tv_title, R.id.tv_order_deliver);
                return viewHolder;
            }
        };
    }


    @Override
    public void loadData() {
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();

        mOffTop = PxUtil.dip2px(getBaseActivity(), 320);


    }

    /**
     * Interprets the response against mPage. Example: page 1 with 30 items replaces the data and
     * calls showNextMore(1); page 2 with 12 items appends them and calls showNoMore because 12
     * differs from 30.
     */
    public void respListData(SaleOrderListVo ret) {
        mRefreshRecyclerView.endPage();
        // A missing response or list counts as failure: page 1 shows the empty view, while a later
        // page keeps the rows already shown.
        if(ret==null||ret.list==null){//请求不成功
            if(mPage==1) visibleNoData();
            return;
        }
        if(mPage==1) {
            // The empty or content state is decided only on the first page; an empty later page
            // appends nothing and then ends paging.
            if(ret.list.size()==0) visibleNoData();
            else inVisibleAll();
        }
        if(mPage==1) { //下拉刷新
            mBaseAdapter.setData(ret.list);//显示数据
        }else {
            mBaseAdapter.addItems(ret.list);
        }
        // An exact multiple of the page size shows more even when no data remains; the next
        // request then returns a short or empty list and ends paging.
        if(ret.list.size()!=mPageSize) {//最后一页
            mRefreshRecyclerView.showNoMore();
        } else mRefreshRecyclerView.showNextMore(mPage);//显示下一页
    }

    //加载商品列表
    public void loadGoodList(RecyclerView recyclerView, SaleOrderVo saleOrderVo, List<Object> goodInfoList) {
        // A fresh adapter is built on every bind of an outer row; this local adapter hides the
        // fragment's field of the same name.
        BaseAdapter<Object> mBaseAdapter = new BaseAdapter<Object>(getBaseActivity()) {

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);

                int paded = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                // The first item also gets a top gap, later ones only a bottom gap, so items are
                // separated by one spacing. With spacing 16px: first item (16,16,16,16), the rest
                // (16,0,16,16).
                if (itemPosition == 0) {
                    outRect.set(paded, paded, paded, paded);
                } else {
                    outRect.set(paded, 0, paded, paded);
                }

            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_order_good_part, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                if (type == 0){
                                    SaleOrderVo orderInfoVo = (SaleOrderVo) data;
                                    // The trip order supplies image, name and refund user name;
                                    // the quantity view is made invisible rather than gone so the
                                    // row keeps its layout space.
                                    holder.setNetImage(R.id.img_pic,orderInfoVo.smallIndexImage);
                                    holder.setText(R.id.tv_title,orderInfoVo.name);
                                    holder.setText(R.id.tv_sku,orderInfoVo.refundUserName);
                                    holder.getView(R.id.tv_num).setVisibility(View.INVISIBLE);
                                    holder.setText(R.id.tv_price,"￥" + F.getFormatPrice(orderInfoVo.actualPrice));
                                    holder.getView(R.id.tv_refund).setVisibility(View.GONE);
                                }
                                else {
                                    OrderInfoVo orderInfoVo = (OrderInfoVo) data;
                                    ImageDisplayUtil.displayImage(orderInfoVo.smallIndexImage,(ImageView) holder.getView(R.id.img_pic));
                                    holder.setText(R.id.tv_title,orderInfoVo.name);
                                    // The SKU text is built from goodsSkuJson through a throwaway
                                    // GoodOrderCreateBean used only for its formatting method.
                                    holder.setText(R.id.tv_sku,new GoodOrderCreateBean().getSkuPropStr(orderInfoVo.goodsSkuJson));
                                    holder.getView(R.id.tv_num).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_num,"x" + orderInfoVo.buyCnt);
                                    holder.setText(R.id.tv_price,"￥" + F.getFormatPrice(orderInfoVo.actualPrice));

                                    holder.getView(R.id.tv_refund).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_refund_state).setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View v, int position) {
                                // For trip orders the clicked nested item is the order itself; for
                                // goods the id comes from the enclosing saleOrderVo captured from
                                // loadGoodList's parameter, not from the clicked OrderInfoVo.
                                if (type == 0){
                                    //行程退款详情
                                    SaleOrderVo data = (SaleOrderVo) getData(position);
                                    AppPageDispatch.beginRefundTravelDetailActivity(getBaseActivity(),data.activityOrderId);
                                }
                                else {
                                    //商品退款详情
                                    AppPageDispatch.beginRefundGoodDetailActivity(getBaseActivity(),saleOrderVo.saleServiceId);
                                }
                            }
                        });
                // Clicks are routed from the whole item container ll_part_all.
                viewHolder.setItemChildViewClickListener(R.id.ll_part_all);
                return viewHolder;
            }
        };
        recyclerView.setAdapter(mBaseAdapter);
        // getItemDecorationAt throws for an index that is out of range, so on the first bind of a
        // nested list the catch adds the decoration and layout manager; on later binds index 0
        // exists and only the adapter is swapped, which keeps decorations from stacking.
        try {
            RecyclerView.ItemDecoration itemDecorationAt = recyclerView.getItemDecorationAt(0);
            if (itemDecorationAt == null){
                recyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
                recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
                recyclerView.setHasFixedSize(true);
            }
        }
        catch (Exception e){
            recyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
            recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
            recyclerView.setHasFixedSize(true);
        }

        // Data is set after the adapter and layout manager are in place so the nested list can lay
        // out its items.
        mBaseAdapter.setData(goodInfoList);//显示数据
    }

    /**
     * After a return tracking number is submitted, a goods-order change message is broadcast
     * through the event bus.
     */
    public void respAddGoodsOrderPost() {
        EventBusDispatch.sendMsgGoodOrderChange();
    }

    /**
     * Delivered on the main thread because it touches the refresh view; only messages whose type
     * is "refresh" restart the swipe refresh, others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventTravelOrderChange msgBean) {
        if(msgBean.getType().equals("refresh")){
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }
}
