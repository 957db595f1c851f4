/*
 * Shows travel activities found by a search as a paged two-column grid, with a horizontal strip of
 * type tabs above it that narrows the search. Arguments from newInstance seed one shared
 * ActivitySearchBean, and each request reads its filters from that bean. loadData fetches either
 * the partner user centre or the local types; both response paths fill the tab strip, apply the
 * first tab and call refreshCityData. That call either refreshes at once or first asks whether the
 * city is open. The refresh and load-more actions send the search with the page they receive, and
 * respListData uses the stored page to replace or append rows.
 */
package com.telvivo.djlx.drive.ui.search;

import android.app.Activity;
import android.content.Intent;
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
import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.ActivitySearchBean;
import com.telvivo.djlx.drive.model.bean.ActivitySearchVo;
import com.telvivo.djlx.drive.model.bean.ActivityTypeVo;
import com.telvivo.djlx.drive.model.bean.CityVo;
import com.telvivo.djlx.drive.model.bean.JudgeCityVo;
import com.telvivo.djlx.drive.model.bean.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.bean.TravelVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.event.EventSearchKey;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述: 搜索
 */

public class SearchTravelSubFragment extends DriveBaseFragment {
    /**
     * Sends every network request for this fragment; its onDestroy is called from this fragment's
     * onDestroy.
     */
    private SearchTravelSubAppointer appointer = new SearchTravelSubAppointer(this);

    private BaseAdapter mBaseAdapter;
    private BaseAdapter mBaseAdapterType;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerType;
    /**
     * Written by the refresh and load-more actions just before each request; respListData reads
     * it, and page 1 means the list is replaced instead of extended.
     */
    private int mPage;
    /**
     * A response holding exactly this many items (30) offers a next page; any other count ends
     * paging.
     */
    private int mPageSize = 30;
    private int type;
    private String mKey;
    private String mCity;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout ll_empty;
    /**
     * Holds every filter sent with the search: activity type, keywords, city, local type id,
     * first-level type id and the city's open flag. Other methods change it in place, and the next
     * request sends its current values.
     */
    private ActivitySearchBean mActivitySearchBean = new ActivitySearchBean();

    /**
     * Values go into the arguments bundle, which Android keeps when it recreates the fragment, and
     * onCreate reads them back from there.
     */
    public static SearchTravelSubFragment newInstance(int type, String key, String city) {
        SearchTravelSubFragment fragment = new SearchTravelSubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("key", key);
        bundle.putString("city", city);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The type falls back to 1 when the bundle has no "type" entry.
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
    public View onCreateView(
            LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_search_travel_sub_list, container, false);
        // The inflated layout is passed to the base class's onCreateView as its container, and
        // that method's return value becomes the fragment's view.
        return super.onCreateView(inflater, layout, savedInstanceState);
    }

    @Override
    protected void initView(View contentView) {
        mRecyclerType = contentView.findViewById(R.id.recycler_type);
        mRecyclerType.setClipToPadding(false);
        initRecycleType();
        mRefreshRecyclerView = (RefreshRecyclerView) contentView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(false);
        int dimen = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        // Padding is set on the left, right and bottom only, and clipToPadding is off, so rows
        // scroll through the padded area instead of being clipped at it.
        mRecyclerView.setPadding(dimen, 0, dimen, dimen);
        // SwipeRefresh
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // The page is stored before the request so that respListData, which gets only the
                // data, knows whether to replace or append.
                mPage = page;
                appointer.user_activitySearch(mActivitySearchBean,mPage, mPageSize);
            }
        });// 上拉加载，下拉刷新
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_activitySearch(mActivitySearchBean,mPage, mPageSize);
            }
        });
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        int spanCount = 2;
        // Two columns; the grid layout manager and its spacing are attached inside
        // setItemGridlayMgr.
        setItemGridlayMgr(mRecyclerView, spanCount);
        ll_empty = (LinearLayout) Views.find(contentView, R.id.ll_empty);
        // Stays hidden until a first-page response comes back empty.
        ll_empty.setVisibility(View.GONE);
    }

    /**
     * Only the keyword changes; type, city and open flag stay as they were for the new search.
     */
    private void beginSearch(String s) {
        mActivitySearchBean.keywords = s;
        refreshData();
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(SearchTravelSubFragment.this.getContext()).inflate(R.layout.item_grid_good_travel_list, parent, false);
                BaseViewHolder holder = new BaseViewHolder(view, new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object object) {
                        TravelVo itemVo = (TravelVo) object;
                        TextView tv_days_left = (TextView) holder.getView(R.id.tv_days_left);
                        // Status 5 marks an ended activity and uses the selected state for its
                        // label; otherwise nights are days minus one, so a duration of 3 reads
                        // "3天2晚".
                        if(itemVo.status == 5){
                            tv_days_left.setSelected(true);
                            tv_days_left.setText("活动已结束");
                        }else{
                            tv_days_left.setSelected(false);
                            tv_days_left.setText(itemVo.duration + "天" + (itemVo.duration - 1) + "晚");
                        }
                        UploadFileVo fileVo = UpdateFileMgr.getSingleUrl(itemVo.mainImage);
                        // Without an uploaded main image Glide gets a null URL and clears the
                        // image view.
                        holder.setNetImage(R.id.img_view, fileVo == null ? null : fileVo.url);
                        holder.setText(R.id.tv_title, itemVo.name);
                        LinearLayout ll_label = (LinearLayout) holder.getView(R.id.ll_label);
                        setAddData(ll_label, itemVo.labels);
                        ((TextView) holder.getView(R.id.tv_shaohou_lizhuan)).setText(String.format("销售立赚%s元", itemVo.promotionPrice));
                        int isAdvanced = itemVo.isAdvanced;
                        int isShowPrice = itemVo.isSeePrice;
                        TextView tv_price_mark = (TextView) holder.getView(R.id.tv_price_mark);
                        TextView tv_price = (TextView) holder.getView(R.id.tv_price);
                        // The price mark is hidden first because holders are rebound, and only the
                        // branches that show a price turn it back on. A custom item (isAdvanced 1)
                        // shows its price only when isSeePrice is 1, and fixed text otherwise; a
                        // non-custom item always shows its price.
                        tv_price_mark.setVisibility(View.GONE);
                        if (isAdvanced == 1) {//定制
                            if(isShowPrice == 1){//可见
                                tv_price_mark.setVisibility(View.VISIBLE);
                                tv_price.setText(F.getFormatPrice(itemVo.price));
                            }else{
                                tv_price.setText("定制价格");
                            }
                        } else {
                            tv_price_mark.setVisibility(View.VISIBLE);
                            tv_price.setText(F.getFormatPrice(itemVo.price));
                        }
                        holder.setText(R.id.tv_col_zan, itemVo.readCnt + "");
                        holder.setText(R.id.tv_collect, itemVo.collectCnt + "");
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int pos) {
                        // The clicked row's activityId is all the detail screen is given.
                        TravelVo data = (TravelVo) getData(pos);
                        AppPageDispatch.beginTravelDetailActivity(SearchTravelSubFragment.this.getContext(), data.activityId);
                    }
                });
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every position but the first gets spacing_normal above it, and position 0 gets
                // no offset at all.
                int position = parent.getChildAdapterPosition(view);
                int itemCount = getData().size();
                int offsetNormal = getResources().getDimensionPixelSize(R.dimen.height_8dp);
                int spacingNormal = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                if (position == 0) {
                    outRect.set(0, 0, 0, 0);
                    return;
                } else {
                    outRect.set(0, spacingNormal, 0, 0);
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Each position reports its own view type, so RecyclerView hands a recycled holder
                // only to the same position.
                return position;
            }
        };
    }

    /**
     * Splits a comma-separated label string into one tag view per part, so "a,b" gives two tags.
     * The row is cleared and hidden first because it may hold tags from an earlier bind. A string
     * such as ",," splits to an empty array because trailing empty parts are dropped, and the row
     * then stays hidden.
     */
    public void setAddData(LinearLayout ll_label, String labels) {
        ll_label.removeAllViews();
        ll_label.setVisibility(View.GONE);
        if (TextUtils.isEmpty(labels)) {
            return;
        } else {
            String[] strings = labels.split(",");
            if (strings == null || strings.length == 0) {
                return;
            }
            ll_label.setVisibility(View.VISIBLE);
            for (String string : strings) {
                View v = View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
                TextView textView = (TextView) v;
                textView.setText(string);
                ll_label.addView(v);
            }
        }
    }

    /**
     * Same clear-and-hide pattern as setAddData, but for one label in the second tag layout
     * without splitting.
     */
    public void setAddData2(LinearLayout ll_label, String label) {
        ll_label.removeAllViews();
        ll_label.setVisibility(View.GONE);
        if (TextUtils.isEmpty(label)) {
            return;
        } else {
            ll_label.setVisibility(View.VISIBLE);
            View v = View.inflate(getBaseActivity(), R.layout.widget_textview_tag2, null);
            TextView textView = (TextView) v;
            textView.setText(label);
            ll_label.addView(v);
        }
    }

    @Override
    public void loadData() {
        // The key "merchant" takes the partner-centre path; any other key, including null,
        // requests the local type list.
        if(!TextUtils.isEmpty(mKey) && mKey.equals("merchant")){//商户中心
            appointer.user_getPartnerUserCentre();
        }else{
            appointer.activityLocalType();
        }
    }

    public void respPartnerUserCentre(PartnerUserCentreVo data){
        AMapLocationVO aMapLocationVO = new AMapLocationVO();
        aMapLocationVO.poiCity = data.belongCity;
        aMapLocationVO.poiCityId = 1;
        // The partner's city replaces the city from the arguments before the fixed tab list is
        // built.
        mCity = data.belongCity;
        mActivitySearchBean.city = mCity;
        respLocalType();
    }

    public void refreshData() {
        // Only shows the swipe-refresh indicator; the request itself goes out from the refresh
        // action, which receives the page.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void refreshCityData() {
        // With no city the search runs directly; otherwise the open check runs first, and
        // respJudgeCityIsOpen stores the city and its flag before refreshing.
        if (TextUtils.isEmpty(mCity)) {
            refreshData();
        } else {
            appointer.judgeCityIsOpen(mCity);
        }
    }

    /**
     * The grid manager and spacing decoration are added only when the list has no decoration at
     * index 0. On a fresh list getItemDecorationAt(0) throws IndexOutOfBoundsException, so the
     * catch branch is the usual first-time path. A later call that finds a decoration changes
     * nothing.
     */
    public void setItemGridlayMgr(RecyclerView recyclerView, int itemNumber) {
        int spacing = getResources().getDimensionPixelSize(R.dimen.view_margin_12dp);
        try {
            RecyclerView.ItemDecoration itemDecorationAt = recyclerView.getItemDecorationAt(0);
            if (itemDecorationAt == null) {
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(
                        itemNumber, spacing, false));
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), itemNumber, RecyclerView.VERTICAL, false));
            }
        } catch (Exception e) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(
                    itemNumber, spacing, false));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), itemNumber, RecyclerView.VERTICAL, false));
        }

    }

    /**
     * The keyboard is hidden and the paging state closed before the data is checked, so this
     * happens even for a null response. A null response or list shows the empty view only on page
     * 1. Page 1 replaces the rows and later pages append. For example, 12 items on page 2 append
     * and end paging, while 30 items offer page 3.
     */
    public void respListData(ActivitySearchVo data) {
        hideSoftKeyboard();
        mRefreshRecyclerView.endPage();
        if (data == null || data.list == null) {
            if (mPage == 1) {
                visibleNoData();
            }
            return;
        }
        if (mPage == 1) {
            if (data.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleAll();
            }
        }
        if (mPage == 1) {
            mBaseAdapter.setData(data.list);
        } else {
            mBaseAdapter.addItems(data.list);
        }
        ///------------next more button
        if (data.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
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

    /**
     * Index of the highlighted tab. It starts at 0, which matches the tab whose ids the
     * respLocalType methods put into the search bean.
     */
    private int mSelectType;

    public void initRecycleType() {
        mBaseAdapterType = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(SearchTravelSubFragment.this.getContext()).inflate(R.layout.widget_textview_navi_type, parent, false);
                BaseViewHolder holder = new BaseViewHolder(view, new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object object) {
                        ActivityTypeVo itemVo = (ActivityTypeVo) object;
                        int pos = holder.getAdapterPosition();
                        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
                        tvTitle.setText(itemVo.name);
                        // The highlight comes from comparing the bound position with the stored
                        // index, so it follows the value set in onItemClick.
                        tvTitle.setSelected(mSelectType == pos);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int pos) {
                        ActivityTypeVo data = (ActivityTypeVo) getData(pos);
                        // The index is stored and every row rebound so the old tab loses its
                        // highlight. The tab's ids then go into the search bean before the
                        // refresh, so the new search uses them.
                        mSelectType = pos;
                        notifyDataSetChanged();
                        mActivitySearchBean.localTypeId = data.localTypeId;
                        mActivitySearchBean.oneActivityTypeId = data.id;
                        refreshData();
                    }
                });
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int offsetNormal = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                // Every tab gets spacing on its right, and the first tab also gets it on its left,
                // so the strip starts and ends with the same gap.
                outRect.set(position == 0 ? offsetNormal : 0, 0, offsetNormal, 0);
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerType.setAdapter(mBaseAdapterType);
        mRecyclerType.addItemDecoration(mBaseAdapterType.getItemDecoration());
        mRecyclerType.setLayoutManager(linearLayoutManager);
    }

    /**
     * Builds a fixed list of two tabs and applies the first one's ids. The size check always
     * passes here because two entries were just added.
     */
    public void respLocalType(){
        List ss = new ArrayList();
        ActivityTypeVo typeVo = new ActivityTypeVo();
        typeVo.name = "本地出发";
        typeVo.localTypeId = -11;
        typeVo.id = 1;
        ss.add(typeVo);
        typeVo = new ActivityTypeVo();
        typeVo.name = "落地自驾";
        typeVo.localTypeId = -12;
        typeVo.id = 2;
        ss.add(typeVo);
        mBaseAdapterType.setData(ss);
        if (ss.size() > 0) {
            ActivityTypeVo data = (ActivityTypeVo)ss.get(0);
            mActivitySearchBean.localTypeId = data.localTypeId;
            mActivitySearchBean.oneActivityTypeId = data.id;
        }
        refreshCityData();
    }

    public void respLocalType(List<ActivityTypeVo> datas) {
        mBaseAdapterType.setData(datas);
        // For a null or empty list the bean keeps its earlier type ids, yet refreshCityData still
        // runs.
        if (datas != null && datas.size() > 0) {
            ActivityTypeVo data = datas.get(0);
            mActivitySearchBean.localTypeId = data.localTypeId;
            mActivitySearchBean.oneActivityTypeId = data.id;
        }
        refreshCityData();
    }

    public void respJudgeCityIsOpen(String aMapCityStr, JudgeCityVo data) {
        // The city string passed in replaces the bean's city, along with that city's open flag,
        // before the list refreshes.
        mActivitySearchBean.city = aMapCityStr;
        mActivitySearchBean.isOpen = data.isOpen;
        mRefreshRecyclerView.showSwipeRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 120 with RESULT_OK and a CityVo extra broadcasts the chosen city name under
        // "localTravel". This method does not change the search bean itself.
        if (requestCode == 120) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Serializable vo = bundle.getSerializable("CityVo");
                    if (vo != null) {
                        CityVo bean = (CityVo) vo;
                        EventBusDispatch.sendChoiceCity("localTravel", bean.name);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventSearchKey eventKey) {
        // Only "search" events are handled; the new key goes into the search bean, which the
        // request reads, and the list is reloaded from the first page.
        if(eventKey.getType().equals("search")){
            mKey = eventKey.getObject().toString();
            beginSearch(mKey);
        }
    }
}
