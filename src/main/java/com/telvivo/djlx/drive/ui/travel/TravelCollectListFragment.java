/*
 * Shows the self-drive activities the user has collected in a two-column grid, with
 * pull-to-refresh and paging. Both the refresh and load-more actions store the page number in
 * mPage and ask the appointer for user_collectActivity with a page size of 30. The appointer
 * answers through respListData, which replaces the adapter data on page 1 and appends on later
 * pages, toggles the empty view and tells the refresh view whether another page exists. loadData
 * goes through refreshCityData, which, when a city is set, first checks it through the appointer;
 * respJudgeCityIsOpen then stores the city and its open flag in the search bean before starting
 * the refresh.
 */
package com.telvivo.djlx.drive.ui.travel;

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
import com.telvivo.djlx.drive.model.bean.ActivityCollectVo;
import com.telvivo.djlx.drive.model.bean.ActivitySearchBean;
import com.telvivo.djlx.drive.model.bean.JudgeCityVo;
import com.telvivo.djlx.drive.model.bean.TravelVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

/**
 * 加载网格视图
 */
public class TravelCollectListFragment extends DriveBaseFragment {

    /**
     * The appointer keeps a reference to this fragment to deliver results, and is passed onDestroy
     * when the fragment is destroyed.
     */
    private TravelCollectListAppointer appointer = new TravelCollectListAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private BaseAdapter mBaseAdapter;
    private String mKey;
    /**
     * Last page number requested; respListData reads it to choose between replacing and appending,
     * so it is set before every request.
     */
    private int mPage;
    private LinearLayout ll_empty;
    private TextView tv_empty;
    /**
     * When empty, refreshCityData skips the city check and refreshes straight away.
     */
    private String mCity;

    /**
     * Compared with the size of each returned list to detect the last page.
     */
    private int mPageSize = 30;
    private int type = 1;
    private ActivitySearchBean mActivitySearchBean = new ActivitySearchBean();


    /**
     * onCreate reads "key" back with getArguments(), so creating the fragment without these
     * arguments would fail there with a null pointer.
     */
    public static TravelCollectListFragment newInstance(String key) {
        TravelCollectListFragment travelFragment = new TravelCollectListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        travelFragment.setArguments(bundle);
        return travelFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKey = getArguments().getString("key");

        mActivitySearchBean.activityType = type;
        mActivitySearchBean.keywords = mKey;
        mActivitySearchBean.city = mCity;
    }

    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_travel_grid_list, container, false);
        // The inflated layout is passed to the base class as its container argument, and the base
        // class builds the view that is returned.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Padding goes on the left, top and right only, and clipToPadding keeps items from drawing
        // into it.
        mRecyclerView.setClipToPadding(true);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, 0);


        // Refresh and load-more send the same request and differ only in the page number the
        // refresh view passes in.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_collectActivity(mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_collectActivity(mPage, mPageSize);
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // Installs the two-column grid layout and its spacing after the adapter is attached.
        setItemGridlayMgr(mRecyclerView, 2);


        //当数据为空时，需要显示的图片和文字
        ll_empty = Views.find(rootView, R.id.ll_empty);
        tv_empty = Views.find(rootView, R.id.tv_empty);
        tv_empty.setText("您还没有收藏自驾游活动\n收藏一下，更容易找到您感兴趣的行程哦~");
    }


    // 无数据是显示
    public void visibleNoData() {
        // Only respListData calls this, and only for page 1.
        ll_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void inVisibleNoData() {
        super.inVisibleNoData();
        ll_empty.setVisibility(View.GONE);
    }


    /**
     * With no city, refresh immediately; otherwise the refresh waits until respJudgeCityIsOpen has
     * stored the city check result.
     */
    public void refreshCityData() {
        if (TextUtils.isEmpty(mCity)) {
            mRefreshRecyclerView.showSwipeRefresh();
        } else {
            appointer.judgeCityIsOpen(mCity);
        }
    }

    public void respJudgeCityIsOpen(String city, JudgeCityVo judgeCityVo) {
        mActivitySearchBean.city = city;
        mActivitySearchBean.isOpen = judgeCityVo.isOpen;
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(
                        LayoutInflater.from(TravelCollectListFragment.this.getContext()).inflate(R.layout.item_grid_good_travel_list, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object m) {
                                TravelVo classVo = (TravelVo) m;
                                TextView tv_days_left = holder.getView(R.id.tv_days_left);
                                // Status 5 shows the ended text in the selected state; otherwise
                                // the duration shows as days and nights, so duration 3 gives
                                // "3天2晚".
                                if (classVo.status == 5) {
                                    tv_days_left.setSelected(true);
                                    tv_days_left.setText("活动已结束");
                                } else {
                                    tv_days_left.setSelected(false);
                                    tv_days_left.setText(classVo.duration + "天" + (classVo.duration - 1) + "晚");
                                }

                                // A missing upload record gives a null URL instead of failing.
                                UploadFileVo uploadFileVo = UpdateFileMgr.getSingleUrl(classVo.mainImage);
                                holder.setNetImage(R.id.img_view, uploadFileVo == null ? null : uploadFileVo.url);
                                holder.setText(R.id.tv_title, classVo.name);
                                TravelCollectListFragment.this.setAddData(holder.getView(R.id.ll_label), classVo.labels);

                                TextView tv_shaohou_lizhuan = holder.getView(R.id.tv_shaohou_lizhuan);
                                tv_shaohou_lizhuan.setText(String.format("销售立赚%s元", classVo.promotionPrice));
                                // The promotion text is filled in but always hidden.
                                tv_shaohou_lizhuan.setVisibility(View.GONE);

                                // isAdvanced 是否是高级定制 1：是 0：否,isSeePrice 是否配置看价 1：是 0：否
                                int isAdvanced = classVo.isAdvanced;
                                int isSeePrice = classVo.isSeePrice;
                                TextView tv_price_mark = holder.getView(R.id.tv_price_mark);
                                TextView tv_price = holder.getView(R.id.tv_price);
                                // The mark is reset to hidden first, so only the branches below
                                // decide whether it shows.
                                tv_price_mark.setVisibility(View.GONE);

                                // Non-advanced items always show the price with its mark; advanced
                                // items show it only when isSeePrice is 1, and otherwise show
                                // "定制价格" with the mark hidden.
                                if (isAdvanced == 1) {
                                    if (isSeePrice == 1) {
                                        tv_price_mark.setVisibility(View.VISIBLE);
                                        tv_price.setText(F.getFormatPrice(classVo.price));
                                    } else {
                                        tv_price.setText("定制价格");
                                    }
                                } else {
                                    tv_price_mark.setVisibility(View.VISIBLE);
                                    tv_price.setText(F.getFormatPrice(classVo.price));
                                }

                                holder.setText(R.id.tv_col_zan,  "" + classVo.readCnt);
                                holder.setText(R.id.tv_collect,  "" + classVo.collectCnt);
                            }

                            @Override
                            public void onItemClick(final BaseViewHolder holder, View view, int position) {
                                // Tapping an item opens the detail screen for its activityId.
                                TravelVo data = (TravelVo) getData(position);
                                AppPageDispatch.beginTravelDetailActivity(TravelCollectListFragment.this.getContext(), data.activityId);
                            }
                        });
                viewHolder.setItemChildViewClickListener(R.id.tv_title);
                return viewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 获取该Item在列表中的位置值
                int itemPosition = parent.getChildAdapterPosition(view);
                int mDataCount = getData().size();
                int dcr_vertical = TravelCollectListFragment.this.getResources().getDimensionPixelSize(R.dimen.height_8dp);

                // 除第一项外，每项顶部的间隔
                int dcr_hors = TravelCollectListFragment.this.getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                if (itemPosition == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, dcr_hors, 0, 0);
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so RecyclerView never reuses a holder from
                // one position for another.
                return position;
            }
        };
    }

    /**
     * Clears and hides the tag row, then adds one tag view per comma-separated label, so "a,b"
     * gives two tags. The row stays hidden for an empty string or for "," (whose split is a
     * zero-length array).
     */
    public void setAddData(LinearLayout addDetailLayout, String labels) {
        addDetailLayout.removeAllViews();
        addDetailLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(labels))
            return;

        String[] labelArray = labels.split(",");
        if (labelArray == null || labelArray.length == 0)
            return;

        addDetailLayout.setVisibility(View.VISIBLE);
        for (String label : labelArray) {
            View labelView = View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
            ((TextView) labelView).setText(label);
            addDetailLayout.addView(labelView);
        }
    }

    /**
     * Public entry point for loading; it always starts with the city check.
     */
    public void loadData() {
        refreshCityData();
    }

    public void setItemGridlayMgr(RecyclerView mRecycleView, int spanCount) {
        // 间隔
        int spacing = getResources().getDimensionPixelSize(R.dimen.view_margin_12dp);
        try {
            // With no decoration yet, getItemDecorationAt throws, and the catch block installs the
            // spacing and grid manager. When a decoration already exists, the result is non-null
            // and nothing is added, so repeated calls don't stack spacing.
            if (mRecycleView.getItemDecorationAt(0) == null) {
                mRecycleView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, false));
                mRecycleView.setLayoutManager(new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false));
            }
        } catch (Exception e) {
            mRecycleView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, false));
            mRecycleView.setLayoutManager(new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false));
        }
    }

    public void respListData(ActivityCollectVo vo) {
        // Ends the refresh or loading state first, whatever the outcome.
        mRefreshRecyclerView.endPage();
        // A missing list shows the empty view only on page 1; on later pages the loaded items stay
        // as they are.
        if (vo == null || vo.list == null) {
            if (mPage == 1) {
                visibleNoData();
            }
        } else {
            if (mPage == 1) {
                if (vo.list.size() == 0) {
                    visibleNoData();
                } else {
                    inVisibleAll();
                }
            }


            if (mPage == 1) {
                mBaseAdapter.setData(vo.list);
            } else {
                mBaseAdapter.addItems(vo.list);
            }

            // A full page of 30 calls showNextMore(mPage); a shorter page such as 12 calls
            // showNoMore.
            if (vo.list.size() != mPageSize) {
                mRefreshRecyclerView.showNoMore();
            } else {
                mRefreshRecyclerView.showNextMore(mPage);
            }
        }
    }


}
