/*
 * Shows a paged two-column grid of travel activities, with a horizontal row of type tabs, a city
 * picker, a keyword box and four filter popups for price, days, destination and month. Every tab,
 * filter, keyword and city change writes into one shared ActivitySearchBean and then calls
 * refreshData. The refresh and load-more actions send that bean with the current page to the
 * appointer, whose answer comes back in respListData. loadData chooses the start-up path: with key
 * "merchant" it uses the partner's city and a fixed tab list, otherwise the stored location and
 * the server's type tree. Location and city events pass through refreshCityData, which either
 * clears the city for a nationwide search or asks the appointer whether the city is open before
 * refreshing.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.LogUtil;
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
import com.telvivo.djlx.drive.model.event.EventCityTravel;
import com.telvivo.djlx.drive.model.event.EventMapLocation;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.DateFilterPopup;
import com.telvivo.djlx.drive.ui.dialog.DayFilterPopup;
import com.telvivo.djlx.drive.ui.dialog.DestineFilterPopup;
import com.telvivo.djlx.drive.ui.dialog.PriceFilterPopup;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 定制
 * 合伙人
 */
public class TravelAdvancedListFragment extends DriveBaseFragment {

    //-------------------------联网请求对象类------------

    private TravelAdvancedListAppointer appointer = new TravelAdvancedListAppointer(this);

    //-------------------------组件定义------------

    private RefreshRecyclerView mRefreshRecyclerView;
    /**
     * mRecyclerView is the results grid owned by mRefreshRecyclerView; mRecyclerType is the
     * horizontal strip of type tabs.
     */
    private RecyclerView mRecyclerView, mRecyclerType;
    /**
     * ll_empty is shown by visibleNoData only when the first page comes back null or empty;
     * tv_empty's text is set per city in respJudgeCityIsOpen.
     */
    private LinearLayout ll_empty;
    private TextView tv_empty;
    private LinearLayoutManager linearLayoutManager;

    //------------------数据定义----------------------


    private String mCity;//搜索城市

    //----------筛选数据------------//


    private int mPage;
    /**
     * Sent with every search; respListData compares each returned page's size with it to decide
     * whether paging has ended.
     */
    private int mPageSize = 30;
    /**
     * mBaseAdapter holds the TravelVo rows of the grid and mBaseAdapterType holds the
     * ActivityTypeVo tabs.
     */
    private BaseAdapter mBaseAdapter, mBaseAdapterType;
    /**
     * Read from the arguments in onCreate; the value "merchant" switches loadData to the partner
     * path.
     */
    private String mKey;
    /**
     * One search state shared by tabs, filters, keyword and city. Each change alters one field and
     * the next request sends the whole object, so earlier choices stay applied until they are
     * cleared.
     */
    private ActivitySearchBean mActivitySearchBean = new ActivitySearchBean();


    /**
     * Stores the key under "key_info", which onCreate reads back from the arguments, so the
     * fragment needs to be created here or given the same arguments.
     */
    public static TravelAdvancedListFragment newInstance(String key) {
        TravelAdvancedListFragment fragment = new TravelAdvancedListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_info", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKey = getArguments().getString("key_info");
        // The type ids come from the host activity's intent, not from the fragment arguments; 3
        // and 0 apply when the extras are absent. loadData shows the custom entry only for 3, and
        // respJudgeCityIsOpen picks the empty text for 3 or 4.
        oneActivityTypeId = getBaseActivity().getIntent().getIntExtra("oneActivityTypeId", 3);
        twoActivityTypeId = getBaseActivity().getIntent().getIntExtra("twoActivityTypeId", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the destroy on to the appointer created with this fragment.
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup fragment_view = (ViewGroup) inflater.inflate(R.layout.fragment_travel_advanced_list, container, false);
        return super.onCreateView(inflater, fragment_view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {

        mRecyclerType = (RecyclerView) view.findViewById(R.id.recycler_type);
        mRecyclerType.setClipToPadding(false);
        // The tab adapter is created here, before any respLocalType variant can fill it.
        initRecycleType();

        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Side and top padding with clipping turned off lets rows scroll through the padded area
        // instead of being cut at its edge.
        mRecyclerView.setClipToPadding(false);
        int space = getResources().getDimensionPixelSize(R.dimen.spacing_normal);

        mRecyclerView.setPadding(space, space, space, 0);
        // Pull-to-refresh and load-more both record the page the wrapper hands in before sending
        // the same request, because respListData reads mPage to choose between replacing and
        // appending.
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

        // Two columns; setItemGridlayMgr installs the grid manager and spacing only once.
        setItemGridlayMgr(mRecyclerView, 2);

        // ll_empty starts hidden and only visibleNoData shows it again.
        ll_empty = (LinearLayout) Views.find(view, R.id.ll_empty);
        tv_empty = (TextView) Views.find(view, R.id.tv_empty);
        //默认隐藏空布局

        ll_empty.setVisibility(View.GONE);
        ll_filter = (LinearLayout) Views.find(view, R.id.ll_filter);
        tv_custom = (TextView) Views.find(view, R.id.tv_custom);



        //定位城市
        tv_city = (TextView) Views.find(view, R.id.tv_city);
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 120 is the one onActivityResult checks for a picked city.
                AppPageDispatch.beginChoiceAmapCityActivity(TravelAdvancedListFragment.this, 120);

            }
        });


        //搜索框
        Views.find(view, R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a separate search screen with the current city, which is null during a
                // nationwide search; this is apart from the inline et_search box.
                AppPageDispatch.beginSearchTravelActivity(getBaseActivity(), mCity);

            }
        });

        et_search = (EditText) Views.find(view, R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.D("onEditorAction", actionId + "");
                // Search runs for the listed editor actions, including unspecified ones.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    // A hardware Enter reaches this listener with a down event and then an up
                    // event; the down event is consumed without searching so the search runs once,
                    // on the up event or on an IME action whose event is null.
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // An empty keyword is searched as well, which clears the keyword filter.
                    String keyWord = et_search.getText().toString();
                    if (TextUtils.isEmpty(keyWord)) {
                    }
                    hideSoftKeyboard();
                    beginSearch(keyWord);

                    return true;
                }

                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied box searches here, so deleting all text restores the list
                // without the keyword, while typing waits for the editor action.
                String keyWord = et_search.getText().toString();
                if (TextUtils.isEmpty(keyWord)) {
                    beginSearch(keyWord);
                }

            }
        });


        //筛选类型
        fl_price = (FrameLayout) Views.find(view, R.id.fl_price);
        tv_price = (TextView) Views.find(view, R.id.tv_price);
        Views.find(view, R.id.fl_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each popup is anchored under ll_filter and keeps the tapped label selected while
                // it is open.
                popupPriceFilterView(ll_filter, tv_price);
            }
        });
        tv_days = (TextView) Views.find(view, R.id.tv_days);
        Views.find(view, R.id.fl_days).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDayFilterView(ll_filter, tv_days);
            }
        });
        tv_destinate = (TextView) Views.find(view, R.id.tv_destinate);
        Views.find(view, R.id.fl_destinate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The appointer loads destinations for the current first-level type and receives
                // ll_filter and tv_destinate as the anchor and label.
                int oneActivityTypeId = TravelAdvancedListFragment.this.oneActivityTypeId;
                appointer.getAllActivityDestination(ll_filter, tv_destinate, oneActivityTypeId);
            }
        });
        tv_date = (TextView) Views.find(view, R.id.tv_date);
        Views.find(view, R.id.fl_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDateFilterView(ll_filter, tv_date);
            }
        });

    }

    /**
     * oneActivityTypeId is the first-level type from the intent; twoActivityTypeId is the
     * second-level type, changed when a tab is tapped; mSelectType keeps the tapped tab's
     * position.
     */
    private int oneActivityTypeId;
    private int twoActivityTypeId;
    private int mSelectType;

    /***
     * 开始搜索
     */
    private void beginSearch(String key) {
        // Only the keyword changes; the other filters in the shared bean stay in effect.
        mActivitySearchBean.keywords = key;
        refreshData();

    }

    public void initAdapter() {
        // Grid adapter; bind and onItemClick cast items to TravelVo, so only TravelVo lists may be
        // set on it.
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_grid_good_travel_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        TravelVo travelVo = (TravelVo) data;
                        TextView tv_days_left = (TextView) holder.getView(R.id.tv_days_left);
                        // Status 5 shows the ended text with the label selected; otherwise
                        // duration gives days and nights, e.g. duration 5 shows "5天4晚", five days
                        // and four nights.
                        if (travelVo.status == 5) {
                            tv_days_left.setSelected(true);
                            tv_days_left.setText("活动已结束");
                        } else {
                            tv_days_left.setSelected(false);
                            tv_days_left.setText(travelVo.duration + "天" + (travelVo.duration - 1) + "晚");
                        }

                        // mainImage is resolved through UpdateFileMgr; with no result the image is
                        // set with a null url.
                        UploadFileVo uploadFileVo = UpdateFileMgr.getSingleUrl(travelVo.mainImage);
                        holder.setNetImage(R.id.img_view, uploadFileVo == null ? null : uploadFileVo.url);
                        holder.setText(R.id.tv_title, travelVo.name);
                        setAddData((LinearLayout) holder.getView(R.id.ll_label), travelVo.labels);
                        //预计收益
                        ((TextView) holder.getView(R.id.tv_shaohou_lizhuan)).setText(String.format("销售立赚%s元", travelVo.promotionPrice));

                        // Advanced trips show the formatted price and its mark only when
                        // isSeePrice is 1, otherwise the text "定制价格" (custom price) with the mark
                        // hidden; other trips always show both. The mark is set to gone first so
                        // each branch decides its visibility.
                        int isAdvanced = travelVo.isAdvanced;
                        int isSeePrice = travelVo.isSeePrice; // 0 不可见 1 可见

                        TextView tv_price_mark = (TextView) holder.getView(R.id.tv_price_mark);
                        TextView tv_price = (TextView) holder.getView(R.id.tv_price);
                        tv_price_mark.setVisibility(View.GONE);
                        if (isAdvanced == 1) {
                            if (isSeePrice == 1) {
                                tv_price_mark.setVisibility(View.VISIBLE);
                                tv_price.setText(F.getFormatPrice(travelVo.price));
                            } else {
                                tv_price.setText("定制价格");
                            }

                        } else {
                            tv_price_mark.setVisibility(View.VISIBLE);
                            tv_price.setText(F.getFormatPrice(travelVo.price));
                        }
                        // tv_col_zan shows readCnt and tv_collect shows collectCnt.
                        holder.setText(R.id.tv_col_zan, travelVo.readCnt + "");
                        holder.setText(R.id.tv_collect, travelVo.collectCnt + "");

                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        TravelVo travelVo = (TravelVo) getData(position);
                        // A tap opens the detail screen by activityId; the title view is also
                        // registered as a clickable child.
                        AppPageDispatch.beginTravelDetailActivity(getContext(), travelVo.activityId);

                    }

                });
                viewHolder.setItemChildViewClickListener(R.id.tv_title);
                return viewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first item gets no offset and each later item a top gap of spacing_normal.
                int position = parent.getChildAdapterPosition(view);
                int itemCount = getData().size();
                int vMargin = getResources().getDimensionPixelSize(R.dimen.height_8dp);

                int space = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                if ((position) == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, space, 0, 0);
                }
            }


            @Override
            public int getItemViewType(int position) {
                // Every position is its own view type, so getViewHolder runs for each position and
                // holders are not shared between positions.
                return position;
            }
        };
    }

    /**
     * ll_filter is the anchor for all four popups; the text views are the labels they highlight.
     */
    private LinearLayout ll_filter;
    private TextView tv_city, tv_days, tv_price, tv_custom, tv_date, tv_destinate;
    private EditText et_search;
    private FrameLayout fl_price;

    public void setAddData(LinearLayout content, String data) {//就是动态加载TextView 数据
        // Old tags are removed and the row hidden first, so an empty label string leaves nothing
        // visible.
        content.removeAllViews();
        content.setVisibility(View.GONE);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // Each comma-separated label becomes one tag, e.g. "beach,family" gives two tags;
        // String.split drops trailing empty pieces.
        String datas[] = data.split(",");
        if (datas == null || datas.length == 0) return;

        content.setVisibility(View.VISIBLE);
        for (String childData : datas) {
            View tv = View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
            ((TextView) tv).setText(childData);
            content.addView(tv);
        }
    }

    /**
     * Like setAddData, but the whole string becomes a single widget_textview_tag2 tag with no
     * splitting.
     */
    public void setAddData2(LinearLayout content, String data) {//就是动态加载TextView 数据
        content.removeAllViews();
        content.setVisibility(View.GONE);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        String datas[] = new String[]{data};

        if (datas == null || datas.length == 0) return;

        content.setVisibility(View.VISIBLE);
        for (String childData : datas) {
            View tv = View.inflate(getBaseActivity(), R.layout.widget_textview_tag2, null);
            ((TextView) tv).setText(childData);
            content.addView(tv);
        }
    }

    /***
     * 初始化联网数据
     */
    @Override
    public void loadData() {
        // With "merchant" the partner centre is requested and answered in respPartnerUserCentre;
        // otherwise the saved location sets the city and the appointer fetches the type tree for
        // respLocalType(list).
        if (!TextUtils.isEmpty(mKey) && mKey.equals("merchant")) {
            //合伙人
            appointer.user_getPartnerUserCentre();
        } else {
            //获取当前gps
            mAMapLocationVO = AccountUtil.getInstance().getOptLocation();
            setCityMap(mAMapLocationVO);
            appointer.activityLocalType();
        }

        // The custom entry shows only for first-level type 3; users who are not logged in are sent
        // to login instead.
        tv_custom.setVisibility((oneActivityTypeId == 3 ? View.VISIBLE : View.GONE));
        tv_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }
                AppPageDispatch.beginTravelCustomActivity(getBaseActivity());
            }
        });
    }

    /***
     * 合伙人
     *
     * @param partnerUserCentreVo
     */
    public void respPartnerUserCentre(PartnerUserCentreVo partnerUserCentreVo) {
        // The partner's belongCity becomes a location with poiCityId 1, so setCityMap treats it as
        // a real city and sets mCity; the fixed tab list then starts loading.
        AMapLocationVO aMapLocationVO = new AMapLocationVO();
        aMapLocationVO.poiCity = partnerUserCentreVo.belongCity;
        aMapLocationVO.poiCityId = 1;
        setCityMap(aMapLocationVO);
        respLocalType();

    }

    /***
     * 刷新
     */
    public void refreshData() {
        // No request is sent here: the current type ids are copied into the bean and the swipe
        // indicator is shown, and the list request is the one sent from the refresh and load-more
        // actions set in initView, which use this bean.
        mActivitySearchBean.oneActivityTypeId = oneActivityTypeId;//3定制行 4会员旅游
        mActivitySearchBean.twoActivityTypeId = this.twoActivityTypeId;
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /***
     * 按城市刷新数据
     */
    public void refreshCityData() {
        // An empty mCity means nationwide: city and isOpen get the values a new ActivitySearchBean
        // holds and the list refreshes at once. Otherwise the appointer checks the city and
        // respJudgeCityIsOpen continues.
        if (TextUtils.isEmpty(mCity)) {
            //全国的城市
            ActivitySearchBean defaults = new ActivitySearchBean();
            mActivitySearchBean.city = defaults.city;
            mActivitySearchBean.isOpen = defaults.isOpen;
            refreshData();
        } else {
            appointer.judgeCityIsOpen(mCity);
        }
    }

    public void setItemGridlayMgr(RecyclerView mRecyclerView, int column) {
        // Spacing between grid cells is view_margin_12dp.
        int space = getResources().getDimensionPixelSize(R.dimen.view_margin_12dp);
        try {
            // getItemDecorationAt throws IndexOutOfBoundsException when no decoration exists, so
            // on the first call the catch block installs the decoration and grid manager; once one
            // is present, later calls add nothing.
            if (mRecyclerView.getItemDecorationAt(0) == null) {
                mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(column, space, false));
                GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), column, GridLayoutManager.VERTICAL, false);
                mRecyclerView.setLayoutManager(layoutManager);
            }
        } catch (Exception e) {
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(column, space, false));
            GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), column, GridLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
        }
    }

    /***
     * 获取列表数据
     *
     * @param datas
     */
    public void respListData(ActivitySearchVo datas) {
        hideSoftKeyboard();

        // Paging state is ended first so the loading indicator stops even when the response has no
        // list.
        mRefreshRecyclerView.endPage();
        // A null response or list shows the empty view only for page 1; later pages keep the rows
        // already shown.
        if (datas == null || datas.list == null) {
            if (mPage == 1) {
                visibleNoData();
            }
            return;
        }
        // Page 1 toggles the empty view by item count and replaces the adapter data; later pages
        // append.
        if (mPage == 1) {
            if (datas.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleAll();
            }
        }
        if (mPage == 1) {
            mBaseAdapter.setData(datas.list);
        } else {
            mBaseAdapter.addItems(datas.list);
        }

        // A short page ends paging: with mPageSize 30, 30 items keep load-more available after
        // page mPage, while 12 items show no more. An exactly full last page costs one more
        // request that returns fewer items.
        if (datas.list.size() != mPageSize) {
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
        // The base class handling runs before ll_empty is hidden.
        super.inVisibleNoData();
        ll_empty.setVisibility(View.GONE);
    }

    public void initRecycleType() {
        // Tab adapter; items are cast to ActivityTypeVo.
        mBaseAdapterType = new BaseAdapter<Object>(getContext()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.widget_textview_type_blue, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        ActivityTypeVo activityTypeVo = (ActivityTypeVo) data;
                        int position = holder.getAdapterPosition();
                        TextView tv_title = (TextView) holder.getView(R.id.tv_title);
                        tv_title.setText(activityTypeVo.name);
                        // A tab is highlighted when its id equals twoActivityTypeId, which starts
                        // from the intent extra, and its local type id matches the search.
                        tv_title.setSelected(activityTypeVo.id == twoActivityTypeId && activityTypeVo.localTypeId == mActivitySearchBean.localTypeId);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        ActivityTypeVo activityTypeVo = (ActivityTypeVo) getData(position);
                        // A tap stores the tab's id and localTypeId in the search state, redraws
                        // every tab so the highlight moves, then refreshes the list.
                        mSelectType = position;
                        twoActivityTypeId = activityTypeVo.id;
                        mActivitySearchBean.localTypeId = activityTypeVo.localTypeId;
                        ((BaseAdapter) mRecyclerType.getAdapter()).notifyDataSetChanged();
                        refreshData();


                    }
                });
                viewHolder.setItemChildViewClickListener(R.id.tv_title);
                return viewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first tab gets spacing on both sides and the rest only on the right, so each
                // gap and both ends are one spacing_normal wide.
                int position = parent.getChildAdapterPosition(view);

                int space = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                if ((position) == 0) {
                    outRect.set(space, 0, space, 0);
                } else {
                    outRect.set(0, 0, space, 0);
                }
            }


            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
        // Horizontal strip; the adapter's own item decoration supplies the tab offsets above.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerType.setAdapter(mBaseAdapterType);
        mRecyclerType.addItemDecoration(mBaseAdapterType.getItemDecoration());
        mRecyclerType.setLayoutManager(linearLayoutManager);
    }

    /***
     * 如果数组为空，则手动添加行程的类型
     */
    public void respLocalType() {
        // Fixed tabs for the partner path. Each is inserted at index 0, so the order ends as 全部
        // (all), 长途 (long trips), 短途 (short trips), with localTypeId 12 and 11 on the last two.
        List<ActivityTypeVo>mData=new ArrayList<>();
        {
            ActivityTypeVo activityTypeVo = new ActivityTypeVo();
            activityTypeVo.name = "短途";
            activityTypeVo.localTypeId = 11;
            mData.add(0,activityTypeVo);
        }
        {
            ActivityTypeVo activityTypeVo = new ActivityTypeVo();
            activityTypeVo.name = "长途";
            activityTypeVo.localTypeId = 12;
            mData.add(0,activityTypeVo);
        }
        {
            ActivityTypeVo activityTypeVo = new ActivityTypeVo();
            activityTypeVo.name = "全部";
            mData.add(0,activityTypeVo);
        }
        mBaseAdapterType.setData(mData);
        // The first tab, 全部, becomes the active local type, so the first request carries whatever
        // localTypeId that new object holds; refreshCityData then starts loading.
        if(mData.size()>0){
            ActivityTypeVo activityTypeVo=mData.get(0);
            mActivitySearchBean.localTypeId=activityTypeVo.localTypeId;
        }
        refreshCityData();

    }

    /***
     * 获取类型
     */
    public void respLocalType(List<ActivityTypeVo> listData) {
        // Takes the children of the first entry whose id equals oneActivityTypeId; with no match
        // only the 全部 tab remains. Unlike the fixed version, the search state's localTypeId is
        // left as it is.
        List<ActivityTypeVo>mData=new ArrayList<>();

        for(ActivityTypeVo activityTypeVo:listData){
            if(activityTypeVo.id==oneActivityTypeId){
                mData.addAll(activityTypeVo.children);
                break;
            }
        }
        {
            ActivityTypeVo activityTypeVo = new ActivityTypeVo();
            activityTypeVo.name = "全部";
            // 全部 is inserted at index 0 so it is always the first tab.
            mData.add(0,activityTypeVo);
        }
        mBaseAdapterType.setData(mData);
        refreshCityData();

    }

    /***
     * 城市是否有城市合伙人的答复
     */
    public void respJudgeCityIsOpen(String city, JudgeCityVo judgeCityVo) {
        // The checked city and its open flag go into the search state. For type 3 the empty text
        // says "no custom trips" when isOpen is 1 and "no trips because this city has no city
        // partner" otherwise; type 4 says "no member activities".
        mActivitySearchBean.city = city;
        mActivitySearchBean.isOpen = judgeCityVo.isOpen;
        if (oneActivityTypeId == 3) {
            tv_empty.setText(judgeCityVo.isOpen == 1 ? "暂无定制行程" : "由于该城市暂无城市合伙人，因此暂无行程。");
        } else if (oneActivityTypeId == 4) {
            tv_empty.setText("暂无会员活动");
        }

        refreshData();
    }

    /**
     * Each popup field caches its popup after the first build.
     */
    private DestineFilterPopup mDestineFilterPopup;

    /***
     * 筛选
     */
    public void popupDestineFilterView(List<String> data, final View rootView, final TextView txView) {
        // The label stays selected while the popup is open and is reset in onDismiss.
        txView.setSelected(true);
        // Built once; later calls only show it, so data, rootView and txView from the first call
        // stay bound to the popup.
        if (mDestineFilterPopup == null) {
            mDestineFilterPopup = (DestineFilterPopup) new XPopup.Builder(getContext())
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            txView.setSelected(false);
                        }
                    })
                    .atView(rootView)
                    .offsetY(0)
                    .hasShadowBg(false)
                    .asCustom(new DestineFilterPopup(getContext(), data, new DestineFilterPopup.OnDestineFilterPopupListener() {
                        @Override
                        public void onClick(int position, String selectValue) {
                            // Position 0 clears the destination filter; any other position filters
                            // by the chosen text.
                            if (position == 0) {
                                mActivitySearchBean.destination = "";
                                refreshData();
                            } else {
                                mActivitySearchBean.destination = selectValue;
                                refreshData();
                            }
                        }
                    }));
        }

        mDestineFilterPopup.show();
    }

    private DateFilterPopup mDateFilterPopup;

    /***
     * 筛选
     */
    public void popupDateFilterView(final View rootView, final TextView txView) {
        txView.setSelected(true);
        // Same build-once pattern, bound to the first call's anchor and label.
        if (mDateFilterPopup == null) {
            mDateFilterPopup = (DateFilterPopup) new XPopup.Builder(getContext())
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            txView.setSelected(false);
                    }
                })
                    .atView(rootView)
                    .offsetY(0)
                    .hasShadowBg(false)
                    .asCustom(new DateFilterPopup(getContext(), new DateFilterPopup.OnDateFilterPopupListener() {
                        @Override
                        public void onClick(int position, String selectValue) {
                            // Position 0 clears the month filter; other positions store the chosen
                            // value.
                            if (position == 0) {
                                mActivitySearchBean.month = "";
                                refreshData();
                            } else {
                                mActivitySearchBean.month = selectValue;
                                refreshData();
                            }
                        }
                    }));
        }

        mDateFilterPopup.show();
    }

    private PriceFilterPopup mPriceFilterPopup;

    /***
     * 筛选
     */
    public void popupPriceFilterView(final View rootView, final TextView txView) {
        txView.setSelected(true);
        // Built once like the other popups.
        if (mPriceFilterPopup == null) {
            mPriceFilterPopup = (PriceFilterPopup) new XPopup.Builder(getContext())
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            txView.setSelected(false);
                        }
                    })
                    .atView(rootView)
                    .offsetY(0)
                    .hasShadowBg(false)
                    .asCustom(new PriceFilterPopup(getContext(), new PriceFilterPopup.OnPriceFilterPopupListener() {
                        @Override
                        public void onClick(int start, int end) {
                            // (0, 0) clears both price bounds; otherwise the bounds are stored as
                            // strings, e.g. 1000 and 3000 become "1000" and "3000".
                            if (start == 0 && end == 0) {
                                mActivitySearchBean.startPrice = "";
                                mActivitySearchBean.endPrice = "";
                                refreshData();
                                return;
                            }
                            mActivitySearchBean.startPrice = start + "";
                            mActivitySearchBean.endPrice = end + "";
                            refreshData();
                        }
                    }));
        }

        mPriceFilterPopup.show();
    }

    private DayFilterPopup mDayFilterPopup;

    /***
     * 筛选
     */
    public void popupDayFilterView(final View rootView, final TextView txView) {
        txView.setSelected(true);
        // Built once like the other popups.
        if (mDayFilterPopup == null) {
            mDayFilterPopup = (DayFilterPopup) new XPopup.Builder(getContext())
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            txView.setSelected(false);
                        }
                    })
                    .atView(rootView)
                    .offsetY(0)
                    .hasShadowBg(false)
                    .asCustom(new DayFilterPopup(getContext(), new DayFilterPopup.OnDayFilterPopupListener() {
                        @Override
                        public void onClick(int start, int end) {
                            // (0, 0) clears both day bounds; otherwise, e.g. 3 and 5 become "3"
                            // and "5".
                            if (start == 0 && end == 0) {
                                mActivitySearchBean.startDays = "";
                                mActivitySearchBean.endDays = "";
                                refreshData();
                                return;
                            }
                            mActivitySearchBean.startDays = start + "";
                            mActivitySearchBean.endDays = end + "";
                            refreshData();
                        }
                    }));
        }

        mDayFilterPopup.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for request 120 is handled. The picked CityVo name is posted as
        // a "localTravel" city event instead of being applied here, and the EventCityTravel
        // listener below applies it.
        if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Serializable serializable = extras.getSerializable("CityVo");
                if (serializable != null) {
                    CityVo cityVo = (CityVo) serializable;
                    EventBusDispatch.sendChoiceCity("localTravel", cityVo.name);
                }

            }
        }

    }

    //-------------------缓存数据---------------
    //当前的高德地图GPS位置
    private AMapLocationVO mAMapLocationVO;
    /**
     * Time of the last accepted location event, used to drop publishPOI events that arrive within
     * 800 ms.
     */
    private long timemilles = 0;

    public void setCityMap(AMapLocationVO aMapLocationVO) {
        // Null locations are ignored. The label always shows poiCity, but mCity is set only when
        // poiCityId is positive and is null otherwise, which refreshCityData treats as nationwide.
        if (aMapLocationVO == null) return;
        tv_city.setText(aMapLocationVO.poiCity);
        mCity = aMapLocationVO.poiCityId > 0 ? aMapLocationVO.poiCity : null;
    }

    /**
     * 高德地图定位返回
     *
     * @param eventMapLocation
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventMapLocation eventMapLocation) {
        // publishPOI events within 800 ms of the last accepted event are dropped. globlePOI is
        // always applied and also resets the timer, e.g. globlePOI at 1000 ms then publishPOI at
        // 1500 ms gives 500 < 800, so the second is dropped.
        if (eventMapLocation.getType().equals("publishPOI")) {
            //首页定位，800毫秒内不重复刷新
            if (System.currentTimeMillis() - timemilles < 800) {
                return;
            }
            // The timer moves only when an event passes the check, so a steady stream of
            // publishPOI events is thinned to at most one per 800 ms.
            timemilles = System.currentTimeMillis();
            AMapLocationVO aMapLocationVO = (AMapLocationVO) eventMapLocation.getObject();
            if (aMapLocationVO != null) {
                mAMapLocationVO = aMapLocationVO;
                setCityMap(aMapLocationVO);
                refreshCityData();
            }
        } else if (eventMapLocation.getType().equals("globlePOI")) {
            //手动定位GPS返回
            timemilles = System.currentTimeMillis();
            AMapLocationVO aMapLocationVO = (AMapLocationVO) eventMapLocation.getObject();
            if (aMapLocationVO != null) {
                mAMapLocationVO = aMapLocationVO;
                setCityMap(aMapLocationVO);
                refreshCityData();
            }
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventCityTravel eventMapLocation) {
        // This updates the label and mCity and then refreshes the list for the new city.
        if (eventMapLocation.getType().equals("localTravel")) {
            // The object's string form is the new city; a non-empty name goes through the open
            // check in refreshCityData, an empty one is searched nationwide.
            String cityName = eventMapLocation.getObject().toString();
            tv_city.setText(cityName);
            mCity = cityName;
            refreshCityData();
        }
    }
}
