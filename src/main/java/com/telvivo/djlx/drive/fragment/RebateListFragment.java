/*
 * Displays one paged list of order commissions for the key given to newInstance. Pull-to-refresh
 * and load-more both store the requested page in mPage and ask the appointer for that page.
 * respListData then replaces or appends rows depending on whether mPage is 1, and decides whether
 * more pages may exist. Each row shows order details plus a collapsed panel that tapping the price
 * toggles.
 */
package com.telvivo.djlx.drive.fragment;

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
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.fragment.appointer.RebateListAppointer;
import com.telvivo.djlx.drive.model.OrderCommissionListVo;
import com.telvivo.djlx.drive.model.OrderCommissionVo;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;

public class RebateListFragment extends BaseFragment {

    private RebateListAppointer appointer = new RebateListAppointer(this);

    public RebateListFragment() {
    }

    /**
     * This is the only path by which the key reaches onCreate; with the bare constructor
     * getArguments() is null and onCreate throws.
     */
    public static RebateListFragment newInstance(String key) {
        RebateListFragment fragment = new RebateListFragment();
        Bundle args = new Bundle();
        args.putString("key_info", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mKey = getArguments().getString("key_info");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_rebate_list, container, false);
        return super.onCreateView(inflater, contentView, savedInstanceState);
    }

    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;

    private int mPage;
    /**
     * Fixed page size, which respListData also uses as the threshold for detecting the last page.
     */
    private int mPageSize = 30;
    private String mKey;

    @Override
    protected void initView(View view) {

        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // With the horizontal padding below, lets rows draw into the padded edges instead of being
        // clipped there.
        mRecyclerView.setClipToPadding(false);
        int padding = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(padding, 0, padding, 0);

        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Both actions write mPage before requesting, so respListData reads the page of
                // the most recent request.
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
        // Row spacing comes from the adapter's getItemOffsets below.
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        ll_empty = Views.find(view, R.id.ll_empty);

    }

    private BaseAdapter mBaseAdapter;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout ll_empty;

    public void initAdapter() {
        this.mBaseAdapter = new BaseAdapter<Object>(getContext()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(RebateListFragment.this.getContext());
                BaseViewHolder viewHolder = new BaseViewHolder(
                        inflater.inflate(R.layout.item_rebate_list, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder viewHolder, Object o) {
                                // Each bind resets the row to collapsed, with ll_content hidden
                                // and tv_price unselected, so expansion is not kept across
                                // rebinds.
                                OrderCommissionVo item = (OrderCommissionVo) o;
                                int position = viewHolder.getAdapterPosition();
                                viewHolder.setText(R.id.tv_orderNo, "订单编号: " + item.orderNo);
                                viewHolder.setText(R.id.tv_state, item.getOrderStatus());

                                ImageDisplayUtil.displayImage(item.orderImage, (ImageView) viewHolder.getView(R.id.img_pic));
                                viewHolder.setText(R.id.tv_title, item.orderName);
                                // The ￥-prefixed amounts use orderActualFee or fee; tv_price shows
                                // fee without the prefix.
                                viewHolder.setText(R.id.tv_actual_price, "￥" + F.getFormatPrice(item.orderActualFee));
                                viewHolder.setText(R.id.tv_price, F.getFormatPrice(item.fee));

                                viewHolder.setText(R.id.tv_order_name, item.orderUserName);
                                viewHolder.setText(R.id.tv_order_phone, item.orderUserPhone);
                                viewHolder.setText(R.id.tv_order_user_time, item.orderUserTime);
                                viewHolder.setText(R.id.tv_order_time, item.orderTime);

                                viewHolder.setText(R.id.tv_order_fee, "￥" + F.getFormatPrice(item.orderActualFee));
                                viewHolder.setText(R.id.tv_fee_back, "￥" + F.getFormatPrice(item.fee));
                                viewHolder.setText(R.id.tv_states2, item.getStatus());
                                viewHolder.getView(R.id.ll_content).setVisibility(View.GONE);
                                viewHolder.getView(R.id.tv_price).setSelected(false);

                            }

                            @Override
                            public void onItemClick(BaseViewHolder vh, View view, int position) {
                                // Flips the selected state of tv_price and shows ll_content only
                                // while it is selected: the first tap expands the row, the second
                                // collapses it.
                                TextView tv_price = (TextView) vh.getView(R.id.tv_price);
                                if (tv_price.isSelected()) {
                                    tv_price.setSelected(false);
                                } else {
                                    tv_price.setSelected(true);
                                }
                                vh.getView(R.id.ll_content).setVisibility(tv_price.isSelected() ? View.VISIBLE : View.GONE);
                            }
                        });
                viewHolder.setItemChildViewClickListener(R.id.tv_price);
                return viewHolder;
            }

            @Override
            public int getItemViewType(int position) {
                // Returning the position makes every row its own view type, so RecyclerView reuses
                // a holder only for the same position and inflates a new one for each distinct
                // position.
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childPosition = parent.getChildAdapterPosition(view);
                int childCount = getData().size();
                int spacing = getResources().getDimensionPixelSize(R.dimen.height_10dp);
                // With spacing s, the first row gets s above and below and every other row s
                // below, so rows sit s apart with s at both ends.
                if (childPosition == 0) {
                    outRect.set(0, spacing, 0, spacing);
                } else {
                    outRect.set(0, 0, 0, spacing);
                }
            }
        };
    }

    @Override
    public void loadData() {
        // No request is issued here; the only request sites in this file are the refresh and
        // load-more actions.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(OrderCommissionListVo data) {
        // Runs before any early return, so it is reached for every response, including null ones.
        mRefreshRecyclerView.endPage();
        if (data == null || data.list == null) {
            // A null response shows the empty view only on the first page; on later pages the
            // existing rows stay.
            if (mPage == 1) {
                visibleNoData();
            }
            return;
        }
        if (mPage == 1) {
            if (data.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleNoData();
            }
        }
        // Page 1 replaces the rows; later pages append.
        if (mPage == 1) {
            mBaseAdapter.setData(data.list);
        } else {
            mBaseAdapter.addItems(data.list);
        }
        // A short page ends paging. With mPageSize 30, 30 rows on page 2 call showNextMore(2),
        // while 12 rows call showNoMore. A last page of exactly 30 rows still offers another load.
        if (data.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }


}
