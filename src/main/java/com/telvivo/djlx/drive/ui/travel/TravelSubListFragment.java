/*
 * Shows a paged two-column grid of travel activities with a keyword search box, and fills it from
 * results handed to respListData. Pull-to-refresh and load-more both store the requested page in
 * mPage, then ask the appointer for that page with the current keyWords and a page size of 30.
 * Submitting the search box, or clearing it, stores new keywords and starts a refresh.
 * respListData then uses mPage to decide three things: whether to replace or append the adapter
 * data, whether to show the empty view, and whether more pages remain.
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
import com.telvivo.base.lib.widget.LoadRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.CommentVo;
import com.telvivo.djlx.drive.model.bean.PartnerActivitiesVo;
import com.telvivo.djlx.drive.model.bean.TravelVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

public class TravelSubListFragment extends DriveBaseFragment {

    private TravelSubListFragment mDreamDetailFragment;
    private TravelSubListAppointer appointer = new TravelSubListAppointer(this);
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private LoadRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * Page size sent with every request; respListData also compares each returned list's size
     * against it to decide whether another page exists.
     */
    private int mPageSize = 30;
    /**
     * Page number of the current request, set by the refresh and load-more actions; respListData
     * treats 1 as the first page.
     */
    private int mPage;
    private EditText et_search;
    private LinearLayout ll_empty;

    private int type = 1;

    private int mId;
    /**
     * Search keywords sent with each list request; null until the first search, and empty after
     * the box is cleared.
     */
    private String keyWords;
    private int authorId;

    private int sortField = 1;
    private int sortType = 2;

    private int mineUserID = 0;

    /**
     * Stores only the id, so onCreate falls back to defaults for the other arguments: authorId 0,
     * type 1, sortField 1 and sortType 2.
     */
    public static TravelSubListFragment newInstance(int id) {
        TravelSubListFragment fragment = new TravelSubListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("id", id);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static TravelSubListFragment newInstance(int id, int authorId, int type, int sortField, int sortType) {
        TravelSubListFragment fragment = new TravelSubListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("id", id);
        arguments.putInt("authorId", authorId);
        arguments.putInt("type", type);
        arguments.putInt("sortField", sortField);
        arguments.putInt("sortType", sortType);
        fragment.setArguments(arguments);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to come from newInstance; without arguments getArguments returns
        // null and the reads below throw.
        Bundle arguments = getArguments();
        mId = arguments.getInt("id", 0);
        authorId = arguments.getInt("authorId", 0);
        type = arguments.getInt("type", 1);
        sortField = arguments.getInt("sortField", 1);
        sortType = arguments.getInt("sortType", 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_travel_sub_list, container, false);
        return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (LoadRecyclerView) view.findViewById(R.id.rrv_load_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Horizontal padding insets the grid from the screen edges, and clipping to padding keeps
        // items from drawing into that inset.
        mRecyclerView.setClipToPadding(true);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(dimensionPixelSize, 0, dimensionPixelSize, 0);
        mRefreshRecyclerView.setRefreshAction(new LoadRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Both actions record the page before requesting, so respListData, which runs
                // later, can tell a first page from a later one.
                mPage = page;
                appointer.user_getPartnerActivities(mId, keyWords, mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new LoadRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getPartnerActivities(mId, keyWords, mPage, mPageSize);
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // Switches the list to a two-column vertical grid, using the view_margin_12dp dimension as
        // the spacing between cells.
        setItemGridlayMgr(mRecyclerView, 2);

        ll_empty = (LinearLayout) Views.find(view, R.id.ll_empty);

        et_search = (EditText) Views.find(view, R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.D("onEditorAction", actionId + "");
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == KeyEvent.KEYCODE_ENTER
                ) {
                    // A hardware key arrives as a down event and then an up event; consuming the
                    // down without searching means one press runs one search. IME actions usually
                    // arrive with a null event and search at once.
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String searchMsg = et_search.getText().toString();
                    hideSoftKeyboard();
                    beginSearch(searchMsg);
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
                String searchMsg = et_search.getText().toString();
                // 清空搜索框时重新加载全部数据
                if (TextUtils.isEmpty(searchMsg)) {
                    beginSearch(searchMsg);
                }
            }
        });

    }

    /**
     * Keywords are stored before the refresh is shown, so any request made by the refresh action
     * reads the new value.
     */
    private void beginSearch(String searchMsg) {
        this.keyWords = searchMsg;
        mRefreshRecyclerView.showRefresh();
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

    public void setItemGridlayMgr(RecyclerView mRecyclerView, int columnCount) {
        // Item 间距
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.view_margin_12dp);
        //只在尚未添加 item decoration 时添加，避免重复累计
        try {
            // With no decoration added, RecyclerView throws IndexOutOfBoundsException here instead
            // of returning null, so the catch block is what runs on a fresh list. When a
            // decoration already exists, neither branch adds anything.
            RecyclerView.ItemDecoration itemDecorationAt = mRecyclerView.getItemDecorationAt(0);
            if (itemDecorationAt == null) {
                mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(columnCount, dimensionPixelSize, false));
                //纵向网格
                mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnCount, GridLayoutManager.VERTICAL, false));

            }
        } catch (Exception e) {
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(columnCount, dimensionPixelSize, false));
            //纵向网格
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnCount, GridLayoutManager.VERTICAL, false));
        }
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public int getItemViewType(int position) {
                // Every position gets its own view type, so a holder is only ever reused for the
                // same position.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(TravelSubListFragment.this.getContext()).inflate(R.layout.item_grid_good_travel_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object dataObj) {
                        TravelVo itemBean = (TravelVo) dataObj;
                        TextView tvDaysLeft = (TextView) holder.getView(R.id.tv_days_left);
                        // Status 5 shows the ended label in the selected style. Any other status
                        // shows duration as days and nights; for example, duration 3 gives 3天2晚.
                        if (itemBean.status == 5) {
                            tvDaysLeft.setSelected(true);
                            tvDaysLeft.setText("活动已结束");
                        } else {
                            tvDaysLeft.setSelected(false);
                            tvDaysLeft.setText(itemBean.duration + "天" + (itemBean.duration - 1) + "晚");
                        }
                        // When no URL is parsed from mainImage, Glide gets null and clears this
                        // row's image.
                        UploadFileVo headURL = UpdateFileMgr.getSingleUrl(itemBean.mainImage);
                        holder.setNetImage(R.id.img_view, headURL == null ? null : headURL.url);
                        holder.setText(R.id.tv_title, itemBean.name);

                        // The tag row is rebuilt from the comma-separated labels string on every
                        // bind.
                        setAddData((LinearLayout) holder.getView(R.id.ll_label), itemBean.labels);
                        ((TextView) holder.getView(R.id.tv_shaohou_lizhuan)).setText(String.format("销售立赚%s元", itemBean.promotionPrice));
                        // The marked price starts hidden on each bind. It and the formatted price
                        // both appear unless isAdvanced is 1 and isSeePrice is not 1, in which
                        // case only the 定制价格 text shows. For example, isAdvanced 0 shows both
                        // prices whatever isSeePrice holds.
                        int isAdvanced = itemBean.isAdvanced;
                        int isSeePrice = itemBean.isSeePrice;
                        TextView tvPriceMarkLine = (TextView) holder.getView(R.id.tv_price_mark);//划线价
                        TextView tvPriceSellPrice = (TextView) holder.getView(R.id.tv_price);//售价
                        //划线价隐去
                        tvPriceMarkLine.setVisibility(View.GONE);
                        //显示商品售价
                        if (isAdvanced == 1) {
                            if (isSeePrice == 1) {
                                //可以看
                                //划线价
                                tvPriceMarkLine.setVisibility(View.VISIBLE);
                                //售价
                                tvPriceSellPrice.setText(F.getFormatPrice(itemBean.price));
                            } else {
                                //不可以看
                                tvPriceSellPrice.setText("定制价格");
                            }
                        } else {
                            //划线价
                            tvPriceMarkLine.setVisibility(View.VISIBLE);
                            //售价
                            tvPriceSellPrice.setText(F.getFormatPrice(itemBean.price));
                        }

                        holder.setText(R.id.tv_col_zan, "" + itemBean.readCnt);
                        holder.setText(R.id.tv_collect, itemBean.collectCnt + "");
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        // Opens the detail screen for the clicked item's activityId; the item is
                        // looked up by position at click time, so it reflects the current data
                        // list.
                        TravelVo angelInfoBean = (TravelVo) getData(position);
                        AppPageDispatch.beginTravelDetailActivity(TravelSubListFragment.this.getContext(), angelInfoBean.activityId);
                    }
                });
                viewHolder.setItemChildViewClickListener(R.id.tv_title);
                return viewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
                // Every cell, first or not, gets the padding_16dp dimension as its bottom offset
                // and zero on the other sides.
                int childAdapterPosition = parent.getChildAdapterPosition(itemView);
                int itemCount = getData().size();
                final int line_bottom_or_top = TravelSubListFragment.this.getResources().getDimensionPixelSize(R.dimen.height_1dp);
                final int space = TravelSubListFragment.this.getResources().getDimensionPixelSize(R.dimen.padding_16dp);
                if (childAdapterPosition == 0) {
                    outRect.set(0,
                            0,
                            0,
                            space);
                } else {
                    outRect.set(0,
                            0,
                            0,
                            space);
                }
            }
        };
    }

    @Override
    public void loadData() {
        // The first load goes through the same refresh path as pull-to-refresh and search.
        mRefreshRecyclerView.showRefresh();
    }

    public void scrollToTop() {
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Clears and hides the container first, so a reused row never keeps tags from an earlier item.
     * Null or empty labels leave it hidden, and so does a string of only separators such as ","
     * because it splits to a zero-length array. Otherwise each piece becomes its own tag view; for
     * example, "A,B" gives two tags.
     */
    public void setAddData(LinearLayout linearLayout, String labels) {
        linearLayout.removeAllViews();
        linearLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(labels)) {
            return;
        }
        String[] split = labels.split(",");
        if (split == null || split.length == 0) {
            return;
        }
        linearLayout.setVisibility(View.VISIBLE);
        for (String aSplit : split) {
            // getBaseActivity supplies the inflation context, and the tag layout's root must be a
            // TextView for the cast below.
            View view = View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
            ((TextView) view).setText(aSplit);
            linearLayout.addView(view);
        }
    }

    /**
     * endPage is called first, so the loading state ends even when the result turns out to be
     * unusable.
     */
    public void respListData(PartnerActivitiesVo result) {
        hideSoftKeyboard();
        mRefreshRecyclerView.endPage();
        // A null result or list shows the empty view only for page 1, so a failed later page keeps
        // the rows already shown.
        if (result == null || result.list == null) {
            if (mPage == 1) {
                visibleNoData();
            }
            return;
        }
        if (mPage == 1) {
            if (result.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleAll();
            }
        }


        // Page 1 replaces the data, which covers refreshes and new searches; later pages are
        // appended.
        if (mPage == 1) {
            mBaseAdapter.setData(result.list);
        } else {
            mBaseAdapter.addItems(result.list);
        }

        // A short page ends paging: a page of 12 items shows no more, while exactly 30 allows the
        // next page. If the total is a multiple of 30, one further request is needed to reach the
        // end.
        if (result.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }

    }

    public void beginVideo(CommentVo commentVo) {
    }

}
