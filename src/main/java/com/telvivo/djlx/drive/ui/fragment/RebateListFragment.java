/*
 * Shows one paged list of order-commission records, selected by a key passed in the fragment
 * arguments. The refresh and load-more actions both store the requested page in mPage and ask
 * RebateListAppointer for that page of 30 records. respListData then replaces the rows on page 1
 * or appends them on later pages, toggles the empty view, and tells the list whether more pages
 * exist. A row expands its detail block when its price view is toggled.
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.OrderCommissionListVo;
import com.telvivo.djlx.drive.model.bean.OrderCommissionVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.RebateListAppointer;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;

public class RebateListFragment extends DriveBaseFragment {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private RefreshRecyclerView mRefreshRecyclerView;
    /**
     * Shared by the request actions and respListData: each response is read against the page most
     * recently requested, and page 1 means a fresh list.
     */
    private int mPage;
    private BaseAdapter mBaseAdapter;
    private LinearLayout ll_empty;
    /**
     * Sent with every request and also used as the full-page test in respListData.
     */
    private int mPageSize = 30;
    private RebateListAppointer appointer = new RebateListAppointer(this);
    private String mKey;

    public static RebateListFragment newInstance(String key) {
        RebateListFragment fragment = new RebateListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_info", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance always sets this argument; a fragment built without arguments makes
        // getArguments null and this line throws.
        mKey = getArguments().getString("key_info");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_rebate_list, container, false);
        return super.onCreateView(inflater, root, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Horizontal padding insets the rows, and turning off clipping lets content draw into that
        // padding while scrolling.
        mRecyclerView.setClipToPadding(false);
        int space = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(space, 0, space, 0);
        // Refresh and load-more send the same request and differ only in the page number that
        // RefreshRecyclerView supplies.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getOrderCommissionList(mKey, mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getOrderCommissionList(mKey, mPage, mPageSize);
            }
        });
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ll_empty = Views.find(rootView, R.id.ll_empty);
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public int getItemViewType(int position) {
                // Every position gets its own view type, so a holder is never reused for a row at
                // a different position.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(RebateListFragment.this.getContext()).inflate(R.layout.item_rebate_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        OrderCommissionVo vo = (OrderCommissionVo) item;
                        int adapterPosition = holder.getAdapterPosition();
                        holder.setText(R.id.tv_orderNo, "订单编号: " + vo.orderNo);
                        holder.setText(R.id.tv_state, vo.getOrderStatus());
                        ImageDisplayUtil.displayImage(vo.orderImage, (ImageView) holder.getView(R.id.img_pic));
                        holder.setText(R.id.tv_title, vo.orderName);
                        holder.setText(R.id.tv_actual_price, "￥" + F.getFormatPrice(vo.orderActualFee));
                        holder.setText(R.id.tv_price, F.getFormatPrice(vo.fee));
                        holder.setText(R.id.tv_order_name, vo.orderUserName);
                        holder.setText(R.id.tv_order_phone, vo.orderUserPhone);
                        holder.setText(R.id.tv_order_user_time, vo.orderUserTime);
                        holder.setText(R.id.tv_order_time, vo.orderTime);
                        holder.setText(R.id.tv_order_fee, "￥" + F.getFormatPrice(vo.orderActualFee));
                        holder.setText(R.id.tv_fee_back, "￥" + F.getFormatPrice(vo.fee));
                        holder.setText(R.id.tv_states2, vo.getStatus());

                        // Each bind resets the row to collapsed with the price unselected, so an
                        // expanded row collapses again whenever it is rebound.
                        holder.getView(R.id.ll_content).setVisibility(View.GONE);
                        holder.getView(R.id.tv_price).setSelected(false);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        TextView tv_price = (TextView) holder.getView(R.id.tv_price);
                        boolean selected = tv_price.isSelected();
                        if (selected) {
                            tv_price.setSelected(false);
                        } else {
                            tv_price.setSelected(true);
                        }

                        // The selected state of tv_price alone drives expansion: selected shows
                        // ll_content and unselected hides it, so two clicks return a row to
                        // collapsed.
                        holder.getView(R.id.ll_content).setVisibility(!tv_price.isSelected() ? View.GONE : View.VISIBLE);
                    }
                });
                holder.setItemChildViewClickListener(R.id.tv_price);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                int itemCount = getData().size();
                int space = RebateListFragment.this.getResources().getDimensionPixelSize(R.dimen.height_10dp);
                // The first row gets the gap above and below it, and every later row only below,
                // so three rows give four equal gaps.
                if (itemPosition == 0) {
                    outRect.set(0, space, 0, space);
                } else {
                    outRect.set(0, 0, 0, space);
                }
            }
        };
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

    @Override
    public void loadData() {
        // Requests go out only through the refresh and load-more actions registered in initView.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(OrderCommissionListVo vo) {
        // The current page load is ended before any branch, including the early return for a
        // missing list.
        mRefreshRecyclerView.endPage();
        // A missing response or list shows the empty view only on page 1; on later pages the rows
        // already shown remain.
        if ((vo == null || vo.list == null) && mPage == 1) {
            visibleNoData();
        }
        // nothing to show without a list
        if (vo == null || vo.list == null) {
            mRefreshRecyclerView.showNoMore();
            return;
        }

        // On page 1 the empty view follows the list size: zero records shows it, and any record
        // hides it.
        if (mPage == 1) {
            if (vo.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleNoData();
            }
        }

        // Page 1 replaces all rows, so a pull-to-refresh discards rows loaded from earlier pages.
        if (mPage == 1) {
            mBaseAdapter.setData(vo.list);
        } else {
            mBaseAdapter.addItems(vo.list);
        }
        // A short page ends paging: 12 records on page 2 show no more, while exactly 30 call
        // showNextMore(2). A final page of exactly 30 therefore costs one more request, whose
        // shorter or empty reply ends paging.
        if (vo.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }
}
