/*
 * Shows a two-column, pull-to-refresh, paged grid of goods for one category, or the recommended
 * list when the category is 0. Refresh and load-more both store the requested page in mPage and
 * ask GoodGridListAppointer for that page with the current keyword. The appointer calls back into
 * respListData, which uses mPage to decide whether to replace or append rows, whether to show the
 * empty view and whether paging stops. A "search" event on the main thread swaps the keyword and
 * calls showSwipeRefresh, so later requests filter by it.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.GoodListVo;
import com.telvivo.djlx.drive.model.bean.GoodVo;
import com.telvivo.djlx.drive.model.event.EventGoodGridListFrag;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodGridListFragment extends DriveBaseFragment {

    private GoodGridListAppointer appointer = new GoodGridListAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Page of the request in flight. respListData reads it, so it must be set before each call to
     * user_getGoodsList: page 1 replaces the list and higher pages append to it.
     */
    private int mPage;
    /**
     * Any reply whose row count differs from 30 ends paging.
     */
    private int mPageSize=30;
    private int categoryId;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Search keyword sent as the name parameter; it stays null until a search event arrives.
     */
    private String mKey;

    /**
     * The category travels in the arguments bundle so that onCreate can read it back. A missing
     * value defaults to 0, which requests the recommended list.
     */
    public static GoodGridListFragment newInstance(int categoryId) {
        GoodGridListFragment frag = new GoodGridListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId", categoryId);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = getArguments().getInt("categoryId", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is passed to the base class as its container, and the view the base
        // class returns is what the fragment shows.
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.fragment_sub_good_grid_list, container, false);
        return super.onCreateView(inflater, contentView, savedInstanceState);
    }

    @Override
    protected void initView(View content) {
        mRefreshRecyclerView = (RefreshRecyclerView) content.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // With clipToPadding off, the padding only insets the first and last rows, and items
        // scroll through the padded edge instead of being cut off at it.
        mRecyclerView.setClipToPadding(false);
        int padding = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(padding, padding, padding, padding);

        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getGoodsList(mKey,categoryId, mPage, mPageSize);
            }
        });

        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getGoodsList(mKey,categoryId, mPage, mPageSize);
            }
        });
        // The adapter is built before setItemGridlayMgr installs the two-column grid manager and
        // the spacing decoration.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        setItemGridlayMgr(mRecyclerView, 2);
        ll_empty = (LinearLayout) Views.find(content, R.id.ll_empty);
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                // Each holder binds one GoodVo row. It hides the days-left view, loads the small
                // image, and fills in the title, tag labels, price, promotion rebate, read count
                // and collect count.
                BaseViewHolder baseViewHolder = new BaseViewHolder(LayoutInflater.from(GoodGridListFragment.this.getContext()).inflate(R.layout.item_grid_good_travel_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder baseViewHolder, Object data) {
                        GoodVo bean = (GoodVo) data;
                        View ll_days_left = baseViewHolder.getView(R.id.tv_days_left);
                        ll_days_left.setVisibility(View.GONE);
                        baseViewHolder.setNetImage(R.id.img_view, bean.smallIndexImage);
                        baseViewHolder.setText(R.id.tv_title, bean.name);
                        LinearLayout ll_label = (LinearLayout) baseViewHolder.getView(R.id.ll_label);
                        setAddData(ll_label, bean.labels);
                        baseViewHolder.setText(R.id.tv_price, F.getFormatPrice(bean.price));//转成两位的标准数字
                        TextView tv_shaohou_lizhuan = (TextView) baseViewHolder.getView(R.id.tv_shaohou_lizhuan);
                        tv_shaohou_lizhuan.setText(String.format("销售立返%s元", bean.promotionPrice));
                        baseViewHolder.setText(R.id.tv_col_zan, bean.readCnt + "");
                        baseViewHolder.setText(R.id.tv_collect, bean.collectCnt + "");
                    }

                    @Override
                    public void onItemClick(BaseViewHolder baseViewHolder, View view, int pos) {
                        // Opens the detail page using the goodsId of the row at the clicked
                        // position.
                        GoodVo bean = (GoodVo) getData(pos);

                        AppPageDispatch.beginGoodDetailActivity(GoodGridListFragment.this.getContext(), bean.goodsId);
                    }
                });
                baseViewHolder.setItemChildViewClickListener(R.id.tv_title);
                return baseViewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                int childAdapterPosition1 = parent.getChildAdapterPosition(view);
                int size123 = getData().size();//总数
                int height10 = getResources().getDimensionPixelSize(R.dimen.height_8dp);
                int divSize = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                // The first row gets no top gap; every other row gets a top offset of
                // spacing_normal.
                if (childAdapterPosition1 == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, divSize, 0, 0);
                }
            }

            @Override
            public int getItemViewType(int pos) {
                // Returning the position gives each row its own view type, so getViewHolder runs
                // once per position and holders are not shared between rows.
                return pos;
            }
        };
    }

    /**
     * Rebuilds the tag row from a comma-separated string. "new,hot" gives two tag views, while
     * null, "" or "," (whose split is empty) leave the row cleared and hidden.
     */
    public void setAddData(LinearLayout layout, String labels) {
        layout.removeAllViews();
        layout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(labels)) {
            return;
        }
        String[] split = labels.split(",");
        if (split == null || split.length == 0) {
            return;
        }
        layout.setVisibility(View.VISIBLE);
        for (String str : split) {
            TextView inflate = (TextView) View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
            inflate.setText(str);
            layout.addView(inflate);
        }
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }
    public void setItemGridlayMgr(RecyclerView mRecyclerView, int spanCount) {
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.view_margin_12dp);
        try {
            // getItemDecorationAt(0) may return null or throw when no decoration exists, and
            // either path installs the grid manager and decoration. When a decoration is already
            // present nothing is added, so repeated calls do not stack spacing.
            if (mRecyclerView.getItemDecorationAt(0) == null) {
                mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacingInPixels, false));
                mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false));
            }
        } catch (Exception e) {
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacingInPixels, false));
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false));
        }
    }

    private LinearLayout ll_empty;

    @Override
    public void visibleNoData() {
        // Clears the rows as well as showing the empty view, so a blank first page does not leave
        // earlier goods on screen.
        mBaseAdapter.setData(null);
        ll_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void inVisibleNoData() {
        super.inVisibleNoData();
        ll_empty.setVisibility(View.GONE);
    }
    public void respListData(GoodListVo result) {
        // endPage runs first for every reply, including null ones.
        mRefreshRecyclerView.endPage();
        // With no result or no list, page 1 shows the empty view, and paging stops either way.
        if (result == null || result.list == null) {
            if (mPage == 1) {
                visibleNoData();
            }
            mRefreshRecyclerView.showNoMore();
            return;
        }

        if (mPage == 1) {
            if (result.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleAll();
            }
        }

        if (mPage == 1) {
            mBaseAdapter.setData(result.list);
        } else {
            mBaseAdapter.addItems(result.list);
        }

        // A full page means more may follow. With mPageSize 30, 30 rows on page 2 call
        // showNextMore(2), while 12 rows call showNoMore.
        if (result.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventGoodGridListFrag event) {
        // Only "search" events are handled. The event object's string form becomes the keyword,
        // which the next refresh or load-more request sends.
        if (event.getType().equals("search")) {
            mKey = event.getObject().toString();
            mRefreshRecyclerView.showSwipeRefresh();
        }

    }
}
