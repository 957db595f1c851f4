/*
 * Shows a paged two-column grid of travel activities for one city, narrowed by a row of type tabs,
 * a keyword box and date, day-count, price and destination popups. Every filter writes into the
 * shared ActivitySearchBean and then calls refreshData. The refresh and load-more actions send
 * that bean, the current page and a page size of 30 through the appointer. Start-up runs in a
 * fixed order: loadData reads the saved map location and asks for the type list, then
 * respLocalType picks the first tab and calls refreshCityData. Only after that is the city set on
 * the bean, either directly or through respJudgeCityIsOpen. Results reach respListData, which
 * replaces the grid on page 1 and appends on later pages, while city changes arrive from the city
 * picker and from EventBus location events.
 */
package com.telvivo.djlx.drive.fragment;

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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.dialog.DateFilterPopup;
import com.telvivo.djlx.drive.dialog.DayFilterPopup;
import com.telvivo.djlx.drive.dialog.DestineFilterPopup;
import com.telvivo.djlx.drive.dialog.PriceFilterPopup;
import com.telvivo.djlx.drive.event.EventBusDispatch;
import com.telvivo.djlx.drive.event.EventCityTravel;
import com.telvivo.djlx.drive.event.EventMapLocation;
import com.telvivo.djlx.drive.fragment.appointer.TravelLocalListAppointer;
import com.telvivo.djlx.drive.model.ActivitySearchBean;
import com.telvivo.djlx.drive.model.ActivitySearchVo;
import com.telvivo.djlx.drive.model.ActivityTypeVo;
import com.telvivo.djlx.drive.model.CityVo;
import com.telvivo.djlx.drive.model.JudgeCityVo;
import com.telvivo.djlx.drive.model.TravelVo;
import com.telvivo.djlx.drive.model.UploadFileVo;
import com.telvivo.djlx.drive.network.UpdateFileMgr;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TravelLocalListFragment extends BaseFragment {
    /**
     * Sends the type, destination, city-open and search requests made by this screen.
     */
    private TravelLocalListAppointer appointer = new TravelLocalListAppointer(this);
    private RecyclerView mRecyclerType;
    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;
    private BaseAdapter mBaseAdapterType;


    private String mKey;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout ll_empty;
    private LinearLayout ll_filter;
    private TextView tv_date;
    private TextView tv_days;
    private TextView tv_price;
    private TextView tv_destinate;
    private TextView tv_city;

    /**
     * Page last handed over by the refresh control; respListData treats 1 as a fresh list and any
     * other value as a further page.
     */
    private int mPage;
    /**
     * Requested page size; a page that returns exactly this many items, 30, is taken as a sign
     * that more may follow.
     */
    private int mPageSize = 30;

    private DestineFilterPopup mDestineFilterPopup;
    private DateFilterPopup mDateFilterPopup;
    private PriceFilterPopup mPriceFilterPopup;

    /**
     * Filter state shared by all filters and sent with every search; fields a filter does not
     * touch keep their earlier values, so filters combine.
     */
    private ActivitySearchBean mActivitySearchBean = new ActivitySearchBean();
    /**
     * Adapter position of the highlighted type tab; it starts at 0, matching the first tab that
     * respLocalType selects.
     */
    private int mSelectType;

    private DayFilterPopup mDayFilterPopup;
    private AMapLocationVO mAMapLocationVO;
    private FrameLayout fl_price;
    private EditText et_search;
    /**
     * City whose open state is checked before searching; null or empty makes refreshCityData fall
     * back to the bean's default city.
     */
    private String mCity;

    /**
     * Time in milliseconds of the last location event that was let through, used to drop repeats
     * within 800 ms.
     */
    private long timemilles = 0;

    /**
     * Build through this factory so that onCreate finds its "key_info" argument.
     */
    public static TravelLocalListFragment newInstance(String key) {
        TravelLocalListFragment tab = new TravelLocalListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_info", key);
        tab.setArguments(bundle);
        return tab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments returns null when the fragment was created without newInstance, and this
        // line would then throw.
        mKey = getArguments().getString("key_info");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_travel_local_list, container, false);
        return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
    }


    @Override
    protected void initView(View view) {

        mRecyclerType = view.findViewById(R.id.recycler_type);
        mRecyclerType.setClipToPadding(false);
        initRecycleType();

        mRefreshRecyclerView = view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(false);

        int padding = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(padding, padding, padding, 0);

        // Refresh and load-more send the same request; storing the page first lets respListData
        // choose between replacing and appending, e.g. a pull to refresh gives page 1 and the old
        // items are cleared.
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

        // Two columns; setItemGridlayMgr adds nothing on a second call because a decoration
        // already sits at index 0.
        setItemGridlayMgr(mRecyclerView, 2);

        ll_empty = (LinearLayout) Views.find(view, R.id.ll_empty);
        ll_empty.setVisibility(View.GONE);

        ll_filter = (LinearLayout) Views.find(view, R.id.ll_filter);

        tv_city = (TextView) Views.find(view, R.id.tv_city);

        // The chosen city comes back to onActivityResult under request code 120.
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginChoiceAmapCityActivity(TravelLocalListFragment.this, 120);
            }
        });


        Views.find(view, R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginSearchTravelActivity(getBaseActivity(), mCity);
            }
        });

        et_search = (EditText) Views.find(view, R.id.et_search);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.D("onEditorAction", "" + actionId);
                // Any of these action ids hides the keyboard and searches with the current text,
                // so an empty box clears the keyword filter.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == KeyEvent.KEYCODE_ENTER
                        || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    // 先隐藏键盘
                    String name = et_search.getText().toString();
                    if (TextUtils.isEmpty(name)) {

                    }
                    hideSoftKeyboard();
                    beginSearch(name);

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
                // Only an emptied box searches here, so clearing the text drops the keyword at
                // once while typed text waits for the keyboard action.
                String name = et_search.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    beginSearch(name);
                }
            }
        });


        fl_price = (FrameLayout) Views.find(view, R.id.fl_price);
        tv_price = (TextView) Views.find(view, R.id.tv_price);
        Views.find(view, R.id.fl_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Unlike the other filters, no popup is opened here; the anchor and label go to
                // the appointer, and popupDestineFilterView takes the same pair together with a
                // destination list.
                appointer.getAllActivityDestination(ll_filter, tv_destinate);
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
     * The parameter shadows the mKey field, so only the bean's keywords change; the search then
     * runs through refreshData like every other filter.
     */
    private void beginSearch(String mKey) {
        mActivitySearchBean.keywords = mKey;
        refreshData();
    }

    public void initAdapter() {
        // Cards for the result grid; tapping one opens the detail page for its activityId.
        mBaseAdapter = new BaseAdapter<TravelVo>(getContext()) {
            // Returning the position makes every row its own view type, so a holder is only reused
            // for the same position and getViewHolder builds one per position.
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(TravelLocalListFragment.this.getContext()).inflate(
                        R.layout.item_grid_good_travel_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object bean) {
                        TravelVo item = (TravelVo) bean;
                        TextView tv_days_left = (TextView) holder.getView(R.id.tv_days_left);
                        // Status 5 marks an ended activity, and its badge is drawn selected with
                        // the ended text; otherwise the badge shows days and nights, e.g. a
                        // duration of 3 gives 3天2晚.
                        if (item.status == 5) {//已结束
                            tv_days_left.setSelected(true);
                            tv_days_left.setText("活动已结束");
                        } else {
                            tv_days_left.setSelected(false);
                            tv_days_left.setText(item.duration + "天" + (item.duration - 1) + "晚");
                        }

                        // The image is set only when a cover URL can be resolved from mainImage.
                        UploadFileVo cover = (UploadFileVo) UpdateFileMgr.getSingleUrl(item.mainImage);
                        if (cover != null) {
                            holder.setNetImage(R.id.img_view, cover.url);
                        }

                        holder.setText(R.id.tv_title, item.name);

                        // User types 0 and 1 see the item's own labels; any other type sees a
                        // single tag with the formatted promotionPrice instead.
                        int userType = AccountUtil.getInstance().getUserType();
                        if (userType == 1 || userType == 0) {
                            LinearLayout ll_label = (LinearLayout) holder.getView(R.id.ll_label);
                            setAddData(ll_label, item.labels);//设置标签
                        } else {
                            LinearLayout ll_label2 = (LinearLayout) holder.getView(R.id.ll_label);
                            setAddData2(ll_label2, "销售立赚" + F.getFormatPrice(item.promotionPrice) + "元");
                        }


                        int isAdvanced = item.isAdvanced;//是否定制
                        int isSeePrice = item.isSeePrice;//是否可看金额
                        TextView tv_price_mark = (TextView) holder.getView(R.id.tv_price_mark);//￥
                        TextView tv_price = (TextView) holder.getView(R.id.tv_price);
                        tv_price_mark.setVisibility(View.GONE);

                        // Only a custom trip whose price is hidden shows the 定制价格 text without the
                        // currency mark; every other case shows the mark and the formatted price.
                        if (isAdvanced == 1) {//定制
                            if (isSeePrice == 1) {//可看价格
                                tv_price_mark.setVisibility(View.VISIBLE);
                                tv_price.setText(F.getFormatPrice(item.price));
                            } else {
                                tv_price.setText("定制价格");
                            }
                        } else {
                            tv_price_mark.setVisibility(View.VISIBLE);
                            tv_price.setText(F.getFormatPrice(item.price));
                        }


                        holder.setText(R.id.tv_col_zan, "" + item.readCnt);
                        holder.setText(R.id.tv_collect, "" + item.collectCnt);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        TravelVo item = getData(position);
                        AppPageDispatch.beginTravelDetailActivity(TravelLocalListFragment.this.getContext(), item.activityId);
                    }
                });
                viewHolder.setItemChildViewClickListener(R.id.tv_title);
                return viewHolder;
            }

            // The first card gets no offset, and each later card gets a top gap of spacing_normal.
            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int count = getData().size();
                int space = getResources().getDimensionPixelSize(R.dimen.height_8dp);
                int spacing_normal = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                if (position == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, spacing_normal, 0, 0);
                }
            }
        };
    }

    /**
     * Clears and hides the tag row first, so a row that gets no labels ends up empty and hidden.
     */
    public void setAddData(LinearLayout ll_label, String label) {
        ll_label.removeAllViews();
        ll_label.setVisibility(View.GONE);
        if (TextUtils.isEmpty(label)) {
            return;
        }
        // Each comma-separated piece becomes one tag, e.g. "a,b" gives two; a label of only commas
        // such as "," splits into zero pieces and the row stays hidden.
        String[] split = label.split(",");
        if (split == null) {
            return;
        }
        int length = split.length;
        if (length == 0) {
            return;
        }
        ll_label.setVisibility(View.VISIBLE);

        for (String s : split) {
            View item_home_sort = View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
            ((TextView) item_home_sort).setText(s);
            ll_label.addView(item_home_sort);
        }
    }

    /**
     * Starts with the same clear-and-hide step as setAddData, but shows the whole text as one tag
     * using the second tag layout.
     */
    public void setAddData2(LinearLayout ll_label, String label) {
        ll_label.removeAllViews();
        ll_label.setVisibility(View.GONE);
        if (TextUtils.isEmpty(label)) {
            return;
        }
        ll_label.setVisibility(View.VISIBLE);

        View item_home_sort = View.inflate(getBaseActivity(), R.layout.widget_textview_tag2, null);
        ((TextView) item_home_sort).setText(label);
        ll_label.addView(item_home_sort);
    }

    /**
     * Restores the city from the saved map location before asking for the type list; the first
     * search waits for respLocalType.
     */
    @Override
    public void loadData() {
        mAMapLocationVO = AccountUtil.getInstance().getMapLocation();
        setCityMap(mAMapLocationVO);

        appointer.activityLocalType();

    }

    /**
     * Sends no request itself; searches go out from the refresh and load-more actions set in
     * initView, which read the shared bean at that moment.
     */
    public void refreshData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * Without a city, the bean's city and isOpen are reset to those of a fresh ActivitySearchBean
     * and the list reloads at once; with a city, the bean stays unchanged until
     * respJudgeCityIsOpen writes the answer.
     */
    public void refreshCityData() {
        if (TextUtils.isEmpty(mCity)) {
            ActivitySearchBean defaults = new ActivitySearchBean();
            mActivitySearchBean.city = defaults.city;
            mActivitySearchBean.isOpen = defaults.isOpen;
            mRefreshRecyclerView.showSwipeRefresh();
        } else {
            appointer.judgeCityIsOpen(mCity);
        }

    }


    /**
     * Adds the spacing decoration and the vertical grid manager only when the view has no
     * decoration at index 0, so repeated calls do not stack decorations; the first call here lands
     * in the catch branch.
     */
    public void setItemGridlayMgr(RecyclerView recyclerView, int spanCount) {

        int space = getResources().getDimensionPixelSize(R.dimen.view_margin_12dp);
        try {
            if (recyclerView.getItemDecorationAt(0) == null) {
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, space, false));
                recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), spanCount, GridLayoutManager.VERTICAL, false));
            }
        } catch (Exception e) {
            // 尚无装饰时 getItemDecorationAt 会抛出越界异常
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, space, false));
            recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), spanCount, GridLayoutManager.VERTICAL, false));
        }

    }

    /**
     * Ends the refresh control's loading state before any check, so a null response still stops
     * it.
     */
    public void respListData(ActivitySearchVo response) {
        hideSoftKeyboard();
        mRefreshRecyclerView.endPage();

        if (response == null) return;

        if ((response == null || response.list == null) && mPage == 1) {
            visibleNoData();
        }
        if (response.list == null) return;

        // On page 1, an empty list shows the empty view, and a non-empty one hides the status
        // views through inVisibleAll.
        if (mPage == 1) {
            if (response.list.size() ==0){
                visibleNoData();
            }else {
                inVisibleAll();
            }
        }

        if (mPage == 1) {
            mBaseAdapter.setData(response.list);
        } else {
            mBaseAdapter.addItems(response.list);
        }

        // A short page ends paging, e.g. 12 items against a size of 30 calls showNoMore, while
        // exactly 30 keeps load-more open for the next page.
        if (response.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }

    }

    @Override
    public void visibleNoData() {
        ll_empty.setVisibility(View.VISIBLE);
    }

    /**
     * Hides ll_empty as well, after the base handling.
     */
    @Override
    public void inVisibleNoData() {
        super.inVisibleNoData();
        ll_empty.setVisibility(View.GONE);
    }

    /**
     * Horizontal row of type tabs; selecting one filters the grid by its localTypeId.
     */
    public void initRecycleType() {
        mBaseAdapterType = new BaseAdapter<ActivityTypeVo>(getContext()) {
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(TravelLocalListFragment.this.getContext()).inflate(
                        R.layout.widget_textview_type_blue, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object bean) {
                        ActivityTypeVo item = (ActivityTypeVo) bean;
                        int adapterPosition = holder.getAdapterPosition();
                        TextView tv_title = (TextView) holder.getView(R.id.tv_title);
                        tv_title.setText(item.name);
                        // A tab is drawn selected when its adapter position equals mSelectType.
                        tv_title.setSelected(mSelectType == adapterPosition);

                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        ActivityTypeVo item = getData(position);
                        // notifyDataSetChanged rebinds every tab, so the old highlight clears and
                        // the new one shows; the search then uses the chosen localTypeId.
                        mSelectType = position;
                        notifyDataSetChanged();

                        mActivitySearchBean.localTypeId = item.localTypeId;
                        refreshData();
                    }
                });
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }

            // The first tab gets a left gap and every tab gets a right gap, both spacing_normal,
            // so the row has even margins at both ends.
            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int spacing_normal = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                int left;
                if (position == 0) {
                    left = spacing_normal;
                } else {
                    left = 0;
                }
                outRect.set(left, 0, spacing_normal, 0);
            }

        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerType.setAdapter(mBaseAdapterType);
        mRecyclerType.addItemDecoration(mBaseAdapterType.getItemDecoration());
        mRecyclerType.setLayoutManager(layoutManager);
    }

    /**
     * Inserting at index 0 twice puts 全部 first and 自驾自由行 (localTypeId -3) second, ahead of the
     * fetched types; the list passed in is changed in place.
     */
    public void respLocalType(List<ActivityTypeVo> activityTypeVo) {
        ActivityTypeVo item = new ActivityTypeVo();
        item.name = "自驾自由行";
        item.localTypeId = -3;
        activityTypeVo.add(0, item);
        ActivityTypeVo item2 = new ActivityTypeVo();
        item2.name = "全部";
        activityTypeVo.add(0, item2);

        mBaseAdapterType.setData(activityTypeVo);

        // Selects the first entry, 全部, whose localTypeId is whatever a new ActivityTypeVo holds;
        // mSelectType is not changed here, so it has to be at position 0 for the highlight to
        // match.
        if (activityTypeVo != null && activityTypeVo.size() > 0) {
            ActivityTypeVo vo = activityTypeVo.get(0);
            mActivitySearchBean.localTypeId = vo.localTypeId;
        }

        // The screen's first search starts only from here, after the type is set.
        refreshCityData();

    }

    /**
     * Answer of the open check for city, and vo must not be null; the city and its open flag are
     * written together before the reload.
     */
    public void respJudgeCityIsOpen(String city, JudgeCityVo vo) {

        mActivitySearchBean.city = city;
        mActivitySearchBean.isOpen = vo.isOpen;
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * 点击筛选
     * 目的地
     */
    public void popupDestineFilterView(List<String> destinations, View view, TextView txView) {
        // Marks the filter label selected while the popup is open; onDismiss clears it.
        txView.setSelected(true);
        // Built once and reused; the destinations list and the label captured here come from the
        // first call, and lists passed later are not read.
        if (mDestineFilterPopup == null) {
            mDestineFilterPopup = (DestineFilterPopup) new XPopup.Builder(getContext()).setPopupCallback(new SimpleCallback() {
                @Override
                public void onDismiss(BasePopupView popupView) {
                    txView.setSelected(false);
                }
            }).atView(view) // 依附于所点击的View，内部会自动判断在上方或者下方显示
                    .offsetY(0)
                    .hasShadowBg(false) // 去掉半透明背景
                    .asCustom(new DestineFilterPopup(getContext(), destinations, new DestineFilterPopup.OnDestineFilterPopupListener() {
                        @Override
                        public void onClick(int position, String priceType) {
                            // Position 0 clears the destination filter; any other position filters
                            // by the chosen string.
                            if (position == 0) {
                                mActivitySearchBean.destination = "";
                                refreshData();
                            } else {
                                mActivitySearchBean.destination = priceType;
                                refreshData();
                            }
                        }

                    }));
        }

        mDestineFilterPopup.show();
    }


    /**
     * 日期筛选
     */
    public void popupDateFilterView(View view, TextView txView) {
        txView.setSelected(true);
        // Created on first use and reused on later taps.
        if (mDateFilterPopup == null) {
            mDateFilterPopup = (DateFilterPopup) new XPopup.Builder(getContext()).setPopupCallback(new SimpleCallback() {
                @Override
                public void onDismiss(BasePopupView popupView) {
                    txView.setSelected(false);
                }
            }).atView(view) // 依附于所点击的View，内部会自动判断在上方或者下方显示
                    .offsetY(0)
                    .hasShadowBg(false) // 去掉半透明背景
                    .asCustom(new DateFilterPopup(getContext(), new DateFilterPopup.OnDateFilterPopupListener() {
                        @Override
                        public void onClick(int position, String priceType) {
                            // Position 0 clears the month filter; otherwise the string given by
                            // the popup becomes the month.
                            if (position == 0) {
                                mActivitySearchBean.month = "";
                                refreshData();
                            } else {
                                mActivitySearchBean.month = priceType;
                                refreshData();
                            }
                        }

                    }));
        }

        mDateFilterPopup.show();
    }

    /**
     * 价格筛选
     */
    public void popupPriceFilterView(View view, TextView txView) {
        txView.setSelected(true);
        if (mPriceFilterPopup == null) {
            mPriceFilterPopup = (PriceFilterPopup) new XPopup.Builder(getContext()).setPopupCallback(new SimpleCallback() {
                @Override
                public void onDismiss(BasePopupView popupView) {
                    txView.setSelected(false);
                }
            }).atView(view) // 依附于所点击的View，内部会自动判断在上方或者下方显示
                    .offsetY(0)
                    .hasShadowBg(false) // 去掉半透明背景
                    .asCustom(new PriceFilterPopup(getContext(), new PriceFilterPopup.OnPriceFilterPopupListener() {
                        @Override
                        public void onClick(int min_position, int max_position) {
                            // A pair of zeros clears both price bounds; any other pair is stored
                            // as decimal strings, e.g. 100 and 500 become "100" and "500".
                            if (min_position == 0 && max_position == 0) {
                                mActivitySearchBean.startPrice = "";
                                mActivitySearchBean.endPrice = "";
                                refreshData();
                            } else {
                                mActivitySearchBean.startPrice = "" + min_position;
                                mActivitySearchBean.endPrice = "" + max_position;
                                refreshData();
                            }
                        }

                    }));
        }

        mPriceFilterPopup.show();

    }

    /**
     * Follows the same pattern as the price popup, for the day-count range.
     */
    public void popupDayFilterView(View view, TextView txView) {
        txView.setSelected(true);
        if (mDayFilterPopup == null) {
            mDayFilterPopup = (DayFilterPopup) new XPopup.Builder(getContext()).setPopupCallback(new SimpleCallback() {
                @Override
                public void onDismiss(BasePopupView popupView) {
                    txView.setSelected(false);
                }
            }).atView(view) // 依附于所点击的View，内部会自动判断在上方或者下方显示
                    .offsetY(0)
                    .hasShadowBg(false) // 去掉半透明背景
                    .asCustom(new DayFilterPopup(getContext(), new DayFilterPopup.OnDayFilterPopupListener() {
                        @Override
                        public void onClick(int min_position, int max_position) {
                            // Zero and zero clear both day bounds; otherwise both numbers go into
                            // startDays and endDays as strings, e.g. 3 and 5 become "3" and "5".
                            if (min_position == 0 && max_position == 0) {
                                mActivitySearchBean.startDays = "";
                                mActivitySearchBean.endDays = "";
                                refreshData();
                            } else {
                                mActivitySearchBean.startDays = "" + min_position;
                                mActivitySearchBean.endDays = "" + max_position;
                                refreshData();
                            }
                        }

                    }));
        }

        mDayFilterPopup.show();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 120 is the request code used by the city label click.
        if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                CityVo newsEntity = (CityVo) extras.getSerializable("CityVo");
                if (newsEntity == null) return;
                // The city is not applied here; it is sent as a "localTravel" event, which is the
                // type the EventCityTravel handler below acts on.
                EventBusDispatch.sendChoiceCity("localTravel", newsEntity.name);
            }
        }
    }

    /**
     * The label always shows poiCity, but mCity is set only when poiCityId is positive; an id of 0
     * leaves mCity null, so refreshCityData uses the default city.
     */
    public void setCityMap(AMapLocationVO vo) {
        if (vo == null) return;
        tv_city.setText(vo.poiCity);
        mCity = vo.poiCityId > 0 ? vo.poiCity : null;
    }


    /**
     * A "globlePOI" event replaces the stored location, updates the city and reloads the grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventMapLocation event) {
        if (event.getType().equals("globlePOI")) {

            // Throttles bursts: with the last accepted event at t, an event at t+500 ms is dropped
            // and one at t+900 ms goes through.
            if ((System.currentTimeMillis() - timemilles) < 800) {
                return;
            }
            // The time is stored before the null check, so an event without a location still
            // starts a new 800 ms window.
            timemilles = System.currentTimeMillis();

            AMapLocationVO vo = (AMapLocationVO) event.getObject();
            if (vo == null) return;
            mAMapLocationVO = vo;
            setCityMap(vo);

            refreshCityData();

        } else if (event.getType().equals("publishPOI")) {
            AMapLocationVO vo = (AMapLocationVO) event.getObject();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventCityTravel event) {
        // The label and mCity change here, then the open check runs, and the bean's city
        // changes once it answers.
        if (event.getType().equals("localTravel")) {

            // event.getObject() must not be null, because toString is called on it.
            String citySelect = event.getObject().toString();
            tv_city.setText(citySelect);

            mCity=citySelect;
            refreshCityData();
        }
    }
}
