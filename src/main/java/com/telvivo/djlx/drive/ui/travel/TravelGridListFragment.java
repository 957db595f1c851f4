/*
 * Runs a two-column grid of travel activities that the user can search, filtered by activity type,
 * keyword and city. The arguments from newInstance fill one shared search bean. City checks,
 * search events and both refresh and load-more actions update that bean, then go through the
 * appointer, whose replies come back to respJudgeCityIsOpen and respListData. mPage is written by
 * each refresh or load-more action before the request, and respListData reads it to decide whether
 * to replace or append rows. Each row shows image, title, comma-separated tags, duration, price
 * and counts, and a tap opens the activity's detail page.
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
import com.telvivo.djlx.drive.model.bean.ActivitySearchBean;
import com.telvivo.djlx.drive.model.bean.ActivitySearchVo;
import com.telvivo.djlx.drive.model.bean.JudgeCityVo;
import com.telvivo.djlx.drive.model.bean.TravelVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.event.EventTravelGridListFragment;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网格列表类型的数据，活动数据列表
 */
public class TravelGridListFragment extends DriveBaseFragment {
    /**
     * Built with this fragment so its replies can call back into respJudgeCityIsOpen and
     * respListData.
     */
    private TravelGridListAppointer appointer = new TravelGridListAppointer(TravelGridListFragment.this);

    private RefreshRecyclerView mRefreshRecyclerView;
    /**
     * Rows asked for per request; a reply shorter than this is taken as the last page.
     */
    private int mPageSize = 30;
    /**
     * Page of the request in flight; 1 means the first page, whose reply replaces the list instead
     * of extending it.
     */
    private int mPage;
    private BaseAdapter mBaseAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout ll_empty;

    private int type = 1;
    private String mKey;
    private String mCity;
    /**
     * Search criteria sent with each list request; type, keyword, city and open flag are written
     * into it before the next refresh.
     */
    private ActivitySearchBean mActivitySearchBean = new ActivitySearchBean();

    /**
     * Each argument is stored under the key that onCreate reads back, so the fragment should be
     * created here for getArguments to be non-null.
     */
    public static TravelGridListFragment newInstance(int type, String query, String city) {
        TravelGridListFragment recommendFragment = new TravelGridListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("key", query);
        args.putString("city", city);
        recommendFragment.setArguments(args);
        return recommendFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing type falls back to 1, the same as the field default.
        type = bundle.getInt("type", 1);
        mKey = bundle.getString("key");
        mCity = bundle.getString("city");

        mActivitySearchBean.activityType = type;
        mActivitySearchBean.keywords = mKey;
        mActivitySearchBean.city = mCity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_travel_grid_list, container, false);
        return super.onCreateView(inflater, (ViewGroup) root, savedInstanceState);
    }

    @Override
    protected void initView(View root) {

        mRefreshRecyclerView = (RefreshRecyclerView) root.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(true);
        int contentSpacing = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(contentSpacing, contentSpacing, contentSpacing, 0);
        // Refresh and load-more share one body: they record the page and request it, so
        // respListData can tell a first page from a later one.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_activitySearch(mActivitySearchBean, mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_activitySearch(mActivitySearchBean, mPage, mPageSize);
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);

        // Two columns; the grid manager and spacing are installed here, after the adapter is set.
        setItemGridlayMgr(mRecyclerView, 2);

        ll_empty = Views.find(root, R.id.ll_empty);
    }

    /**
     * With no city the list is refreshed at once; with a city the appointer first checks whether
     * it is open, and the reply refreshes the list with that flag in the search bean.
     */
    public void refreshCityData() {
        if (TextUtils.isEmpty(mCity)) {
            mRefreshRecyclerView.showSwipeRefresh();
        } else {
            appointer.judgeCityIsOpen(mCity);
        }
    }

    /**
     * 城市是否开放返回
     */
    public void respJudgeCityIsOpen(String cityName, JudgeCityVo vo) {
        // The city and its open flag are written into the search bean before the refresh, so the
        // next list request carries them.
        mActivitySearchBean.city = cityName;
        mActivitySearchBean.isOpen = vo.isOpen;
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int count = getData().size();
                int yOffset = TravelGridListFragment.this.getResources().getDimensionPixelSize(R.dimen.height_8dp);
                int normalSpacing = TravelGridListFragment.this.getResources().getDimensionPixelSize(R.dimen.spacing_normal);

                // The first item gets no top offset; every later item gets the normal spacing on
                // top.
                if (position == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, normalSpacing, 0, 0);
                }
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = new BaseViewHolder(LayoutInflater.from(TravelGridListFragment.this.getContext()).inflate(R.layout.item_grid_good_travel_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder baseViewHolder, Object obj) {
                        TravelVo vo = (TravelVo) obj;
                        TextView textView = baseViewHolder.getView(R.id.tv_days_left);
                        // Status 5 shows the ended label in selected style; otherwise duration
                        // gives days and nights, e.g. 3 becomes "3天2晚". Selected is set in both
                        // branches so a reused holder keeps no stale state.
                        if (vo.status == 5) {
                            textView.setSelected(true);
                            textView.setText("活动已结束");
                        } else {
                            textView.setSelected(false);
                            textView.setText(vo.duration + "天" + (vo.duration - 1) + "晚");
                        }

                        UploadFileVo uploadFileVo = UpdateFileMgr.getSingleUrl(vo.mainImage);
                        baseViewHolder.setNetImage(R.id.img_view, uploadFileVo == null ? null : uploadFileVo.url);
                        baseViewHolder.setText(R.id.tv_title, vo.name);
                        LinearLayout layout = baseViewHolder.getView(R.id.ll_label);
                        setAddData(layout, vo.labels);
                        TextView tv_shaohou_lizhuan = baseViewHolder.getView(R.id.tv_shaohou_lizhuan);
                        tv_shaohou_lizhuan.setText(String.format("销售立赚%s元", vo.promotionPrice));

                        int isAdvanced = vo.isAdvanced;
                        int isSeePrice = vo.isSeePrice;
                        TextView tv_price_mark = baseViewHolder.getView(R.id.tv_price_mark);
                        TextView tv_price = baseViewHolder.getView(R.id.tv_price);
                        // Hidden first so a reused holder starts clean; only the custom-price case
                        // (isAdvanced 1 and isSeePrice not 1) leaves the mark hidden and shows
                        // text instead of a number.
                        tv_price_mark.setVisibility(View.GONE);
                        if (isAdvanced == 1) {
                            if (isSeePrice == 1) {
                                tv_price_mark.setVisibility(View.VISIBLE);
                                tv_price.setText(F.getFormatPrice(vo.price));
                            } else {
                                tv_price.setText("定制价格");
                            }
                        } else {
                            tv_price_mark.setVisibility(View.VISIBLE);
                            tv_price.setText(F.getFormatPrice(vo.price));
                        }

                        baseViewHolder.setText(R.id.tv_col_zan, "" + vo.readCnt);
                        baseViewHolder.setText(R.id.tv_collect, "" + vo.collectCnt);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        // Reads the item by adapter position and opens its detail page by
                        // activityId.
                        TravelVo data = (TravelVo) getData(position);
                        AppPageDispatch.beginTravelDetailActivity(TravelGridListFragment.this.getContext(), data.activityId);
                    }
                });
                baseViewHolder.setItemChildViewClickListener(R.id.tv_title);
                return baseViewHolder;
            }
        };
    }

    /**
     * 添加标签tag
     *
     * @param layout
     * @param data
     */
    public void setAddData(LinearLayout layout, String data) {
        // Cleared and hidden first so a reused row never keeps the previous item's tags; the
        // layout is shown again only when at least one tag will be added.
        layout.removeAllViews();
        layout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(data)) return;
        // One tag view per comma-separated part, e.g. "a,b" gives two tags; a string of only
        // commas splits to an empty array, so the layout stays hidden.
        String[] str = data.split(",");
        if (str == null || str.length == 0) return;
        layout.setVisibility(View.VISIBLE);
        for (String s : str) {
            View v = View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
            ((TextView) v).setText(s);
            layout.addView(v);
        }
    }

    @Override
    public void loadData() {
        refreshCityData();
    }

    /**
     * RecyclerView's getItemDecorationAt throws when the index is out of range, so on a list with
     * no decorations the catch branch adds the spacing and grid manager. If a decoration is
     * already at index 0, nothing is changed.
     */
    public void setItemGridlayMgr(RecyclerView mFragmentBillRecyclerView, int columns) {
        int dividerSize = getResources().getDimensionPixelSize(R.dimen.view_margin_12dp);
        try {
            if (mFragmentBillRecyclerView.getItemDecorationAt(0) == null) {
                mFragmentBillRecyclerView.addItemDecoration(new GridSpacingItemDecoration(columns, dividerSize, false));
                mFragmentBillRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns, GridLayoutManager.VERTICAL, false));
            }
        } catch (Exception e) {
            mFragmentBillRecyclerView.addItemDecoration(new GridSpacingItemDecoration(columns, dividerSize, false));
            mFragmentBillRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns, GridLayoutManager.VERTICAL, false));
        }
    }

    /**
     * Ends the paging spinner before handling data. A null reply or list shows the empty view only
     * on page 1. Page 1 replaces the adapter data, later pages append. A full page, e.g. 30 of 30,
     * offers the next page; a shorter page, e.g. 12, marks the end.
     */
    public void respListData(ActivitySearchVo vo) {
        hideSoftKeyboard();
        mRefreshRecyclerView.endPage();
        if (vo == null || vo.list == null) {
            if (mPage == 1) visibleNoData();
            return;
        }
        if (mPage == 1) {
            if (vo.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleAll();
            }
        }
        if (mPage == 1) mBaseAdapter.setData(vo.list);
        else mBaseAdapter.addItems(vo.list);
        if (vo.list.size() != mPageSize) mRefreshRecyclerView.showNoMore();
        //可有更多数据
        else mRefreshRecyclerView.showNextMore(mPage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventTravelGridListFragment event) {
        // Only "search" events act here: the event object becomes the new keyword and the list
        // reloads through the city check; other types are ignored.
        if (event.getType().equals("search")) {
            mKey = event.getObject().toString();
            mActivitySearchBean.keywords = mKey;
            refreshCityData();
        }
    }
}
