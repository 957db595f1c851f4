/*
 * Shows one page of goods search results as a two-column grid with pull-to-refresh and load-more.
 * Both gestures store the requested page in mPage and ask the appointer for goods using the
 * current keyword and category. respListData then reads mPage to decide whether to replace the
 * list (page 1) or append to it, and whether to show the empty view. A search-key event replaces
 * mKey and restarts the refresh, so the keyword can change after creation while categoryId stays
 * as passed to newInstance.
 */
package com.telvivo.djlx.drive.ui.search;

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
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.event.EventSearchKey;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchGoodGridSubFragment extends DriveBaseFragment{
    private int categoryId;
    private String mKey;
    private String mCity;
    private SearchGoodGridSubAppointer appointer = new SearchGoodGridSubAppointer(this);

    private LinearLayout ll_empty;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private LinearLayoutManager linearLayoutManager;;
    /**
     * Page last requested by a refresh or load-more action. respListData treats 1 as the first
     * page, so each reply is read against whichever request set this value last.
     */
    private int mPage;
    /**
     * Expected size of a full page. A reply with exactly 30 items means more may follow; any other
     * count ends paging.
     */
    private int mPageSize = 30;

    //传递参数
    public static SearchGoodGridSubFragment newInstance(int categoryId, String key, String city) {
        // The bundle is the only source of these fields. onCreate reads it back, so a fragment
        // created any other way has null arguments, and onCreate throws on them.
        SearchGoodGridSubFragment instance = new SearchGoodGridSubFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("categoryId", categoryId);
        arguments.putString("key", key);
        arguments.putString("city", city);
        instance.setArguments(arguments);
        return instance;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // A missing categoryId reads as 0, the same value the goods tab passes.
        categoryId = arguments.getInt("categoryId", 0);
        mKey = arguments.getString("key");
        mCity = arguments.getString("city");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_good_grid_sub, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }
    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // With clipToPadding off, the padding stays around the list edges, but items scroll
        // through it instead of being cut at the padded border.
        mRecyclerView.setClipToPadding(false);
        int padding = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(padding, padding, padding, padding);
        // Refresh and load-more both record the page before requesting, because respListData later
        // uses mPage to choose between replace and append.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getGoodsList(mKey,categoryId, mPage,mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getGoodsList(mKey,categoryId, mPage,mPageSize);
            }
        });
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        setItemGridlayMgr(mRecyclerView, 2);
        ll_empty = Views.find(view,R.id.ll_empty);
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()){
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(
                        LayoutInflater.from(SearchGoodGridSubFragment.this.getContext()).inflate(R.layout.item_grid_good_travel_list, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object item) {
                                GoodVo itemData = (GoodVo) item;
                                holder.getView(R.id.tv_days_left).setVisibility(View.GONE);
                                // If no uploaded file is found for indexImage, the image gets an
                                // empty URL rather than null.
                                UploadFileVo uploadFileVo = UpdateFileMgr.getSingleUrl(itemData.indexImage);
                                holder.setNetImage(R.id.img_view, uploadFileVo == null ? "" : uploadFileVo.url);
                                holder.setText(R.id.tv_title, itemData.name);
                                // Labels arrive as one comma-separated string and are expanded
                                // into separate tag views.
                                setAddData((LinearLayout)holder.getView(R.id.ll_label) ,itemData.labels);
                                holder.setText(R.id.tv_price, F.getFormatPrice(itemData.price));
                                ((TextView)holder.getView(R.id.tv_shaohou_lizhuan)).setText(String.format("销售立返%s元",itemData.promotionPrice));
                                holder.setText(R.id.tv_col_zan, itemData.readCnt+"");
                                holder.setText(R.id.tv_collect, itemData.collectCnt+"");
                            }
                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                // The item is looked up by position at click time, so the detail
                                // page opens for whatever item is in that slot now.
                                GoodVo data = (GoodVo)getData(position);
                                AppPageDispatch.beginGoodDetailActivity(SearchGoodGridSubFragment.this.getContext(), data.goodsId);
                            }
                        });
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int count = getData().size();
                int itemHeight = getResources().getDimensionPixelSize(R.dimen.height_8dp);
                int spacing = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                // Only the first item gets no top gap. Every later item, such as those at
                // positions 1, 2 and 3, is pushed down by spacing_normal.
                if(position == 0){
                    outRect.set(0, 0, 0, 0);
                }else{
                    outRect.set(0, spacing, 0, 0);
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so holders are never recycled between
                // different positions.
                return position;
            }
        };
    }
    public void setAddData(LinearLayout llContainer,String data){
        // Clearing and hiding first means a rebind of the same holder never stacks old tags, and
        // an empty label string leaves the row hidden.
        llContainer.removeAllViews();
        llContainer.setVisibility(View.GONE);
        if(TextUtils.isEmpty(data)){
            return;
        }
        // For example, "a,b" yields two tags. Trailing empty parts are dropped by split, so "a,"
        // gives one tag.
        String[] aArray = data.split(",");
        if(aArray == null || aArray.length == 0){
            return;
        }
        llContainer.setVisibility(View.VISIBLE);
        for(int i=0;i<aArray.length;i++){
            // Each tag is inflated from its own layout with no parent, then added to the row in
            // label order.
            View vTag = View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
            TextView tv = (TextView)vTag;
            tv.setText(aArray[i]);
            llContainer.addView(vTag);
        }
    }

    @Override
    public void loadData() {
        // Starts the list's swipe refresh; the search-key listener below calls the same method
        // after changing mKey.
        mRefreshRecyclerView.showSwipeRefresh();
    }
    public void setItemGridlayMgr(RecyclerView mRecyclerView,int spanCount) {
        int horizontal = getResources().getDimensionPixelSize(R.dimen.view_margin_12dp);
        // getItemDecorationAt(0) tests whether setup already ran. If the lookup throws instead of
        // returning, the catch branch performs the same setup, so the decoration and
        // GridLayoutManager are added once rather than stacking.
        try {
            RecyclerView.ItemDecoration dec = mRecyclerView.getItemDecorationAt(0);
            if(dec == null){
                mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, horizontal, false));
                GridLayoutManager layoutMgr = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
                mRecyclerView.setLayoutManager(layoutMgr);
            }
        }catch (Exception e){
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, horizontal, false));
            GridLayoutManager layoutMgr = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutMgr);
        }
    }

    @Override
    public void visibleNoData() {
        // Clearing the adapter as well as showing ll_empty leaves no stale results behind the
        // empty view.
        mBaseAdapter.setData(null);
        ll_empty.setVisibility(View.VISIBLE);
    }
    @Override
    public void inVisibleNoData() {
        super.inVisibleNoData();
        ll_empty.setVisibility(View.GONE);
    }
    public void respListData(final GoodListVo info) {
        // Runs before any branch, so endPage is called even for a null reply.
        mRefreshRecyclerView.endPage();
        // A null reply only changes the screen on page 1. On later pages, the current list is kept
        // as it is.
        if(info == null || info.list == null){
            if(mPage == 1){
                visibleNoData();
            }
            return;
        }
        // On page 1, an empty list shows the empty view and a non-empty list hides every
        // placeholder view.
        if(mPage == 1){
            if(info.list.size() == 0){
                visibleNoData();
            }else{
                inVisibleAll();
            }
        }
        // Page 1 replaces the data; later pages append to it.
        if(mPage == 1){
            mBaseAdapter.setData(info.list);
        }else{
            mBaseAdapter.addItems(info.list);
        }
        // With mPageSize 30, a reply of 30 items calls showNextMore(mPage), while 12 or 0 items
        // call showNoMore and end paging.
        if (info.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventSearchKey msg) {
        // Only events of type search change the keyword. The new key is then used by both the
        // refresh and load-more actions.
        if(msg.getType().equals("search")){
            mKey = msg.getObject().toString();
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }
}
