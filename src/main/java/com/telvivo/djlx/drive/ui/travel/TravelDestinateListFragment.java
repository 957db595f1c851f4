/*
 * Shows a searchable, filterable two-column grid of travel products, with a horizontal row of
 * sub-type tabs above it. All filter state lives in mActivitySearchBean: keywords, destination,
 * month, and price and day ranges. Each tab, search or popup choice writes to that bean and then
 * calls refreshData, which copies the type ids in and starts a swipe refresh. The refresh and
 * load-more actions send the bean, page and page size to appointer.user_activitySearch, and
 * results come back through respListData; sub-type tabs come back through respLocalType. onCreate
 * reads the type ids from the host activity's intent, so it must run before loadData.
 */
package com.telvivo.djlx.drive.ui.travel;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.ActivitySearchBean;
import com.telvivo.djlx.drive.model.bean.ActivitySearchVo;
import com.telvivo.djlx.drive.model.bean.ActivityTypeVo;
import com.telvivo.djlx.drive.model.bean.TravelVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.DateFilterPopup;
import com.telvivo.djlx.drive.ui.dialog.DayFilterPopup;
import com.telvivo.djlx.drive.ui.dialog.DestineFilterPopup;
import com.telvivo.djlx.drive.ui.dialog.PriceFilterPopup;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅游列表.
 */
public class TravelDestinateListFragment extends DriveBaseFragment {

    /**
     * Built with a reference to this fragment, which the appointer calls back with respListData
     * and respLocalType; onDestroy forwards to it so it can release that link.
     */
    private TravelDestinateListAppointer appointer = new TravelDestinateListAppointer(this);

    /**
     * Index of the last tapped sub-type tab; the tab highlight is driven by twoActivityTypeId, not
     * by this index.
     */
    private int mSelectType; // 选择了第几个
    private String mKey;

    private BaseAdapter mBaseAdapter;
    private BaseAdapter mBaseAdapterType;

    /**
     * The key is stored under "key_info", which onCreate reads back, so instances should be
     * created here rather than with the bare constructor.
     */
    public static TravelDestinateListFragment newInstance(String key) {
        TravelDestinateListFragment fragment = new TravelDestinateListFragment();
        Bundle bundle = new Bundle();

        bundle.putString("key_info", key);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments Bundle that newInstance sets.
        this.mKey = getArguments().getString("key_info");
        // Top-level type id defaults to 2 and sub-type id to 0 when the host intent lacks these
        // extras; both are sent with every search through refreshData.
        oneActivityTypeId = getBaseActivity().getIntent().getIntExtra("oneActivityTypeId", 2);
        twoActivityTypeId = getBaseActivity().getIntent().getIntExtra("twoActivityTypeId", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment layout is inflated here and handed to the base class's onCreateView in
        // place of the container.
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_travel_destinate_list, container, false), savedInstanceState);
    }

    private RecyclerView mRecyclerType;
    private RecyclerView mRecyclerView;// 产品列表
    private RefreshRecyclerView mRefreshRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set by the refresh and load-more actions before each request; respListData treats 1 as the
     * first page (replace the list, show the empty state) and any other value as a page to append.
     */
    private int mPage;
    /**
     * A response with exactly this many items means more may follow; any other count ends paging
     * in respListData.
     */
    private int mPageSize = 30;
    private EditText et_search;
    private TextView tv_price;
    private TextView tv_days;
    private TextView tv_destinate;
    private TextView tv_date;

    @Override
    protected void initView(View view) {

        mRecyclerType = view.findViewById(R.id.recycler_type);
        // Lets the tab row scroll under its padding instead of clipping items at the edge.
        mRecyclerType.setClipToPadding(false);
        initRecycleType();

        // The product grid is the RecyclerView inside RefreshRecyclerView, which drives paging and
        // the refresh indicator.
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(false);
        int paddingStartEnd = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        // Start, top and end padding only, so the last grid row can scroll flush to the bottom
        // edge.
        mRecyclerView.setPadding(paddingStartEnd, paddingStartEnd, paddingStartEnd, 0);

        // Refresh and load-more both search with the page number supplied by RefreshRecyclerView;
        // only what respListData does with mPage differs.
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

        // The adapter must exist before it is attached on the next line.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // Two columns.
        setItemGridlayMgr(mRecyclerView, 2);

        ll_empty = Views.find(view, R.id.ll_empty);
        ll_filter = Views.find(view, R.id.ll_filter);


        et_search = Views.find(view, R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.D("onEditorAction", actionId + "");
                // Accepts send, search and unspecified IME actions, so both soft-keyboard buttons
                // and a plain Enter key reach the search.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == KeyEvent.KEYCODE_ENTER
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    // A hardware Enter arrives as a down and an up event; the down is consumed
                    // without searching so one key press searches only once.
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String search = et_search.getText().toString();
                    if (!TextUtils.isEmpty(search)) {
                    }

                    // The raw text is searched even when empty, which clears the keyword filter.
                    hideSoftKeyboard();
                    beginSearch(search);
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

            // 对搜索框被清空变成空字符串时的特殊处理
            @Override
            public void afterTextChanged(Editable s) {
                String search = et_search.getText().toString();
                // Only an emptied box triggers a search here; non-empty text waits for the IME
                // action, so clearing the box reloads the unfiltered first page at once.
                if (TextUtils.isEmpty(search)) {
                    beginSearch(search);
                }
            }
        });


        tv_price = Views.find(view, R.id.tv_price);
        // Each filter header opens its popup anchored below ll_filter and passes its label so the
        // label stays selected while the popup is open.
        Views.find(view, R.id.fl_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupPriceFilterView(ll_filter, tv_price);
            }
        });

        tv_days = Views.find(view, R.id.tv_days);
        Views.find(view, R.id.fl_days).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDayFilterView(ll_filter, tv_days);
            }
        });
        tv_destinate = Views.find(view, R.id.tv_destinate);
        Views.find(view, R.id.fl_destinate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The destination list is requested through the appointer on each tap, scoped to
                // the top-level type id; the other three filters open their popups directly.
                int oneActivityTypeId = TravelDestinateListFragment.this.oneActivityTypeId;
                appointer.getAllActivityDestination(ll_filter, tv_destinate, oneActivityTypeId);
            }
        });
        tv_date = Views.find(view, R.id.tv_date);
        Views.find(view, R.id.fl_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDateFilterView(ll_filter, tv_date);
            }
        });
    }

    /**
     * 开始搜索.
     *
     * @param search
     */
    private void beginSearch(String search) {
        // Keywords overwrite the previous search, and refreshData restarts from the first page
        // with all other filters kept.
        mActivitySearchBean.keywords = search;
        refreshData();
    }

    /**
     * 初始化
     */
    public void initRecycleType() {

        // Sub-type tab adapter; its data is set in respLocalType, with "全部" prepended at position
        // 0.
        mBaseAdapterType = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, final int viewType) {
                View view = LayoutInflater.from(TravelDestinateListFragment.this.getContext()).inflate(R.layout.widget_textview_type_blue, parent, false);
                BaseViewHolder holder = new BaseViewHolder(view, new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object oo) {
                        ActivityTypeVo item = (ActivityTypeVo) oo;

                        int position = holder.getAdapterPosition();
                        TextView iv = (TextView) holder.getView(R.id.tv_title);
                        iv.setText(item.name);
                        // Highlight follows twoActivityTypeId, so the tab whose id matches the
                        // current sub-type filter shows as selected.
                        iv.setSelected(twoActivityTypeId == item.id);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        ActivityTypeVo item = (ActivityTypeVo) getData(position);
                        mSelectType = position;
                        // Updates the filter id, then rebinds every tab so the highlight moves,
                        // and reloads the products from page 1.
                        twoActivityTypeId = item.id;
                        notifyDataSetChanged();

                        refreshData();
                    }
                });
                // Clicks are wired to the title child view, which fills the whole tab item.
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int paddingStartEnd = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                // Only the first tab gets a leading gap; every tab gets a trailing gap, so three
                // tabs give spacing_normal before the first and after each one.
                outRect.set(position == 0 ? paddingStartEnd : 0, 0, paddingStartEnd, 0);
            }

            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so a holder is only reused for the same
                // position.
                return position;
            }

        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerType.setAdapter(mBaseAdapterType);
        // Registers the adapter's item decoration on the tab row.
        mRecyclerType.addItemDecoration(mBaseAdapterType.getItemDecoration());
        mRecyclerType.setLayoutManager(linearLayoutManager);
    }

    /**
     * 初始化
     */
    public void initAdapter() {

        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, final int viewType) {
                View view = LayoutInflater.from(TravelDestinateListFragment.this.getContext()).inflate(R.layout.item_grid_good_travel_list, parent, false);
                BaseViewHolder holder = new BaseViewHolder(view, new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object oo) {
                        TravelVo item = (TravelVo) oo;

                        TextView tv_days_left = ((TextView) holder.getView(R.id.tv_days_left));
                        // Status 5 shows the ended text in the selected style; any other status
                        // shows the trip length.
                        if (item.status == 5) {
                            tv_days_left.setSelected(true);
                            tv_days_left.setText("活动已结束");
                        } else {
                            tv_days_left.setSelected(false);
                            // Nights are one less than days: a duration of 5 shows "5天4晚".
                            tv_days_left.setText(item.duration + "天" + (item.duration - 1) + "晚");
                        }

                        TextView tv_shaohou_lizhuan = ((TextView) holder.getView(R.id.tv_shaohou_lizhuan));
                        tv_shaohou_lizhuan.setText(String.format("销售立赚%s元", item.promotionPrice));
                        // mainImage is resolved to a single uploaded-file entry before its url is
                        // loaded.
                        UploadFileVo url = UpdateFileMgr.getSingleUrl(item.mainImage);
                        // When mainImage resolves to no URL, Glide gets null and clears the image.
                        holder.setNetImage(R.id.img_view, url == null ? null : url.url);
                        holder.setText(R.id.tv_title, item.name);


                        LinearLayout ll_label = holder.getView(R.id.ll_label);
                        // Rebuilds the tag row from the comma-separated labels on every bind.
                        setAddData(ll_label, item.labels);
                        int isAdvanced = item.isAdvanced;
                        int isSeePrice = item.isSeePrice;
                        TextView iv_section_divide = holder.getView(R.id.tv_price_mark);
                        TextView iv_price_promotion = holder.getView(R.id.tv_price);
                        // The price mark is reset to hidden first because holders are rebound; the
                        // branches below show it again where a number is printed.
                        iv_section_divide.setVisibility(View.GONE);
                        // Only an advanced item with isSeePrice other than 1 shows "定制价格" with no
                        // price mark; every other combination shows the formatted price.
                        if (isAdvanced == 1) {
                            if (isSeePrice == 1) {
                                iv_section_divide.setVisibility(View.VISIBLE);
                                iv_price_promotion.setText(F.getFormatPrice(item.price));
                            } else {
                                iv_price_promotion.setText("定制价格");
                            }
                        } else {
                            iv_section_divide.setVisibility(View.VISIBLE);
                            iv_price_promotion.setText(F.getFormatPrice(item.price));
                        }

                        holder.setText(R.id.tv_col_zan, "" + item.readCnt);
                        holder.setText(R.id.tv_collect, "" + item.collectCnt);


                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        TravelVo item = (TravelVo) getData(position);
                        // Opens the detail screen for the tapped item's activityId.
                        AppPageDispatch.beginTravelDetailActivity(TravelDestinateListFragment.this.getContext(), item.activityId);
                    }
                });
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int count = getData().size();
                int divide = getResources().getDimensionPixelSize(R.dimen.height_8dp);
                int paddingStartEnd = getResources().getDimensionPixelSize(R.dimen.spacing_normal);

                // Every grid item except the first gets a spacing_normal top offset.
                if (position == 0) {// 第一个
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, paddingStartEnd, 0, 0);
                }
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        // Requests the sub-type tabs and the first product page in parallel; the tabs arrive in
        // respLocalType.
        appointer.activityLocalType();
        // 开始刷新
        refreshData();
    }

    private ActivitySearchBean mActivitySearchBean = new ActivitySearchBean();
    private int oneActivityTypeId;
    private int twoActivityTypeId;

    /**
     * 开始刷新数据.
     */
    public void refreshData() {
        // The current type ids are copied in here, so tab changes and the intent values go with
        // every request; this method sends nothing itself but starts the swipe refresh whose
        // action issues the search.
        mActivitySearchBean.oneActivityTypeId = oneActivityTypeId;
        mActivitySearchBean.twoActivityTypeId = twoActivityTypeId;

        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void setAddData(LinearLayout ll_label, String labels) {
        // Clears and hides the tag row first, so an item with no labels never shows tags left over
        // from a recycled holder.
        ll_label.removeAllViews();
        ll_label.setVisibility(View.GONE);
        if (TextUtils.isEmpty(labels)) {
            return;
        }
        // "亲子,海岛" yields two tags; "," splits to an empty array (trailing empty strings are
        // dropped), and the row stays hidden.
        String[] split = labels.split(",");
        if (split == null || split.length == 0) {
            return;
        }
        ll_label.setVisibility(View.VISIBLE);
        for (String s : split) {
            // One tag view is inflated per label and appended in order.
            View view = View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
            TextView textView = (TextView) view;
            textView.setText(s);
            ll_label.addView(view);
        }

    }

    /**
     * @param spanCount 多少列
     */
    public void setItemGridlayMgr(RecyclerView recyclerView, int spanCount) {
        // When the view has no decoration, getItemDecorationAt(0) either returns null or throws;
        // both paths add the grid spacing and a vertical grid layout, so only a view that already
        // has a decoration at index 0 is left unchanged.
        int divideWeight = getResources().getDimensionPixelSize(R.dimen.view_margin_12dp);
        try {
            if (recyclerView.getItemDecorationAt(0) == null) {
                GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount, divideWeight, false);
                recyclerView.addItemDecoration(itemDecoration);

                GridLayoutManager mgr = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(mgr);

            }
        } catch (Exception e) {
            GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount, divideWeight, false);
            recyclerView.addItemDecoration(itemDecoration);

            GridLayoutManager mgr = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(mgr);
        }

    }

    public void respListData(ActivitySearchVo t) {
        // Stops the refresh or load-more indicator before the result is examined, so it ends even
        // on a null response.
        hideSoftKeyboard();
        mRefreshRecyclerView.endPage();
        // A null response or list shows the empty state only on the first page; a failed later
        // page keeps the rows already loaded.
        if (t == null || t.list == null) {
            if (mPage == 1) {
                visibleNoData();
            }
            return;
        }
        if (mPage == 1) {
            if (t.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleAll();
            }
        }

        // Page 1 replaces the list and any other page appends, so a new search never mixes with
        // old rows.
        if (mPage == 1) {
            mBaseAdapter.setData(t.list);
        } else {
            mBaseAdapter.addItems(t.list);
        }
        // With a page size of 30, a page of 12 items ends paging; a full page of 30 enables
        // loading page mPage + 1.
        if (t.list.size() != mPageSize) {// 没有更多了
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }

    }

    /**
     * Each popup is built on first use and then reused on every later tap.
     */
    private DestineFilterPopup mDestineFilterPopup;
    private DateFilterPopup mDateFilterPopup;
    private PriceFilterPopup mPriceFilterPopup;
    private DayFilterPopup mDayFilterPopup;

    /**
     * 目的地弹出.
     *
     * @param list
     * @param view
     * @param txView
     */
    public void popupDestineFilterView(List<String> list, View view, TextView txView) {
        // The header label is selected while the popup is open; the dismiss callback registered
        // below clears it.
        txView.setSelected(true);
        if (mDestineFilterPopup == null) {
            mDestineFilterPopup = (DestineFilterPopup) new XPopup.Builder(getContext())
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            txView.setSelected(false);
                        }
                    })
                    .atView(view)  // 依附于所点击的View，内部会自动判断在上方或者下方显示
                    .offsetY(0)
                    .hasShadowBg(false) // 去掉半透明背景
                    .asCustom(new DestineFilterPopup(getContext(), list, new DestineFilterPopup.OnDestineFilterPopupListener() {
                        @Override
                        public void onClick(int flag, String destination) {
                            // Flag 0 clears the destination filter; any other flag applies the
                            // given destination. Both reload from page 1.
                            if (0 == flag) {
                                mActivitySearchBean.destination = "";
                                refreshData();
                            } else {
                                mActivitySearchBean.destination = destination;
                                refreshData();
                            }
                        }
                    }));
        }
        mDestineFilterPopup.show();
    }

    public void popupDateFilterView(View view, TextView txView) {
        txView.setSelected(true);
        if (mDateFilterPopup == null) {
            mDateFilterPopup = (DateFilterPopup) new XPopup.Builder(getContext())
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            txView.setSelected(false);
                        }
                    })
                    .atView(view)  // 依附于所点击的View，内部会自动判断在上方或者下方显示
                    .offsetY(0)
                    .hasShadowBg(false) // 去掉半透明背景
                    .asCustom(new DateFilterPopup(getContext(), new DateFilterPopup.OnDateFilterPopupListener() {
                        @Override
                        public void onClick(int flag, String month) {
                            // Flag 0 clears the month filter; any other flag applies the chosen
                            // month.
                            if (0 == flag) {
                                mActivitySearchBean.month = "";
                                refreshData();
                            } else {
                                mActivitySearchBean.month = month;
                                refreshData();
                            }
                        }
                    }));
        }
        mDateFilterPopup.show();
    }

    public void popupPriceFilterView(View view, TextView txView) {
        txView.setSelected(true);
        if (mPriceFilterPopup == null) {
            mPriceFilterPopup = (PriceFilterPopup) new XPopup.Builder(getContext())
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            txView.setSelected(false);
                        }
                    })
                    .atView(view)  // 依附于所点击的View，内部会自动判断在上方或者下方显示
                    .offsetY(0)
                    .hasShadowBg(false) // 去掉半透明背景
                    .asCustom(new PriceFilterPopup(getContext(), new PriceFilterPopup.OnPriceFilterPopupListener() {
                        @Override
                        public void onClick(int minPrice, int maxPrice) {
                            // A 0–0 range clears both price bounds; any other pair is sent as
                            // strings, so 100 and 500 become "100" and "500".
                            if (minPrice == 0 && maxPrice == 0) {
                                mActivitySearchBean.startPrice = "";
                                mActivitySearchBean.endPrice = "";
                                refreshData();
                            } else {
                                mActivitySearchBean.startPrice = minPrice + "";
                                mActivitySearchBean.endPrice = maxPrice + "";
                                refreshData();
                            }

                        }
                    }));
        }
        mPriceFilterPopup.show();
    }

    public void popupDayFilterView(View view, TextView txView) {
        txView.setSelected(true);
        if (mDayFilterPopup == null) {
            mDayFilterPopup = (DayFilterPopup) new XPopup.Builder(getContext())
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            txView.setSelected(false);
                        }
                    })
                    .atView(view)  // 依附于所点击的View，内部会自动判断在上方或者下方显示
                    .offsetY(0)
                    .hasShadowBg(false) // 去掉半透明背景
                    .asCustom(new DayFilterPopup(getContext(), new DayFilterPopup.OnDayFilterPopupListener() {
                        @Override
                        public void onClick(int minDays, int maxDays) {
                            // A 0–0 range clears the day filter; otherwise both bounds are sent as
                            // strings.
                            if (minDays == 0 && maxDays == 0) {
                                mActivitySearchBean.startDays = "";
                                mActivitySearchBean.endDays = "";
                                refreshData();
                            } else {
                                mActivitySearchBean.startDays = minDays + "";
                                mActivitySearchBean.endDays = maxDays + "";
                                refreshData();
                            }

                        }
                    }));
        }
        mDayFilterPopup.show();
    }

    private LinearLayout ll_empty;
    private LinearLayout ll_filter;

    @Override
    public void visibleNoData() {
        // Shows only the empty-state layout; the grid itself is not hidden here.
        ll_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void inVisibleNoData() {
        super.inVisibleNoData();
        ll_empty.setVisibility(View.GONE);
    }

    public void respLocalType(List<ActivityTypeVo> t) {
        // Uses the children of the first top-level type whose id matches oneActivityTypeId; when
        // none matches, only the "全部" tab is shown.
        List<ActivityTypeVo> listChildren = new ArrayList<>();
        for (ActivityTypeVo activityTypeVo : t) {
            if (activityTypeVo.id == oneActivityTypeId) {
                listChildren.addAll(activityTypeVo.children);
                break;
            }
        }
        // The "全部" tab gets only a name and no id, so it is selected when twoActivityTypeId equals
        // the default id of a fresh ActivityTypeVo.
        ActivityTypeVo activityTypeVo = new ActivityTypeVo();
        activityTypeVo.name = "全部";
        listChildren.add(0, activityTypeVo);
        mBaseAdapterType.setData(listChildren);

    }
}
