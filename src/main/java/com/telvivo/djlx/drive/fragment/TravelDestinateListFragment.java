/*
 * Shows travel products in a two-column grid, filtered by a search keyword and by price, day,
 * destination and month filters. Every criterion lives in one shared ActivitySearchBean: the
 * search box and the filter popups write their fields into it and then call refreshData. The
 * refresh and load-more actions send that bean to the appointer with the current page and a page
 * size of 30. respListData takes each result, replaces the list on page 1 or appends on later
 * pages, and toggles the empty view and the has-more state. Each filter popup is built on first
 * use, kept in a field and shown again on later taps.
 */
package com.telvivo.djlx.drive.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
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
import com.telvivo.djlx.drive.fragment.appointer.TravelDestinateListAppointer;
import com.telvivo.djlx.drive.model.ActivitySearchBean;
import com.telvivo.djlx.drive.model.ActivitySearchVo;
import com.telvivo.djlx.drive.model.TravelVo;
import com.telvivo.djlx.drive.model.UploadFileVo;
import com.telvivo.djlx.drive.network.UpdateFileMgr;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.List;

/**
 * 旅游产品;
 */
public class TravelDestinateListFragment extends BaseFragment {
    /**
     * Receives this fragment at construction; the fragment calls user_activitySearch and
     * getAllActivityDestination on it.
     */
    private TravelDestinateListAppointer appointer = new TravelDestinateListAppointer(this);
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private RefreshRecyclerView mRefreshRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Page of the latest request, copied from the refresh or load-more action. respListData reads
     * it to decide between replacing the list (page 1) and appending, so it has to be set before
     * each request is sent.
     */
    private int mPage;
    /**
     * Sent with every request and also compared with each result's size to decide whether another
     * page may exist.
     */
    private int mPageSize = 30;
    private LinearLayout ll_empty;
    private LinearLayout ll_filter;
    private EditText et_search;
    private TextView tv_price;
    private TextView tv_days;
    private TextView tv_destinate;
    private TextView tv_date;
    /**
     * Criteria reused by every request, including load-more pages. Each popup or the search box
     * overwrites only its own fields, so filters combine. An empty string marks a cleared filter.
     */
    private ActivitySearchBean mActivitySearchBean = new ActivitySearchBean();

    /**
     * Stores the key under "key_info", which onCreate reads back.
     */
    public static TravelDestinateListFragment newInstance(String key) {
        TravelDestinateListFragment fragment = new TravelDestinateListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_info", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String mKey;
    private int mSelectType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes creation through newInstance; a fragment created without arguments gets null
        // from getArguments() here and fails.
        mKey = getArguments().getString("key_info");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_travel_destinate_list, container, false);
        // The inflated layout is passed to the base class as the container, and whatever the base
        // returns becomes the fragment's view.
        return super.onCreateView(inflater, (ViewGroup) root, savedInstanceState);
    }

    @Override
    protected void initView(View contentView) {
        mRefreshRecyclerView = contentView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // With clipping off and padding only on the left, top and right, rows scroll into the
        // padded area instead of being cut at the edge.
        mRecyclerView.setClipToPadding(false);
        int padding = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(padding, padding, padding, 0);
        // Refresh and load-more run the same search and differ only in the page number the refresh
        // view passes in.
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
        // Sets up a two-column vertical grid with 12dp spacing, unless a decoration is already
        // present.
        setItemGridlayMgr(mRecyclerView, 2);

        ll_empty = Views.find(contentView, R.id.ll_empty);
        ll_filter = Views.find(contentView, R.id.ll_filter);

        et_search = Views.find(contentView, R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.D("onEditorAction", "" + actionId);
                // Only these four action codes trigger a search and consume the event; any other
                // code returns false, so the default editor handling still runs.
                if (actionId == 4
                        || actionId == 66
                        || actionId == 3
                        || actionId == 0) {
                    String key = et_search.getText().toString();
                    if (!TextUtils.isEmpty(key)) {

                    }
                    // Searches even with an empty keyword, which clears the keyword filter while
                    // keeping the other filters.
                    hideSoftKeyboard();
                    beginSearch(key);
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
                String key = et_search.getText().toString();
                // Searches only when the box becomes empty, so clearing the text restores the
                // unfiltered list. Typing a word waits for an editor action.
                if (TextUtils.isEmpty(key)) {
                    beginSearch(key);
                }
            }
        });

        tv_price = Views.find(contentView, R.id.tv_price);
        Views.find(contentView, R.id.fl_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupPriceFilterView(ll_filter, tv_price);
            }
        });

        tv_days = Views.find(contentView, R.id.tv_days);
        Views.find(contentView, R.id.fl_days).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDayFilterView(ll_filter, tv_days);
            }
        });

        tv_destinate = Views.find(contentView, R.id.tv_destinate);
        Views.find(contentView, R.id.fl_destinate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Destination is the only filter that goes through the appointer instead of
                // opening a popup directly.
                appointer.getAllActivityDestination(ll_filter, tv_destinate);
            }
        });

        tv_date = Views.find(contentView, R.id.tv_date);
        Views.find(contentView, R.id.fl_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDateFilterView(ll_filter, tv_date);
            }
        });
    }

    /**
     * Puts the keyword into the shared bean and triggers a refresh; pagination then starts over
     * from the refresh action.
     */
    private void beginSearch(String key) {
        mActivitySearchBean.keywords = key;
        refreshData();
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                View root = LayoutInflater.from(TravelDestinateListFragment.this.getContext()).inflate(R.layout.item_grid_good_travel_list, parent, false);
                BaseViewHolder holder = new BaseViewHolder(root, new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        TravelVo data = (TravelVo) item;

                        TextView tv_days_left = holder.getView(R.id.tv_days_left);
                        // Status 5 shows the ended text and puts the label into its selected
                        // state. Any other status shows the trip length.
                        if (data.status == 5) {
                            tv_days_left.setSelected(true);
                            tv_days_left.setText("活动已结束");
                        } else {
                            tv_days_left.setSelected(false);
                            // Nights are days minus one; a duration of 5 gives "5天4晚".
                            tv_days_left.setText(data.duration + "天" + (data.duration - 1) + "晚");
                        }

                        // When getSingleUrl returns null, no image is set, and the image view
                        // keeps whatever it showed before.
                        UploadFileVo mainImage = UpdateFileMgr.getSingleUrl(data.mainImage);
                        if (mainImage != null) {
                            holder.setNetImage(R.id.img_view, mainImage.url);
                        }

                        holder.setText(R.id.tv_title, data.name);

                        LinearLayout ll_label = holder.getView(R.id.ll_label);
                        setAddData(ll_label, data.labels);

                        int isAdvanced = data.isAdvanced;// 0-普通价格产品 1-定制产品
                        int isSeePrice = data.isSeePrice;// 是否能看价格 0-否 1-能看
                        TextView tv_price_mark = holder.getView(R.id.tv_price_mark);
                        TextView tv_price = holder.getView(R.id.tv_price);
                        // Hidden first, so only the branches that show a price need to turn the
                        // mark back on.
                        tv_price_mark.setVisibility(View.GONE);
                        // Ordinary products always show a formatted price. Custom products show
                        // one only when isSeePrice is 1, and otherwise show the fixed custom-price
                        // text with the mark hidden.
                        if (isAdvanced == 1) {
                            if (isSeePrice == 1) {
                                tv_price_mark.setVisibility(View.VISIBLE);
                                tv_price.setText(F.getFormatPrice(data.price));
                            } else {
                                tv_price.setText("定制价格");
                            }
                        } else {
                            tv_price_mark.setVisibility(View.VISIBLE);
                            tv_price.setText(F.getFormatPrice(data.price));
                        }

                        holder.setText(R.id.tv_col_zan, "" + data.readCnt);
                        holder.setText(R.id.tv_collect, "" + data.collectCnt);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        TravelVo travelVo = (TravelVo) getData(position);
                        // Looks the product up by adapter position and opens its detail screen
                        // with the activityId.
                        AppPageDispatch.beginTravelDetailActivity(TravelDestinateListFragment.this.getContext(), travelVo.activityId);
                    }
                });
                // Registers the title view for child-click handling in the holder.
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int size = getData().size();

                int height_8dp = getResources().getDimensionPixelSize(R.dimen.height_8dp);
                int spacing_normal = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                // The first item gets no top offset and every later item gets a spacing_normal gap
                // above it. These offsets come on top of the grid spacing decoration.
                if (position == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, spacing_normal, 0, 0);
                }
            }
        };
    }

    @Override
    public void loadData() {
        refreshData();
    }

    /**
     * Makes no request itself; it only calls showSwipeRefresh on the refresh view. Requests are
     * sent from the actions registered in initView.
     */
    public void refreshData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * Rebuilds a row's tag strip from a comma-separated string. The strip is cleared and hidden
     * first, so a recycled row never keeps the previous product's tags.
     */
    public void setAddData(LinearLayout ll_label, String labels) {
        ll_label.removeAllViews();
        ll_label.setVisibility(View.GONE);

        if (TextUtils.isEmpty(labels)) {
            return;
        }
        // "a,b" yields two tags. A string made only of commas, such as ",,", splits to an empty
        // array because trailing empty strings are dropped, so the strip stays hidden.
        String[] strings = labels.split(",");
        if (strings == null || strings.length == 0) {
            return;
        }
        ll_label.setVisibility(View.VISIBLE);
        for (String label : strings) {
            // Each tag is a fresh view inflated from widget_textview_tag and added in the order of
            // the string.
            View view = View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
            TextView textView = (TextView) view;
            textView.setText(label);
            ll_label.addView(view);
        }
    }

    public void setItemGridlayMgr(RecyclerView recyclerView, int columns) {
        // With no decoration, getItemDecorationAt(0) throws an index exception, so the catch path
        // is where a fresh RecyclerView gets its decoration and layout manager. When a decoration
        // already exists, neither the decoration nor the layout manager is changed.
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.view_margin_12dp);
        try {
            Object obj = recyclerView.getItemDecorationAt(0);
            if (obj == null) {
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(columns, dimensionPixelSize, false));
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns, GridLayoutManager.VERTICAL, false));
            }
        } catch (Exception e) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(columns, dimensionPixelSize, false));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns, GridLayoutManager.VERTICAL, false));
        }
    }

    /**
     * Handles one search result for the page stored in mPage. It ends the refresh state, shows or
     * hides the empty view, fills the adapter and sets the has-more state.
     */
    public void respListData(ActivitySearchVo activitySearchVo) {
        hideSoftKeyboard();
        // Called before any early return, so the refresh or load-more indicator stops even when
        // the result is null.
        mRefreshRecyclerView.endPage();
        // A null result or null list shows the empty view only on page 1. On later pages the list
        // already loaded stays as it is, and the has-more state is not updated.
        if (activitySearchVo == null || activitySearchVo.list == null) {
            if (mPage == 1) {
                visibleNoData();
            }
            return;
        }

        // The empty view depends only on the first page. A later page that comes back empty leaves
        // the loaded items visible.
        if (mPage == 1) {
            if (activitySearchVo.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleAll();
            }
        }
        if (mPage == 1) {
            mBaseAdapter.setData(activitySearchVo.list);
        } else {
            mBaseAdapter.addItems(activitySearchVo.list);
        }
        // Any page whose size differs from 30 counts as the last: 12 items call showNoMore, while
        // exactly 30 call showNextMore with the current page. A full last page therefore leads to
        // one more request, which comes back short.
        if (activitySearchVo.list.size() != mPageSize) {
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
        // Unlike visibleNoData, this also runs the base class behaviour before hiding the empty
        // layout.
        super.inVisibleNoData();
        ll_empty.setVisibility(View.GONE);
    }

    private DestineFilterPopup mDestineFilterPopup;

    /**
     * Marks the destination tab as selected while the popup is open. The destination list, anchor
     * and tab view are captured only when the popup is first built, and later calls show that same
     * popup.
     */
    public void popupDestineFilterView(List<String> destineList, View filterView, TextView txView) {
        txView.setSelected(true);
        if (mDestineFilterPopup == null) {
            mDestineFilterPopup = (DestineFilterPopup) new XPopup.Builder(getContext())
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            txView.setSelected(false);
                        }
                    })
                    .atView(filterView)
                    .offsetY(0)
                    .hasShadowBg(false)
                    .asCustom(new DestineFilterPopup(getContext(), destineList, new DestineFilterPopup.OnDestineFilterPopupListener() {
                        @Override
                        public void onClick(int position, String data) {
                            // Position 0 clears the destination filter; any other position stores
                            // the chosen text as the destination.
                            if (position == 0) {
                                mActivitySearchBean.destination = "";
                                refreshData();
                                return;
                            }
                            mActivitySearchBean.destination = data;
                            refreshData();
                        }
                    }));
        }
        mDestineFilterPopup.show();
    }

    private DateFilterPopup mDateFilterPopup;

    /**
     * Builds the month popup once, anchored below the filter bar with no shadow. Dismissing it
     * returns the tab captured on first use to its unselected state.
     */
    public void popupDateFilterView(View filterView, TextView txView) {
        txView.setSelected(true);
        if (mDateFilterPopup == null) {
            mDateFilterPopup = (DateFilterPopup) new XPopup.Builder(getContext())
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            txView.setSelected(false);
                        }
                    })
                    .atView(filterView)
                    .offsetY(0)
                    .hasShadowBg(false)
                    .asCustom(new DateFilterPopup(getContext(), new DateFilterPopup.OnDateFilterPopupListener() {
                        @Override
                        public void onClick(int position, String data) {
                            // Position 0 clears the month filter; any other choice stores the
                            // popup's string in month before refreshing.
                            if (position == 0) {
                                mActivitySearchBean.month = "";
                                refreshData();
                                return;
                            }
                            mActivitySearchBean.month = data;
                            refreshData();
                        }
                    }));
        }
        mDateFilterPopup.show();
    }

    private PriceFilterPopup mPriceFilterPopup;

    /**
     * Builds the price popup once, with the same anchoring and dismiss handling as the other
     * filters, and shows the stored instance on later taps.
     */
    public void popupPriceFilterView(View filterView, TextView txView) {
        txView.setSelected(true);
        if (mPriceFilterPopup == null) {
            mPriceFilterPopup = (PriceFilterPopup) new XPopup.Builder(getContext())
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            txView.setSelected(false);
                        }
                    })
                    .atView(filterView)
                    .offsetY(0)
                    .hasShadowBg(false)
                    .asCustom(new PriceFilterPopup(getContext(), new PriceFilterPopup.OnPriceFilterPopupListener() {
                        @Override
                        public void onClick(int beginPrice, int endPrice) {
                            // A range of 0 to 0 clears both bounds. Otherwise the bounds are
                            // stored as strings, so a range of 1000 to 3000 sets startPrice "1000"
                            // and endPrice "3000".
                            if (beginPrice == 0 && endPrice == 0) {
                                mActivitySearchBean.startPrice = "";
                                mActivitySearchBean.endPrice = "";
                                refreshData();
                                return;
                            }
                            mActivitySearchBean.startPrice = "" + beginPrice;
                            mActivitySearchBean.endPrice = "" + endPrice;
                            refreshData();
                        }
                    }));
        }
        mPriceFilterPopup.show();
    }

    private DayFilterPopup mDayFilterPopup;

    /**
     * Builds the day-range popup once and reuses it afterwards. Its selections fill startDays and
     * endDays in the shared bean.
     */
    public void popupDayFilterView(View filterView, TextView txView) {
        txView.setSelected(true);
        if (mDayFilterPopup == null) {
            mDayFilterPopup = (DayFilterPopup) new XPopup.Builder(getContext())
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            txView.setSelected(false);
                        }
                    })
                    .atView(filterView)
                    .offsetY(0)
                    .hasShadowBg(false)
                    .asCustom(new DayFilterPopup(getContext(), new DayFilterPopup.OnDayFilterPopupListener() {
                        @Override
                        public void onClick(int beginDays, int endDays) {
                            // A range of 0 to 0 clears both day bounds. Otherwise, a choice of 3
                            // to 5 stores "3" and "5" before a fresh search starts from page 1.
                            if (beginDays == 0 && endDays == 0) {
                                mActivitySearchBean.startDays = "";
                                mActivitySearchBean.endDays = "";
                                refreshData();
                                return;
                            }
                            mActivitySearchBean.startDays = "" + beginDays;
                            mActivitySearchBean.endDays = "" + endDays;
                            refreshData();
                        }
                    }));
        }
        mDayFilterPopup.show();
    }
}
