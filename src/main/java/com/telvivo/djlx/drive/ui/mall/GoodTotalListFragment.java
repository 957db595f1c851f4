/*
 * Shows a searchable two-column grid of goods, with a horizontal category strip and sale, comment
 * and destination filters above it. Every filter change stores its value in a field (name,
 * categoryId, fieldType, sortType, areaName) and then calls refreshData, which only calls
 * showSwipeRefresh on the list. The actual page request is made from the refresh and load-more
 * actions, which read those fields and call appointer.user_getGoodsList. Responses come back
 * through respGoodsCategory and respListData. loadData starts the sequence by asking the appointer
 * for categories, and respGoodsCategory then prepends an all entry and refreshes.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import com.telvivo.djlx.drive.model.bean.GoodListVo;
import com.telvivo.djlx.drive.model.bean.GoodVo;
import com.telvivo.djlx.drive.model.bean.GoodsCategoryVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.DestineFilterPopup;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.List;

public class GoodTotalListFragment extends DriveBaseFragment {


    private LinearLayout ll_empty, ll_filter;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView, mRecyclerType;

    private LinearLayoutManager linearLayoutManager;

    private View vv_filter;
    private TextView tv_sale, tv_comment, tv_destinate;

    private BaseAdapter mBaseAdapter, mBaseAdapterType;

    /**
     * Built with this fragment as soon as the fragment object exists; onDestroy forwards to it
     * after super.onDestroy.
     */
    private GoodTotalListAppointer appointer = new GoodTotalListAppointer(this);

    /**
     * Used both as the requested page size and as the last-page test in respListData: any page
     * whose size differs from 30 switches the list to no-more.
     */
    private int mPageSize = 30;
    private int mPage;
    /**
     * fieldType and sortType start at -1 until a sort label is tapped; the sale label sets
     * fieldType 1 and the comment label sets 2.
     */
    private int fieldType = -1;
    private int sortType = -1;
    private String areaName;

    private DestineFilterPopup mDestineFilterPopup;
    /**
     * Adapter position of the highlighted category; it starts at 0, which after respGoodsCategory
     * is the prepended all entry.
     */
    private int mSelectType;

    /**
     * The string is stored under key_info; onCreate reads it back as both the initial search text
     * and the name filter.
     */
    public static GoodTotalListFragment newInstance(String pUser_id) {
        GoodTotalListFragment fragment = new GoodTotalListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_info", pUser_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String mKey;
    private String name;
    private EditText et_search;

    private int categoryId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be created through newInstance
        // or given arguments some other way, or this line throws.
        mKey = getArguments().getString("key_info");
        name = mKey;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here and passed to the base class as its container argument; the
        // view returned is whatever the base class builds from it.
        View rootView = super.onCreateView(inflater, (ViewGroup) inflater.inflate(
                R.layout.fragment_good_total_list, container, false), savedInstanceState);
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        ll_empty = Views.find(rootView, R.id.ll_empty);

        vv_filter = Views.find(rootView, R.id.vv_filter);
        tv_sale = Views.find(rootView, R.id.tv_sale);
        tv_comment = Views.find(rootView, R.id.tv_comment);
        ll_filter = Views.find(rootView, R.id.ll_filter);
        tv_destinate = Views.find(rootView, R.id.tv_destinate);

        tv_destinate = Views.find(rootView, R.id.tv_destinate);

        // Destination loading is delegated to the appointer with the filter bar and destination
        // label; popupDestineFilterView takes an anchor view and a label in the same roles.
        Views.find(rootView, R.id.fl_destinate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //目的地
                appointer.getAllActivityDestination(ll_filter, tv_destinate);
            }
        });


        // drawable marks sortType 1 and drawable1 marks sortType 2; both are captured by the two
        // sort listeners below, and their bounds must be set for setCompoundDrawables to show
        // them.
        Drawable drawable = getResources().getDrawable(R.drawable.paixu_dg2x);
        if (drawable != null) {
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        Drawable drawable1 = getResources().getDrawable(R.drawable.paixu_gd2x);
        if (drawable1 != null) {
            /// 这一步必须要做,否则不会显示.
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        }

        Views.find(rootView, R.id.tv_sale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fieldType = 1;
                // Toggles between 1 and 2, so the first tap from -1 gives 1 and shows drawable,
                // and the next tap gives 2 and shows drawable1.
                sortType = (sortType == 1) ? 2 : 1;
                tv_sale.setCompoundDrawables(
                        null,
                        null,
                        sortType == 1 ? drawable : drawable1,
                        null);
                refreshData();
            }
        });

        Views.find(rootView, R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fieldType = 2;
                // sortType is shared with the sale label, so after one sale tap (sortType 1) the
                // first comment tap yields 2; only the tapped label's icon is changed.
                sortType = (sortType == 1) ? 2 : 1;
                tv_comment.setCompoundDrawables(
                        null,
                        null,
                        sortType == 1 ? drawable : drawable1,
                        null);
                refreshData();
            }
        });


        //recylerview 旅游类型
        mRecyclerType = (RecyclerView) rootView.findViewById(R.id.recycler_type);
        // With clip-to-padding off, items scroll through the padding instead of being cut at its
        // edge.
        mRecyclerType.setClipToPadding(false);
        initRecycleType();

        //recyclerview 列表
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(false);
        int spacingNormal = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        // No bottom padding is set, so the last grid row can run to the bottom edge.
        mRecyclerView.setPadding(spacingNormal, spacingNormal, spacingNormal, 0);


        // 下拉刷新
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Recording the page lets respListData tell a first page, which replaces the data,
                // from a later page, which appends; both actions share this logic.
                mPage = page;
                appointer.user_getGoodsList(name, areaName, categoryId, fieldType, sortType, mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getGoodsList(name, areaName, categoryId, fieldType, sortType, mPage, mPageSize);
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);

        // Installs the two-column grid manager and spacing after the adapter is set.
        setItemGridlayMgr(mRecyclerView, 2);

        // 无数据
        ll_empty = Views.find(rootView, R.id.ll_empty);

        //搜索
        et_search = Views.find(rootView, R.id.et_search);
        et_search.setText(TextUtils.isEmpty(mKey) ? "" : mKey);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.D("onEditorAction",""+actionId);
                // A hardware Enter key arrives as IME_NULL with a KeyEvent, once for down and once
                // for up; the down event is consumed without searching, so the search runs once,
                // on the up event.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == KeyEvent.KEYCODE_ENTER
                        || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String s = et_search.getText().toString();
                    if (TextUtils.isEmpty(s)) {
                    }

                    // An empty query is still passed on, which clears the name filter and reloads
                    // the unfiltered list.
                    beginSearch(s);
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
                String s1 = et_search.getText().toString();
                // Only an emptied box triggers a search here, so clearing the text resets the list
                // at once, while typed text waits for the keyboard action.
                if (TextUtils.isEmpty(s1)) {
                    beginSearch(s1);
                }
            }
        });




    }


    /**
     * Puts the neutral sort icon on both labels without touching fieldType or sortType.
     */
    private void resetSortIcon() {
        Drawable drawable1 = getResources().getDrawable(R.drawable.paixu2x);
        if (drawable1 != null) {
            /// 这一步必须要做,否则不会显示.
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        }

        tv_sale.setCompoundDrawables(
                null,
                null,
                drawable1,
                null);
        tv_comment.setCompoundDrawables(
                null,
                null,
                drawable1,
                null);

    }

    /**
     * Stores the query in name, which the next list request reads; mKey keeps the original
     * argument.
     */
    private void beginSearch(String s) {
        name = s;
        refreshData();
    }

    public void initAdapter() {

        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater
                        .from(getContext())
                        .inflate(R.layout.item_grid_good_travel_list,
                                parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        GoodVo goodVo = (GoodVo) data;
                        // This grid never shows the days-left view, so it is hidden on every bind.
                        holder.getView(R.id.tv_days_left).setVisibility(View.GONE);
                        holder.setNetImage(R.id.img_view, goodVo.smallIndexImage);
                        holder.setText(R.id.tv_title, goodVo.name);
                        // labels is a comma-separated string that setAddData turns into one tag
                        // per entry.
                        setAddData((LinearLayout) holder.getView(R.id.ll_label), goodVo.labels);
                        TextView tv_shaohou_lizhuan = (TextView) holder.getView(R.id.tv_shaohou_lizhuan);
                        tv_shaohou_lizhuan.setText(String.format("销售立返%s元", goodVo.promotionPrice));
                        holder.setText(R.id.tv_price, F.getFormatPrice(goodVo.price));
                        holder.setText(R.id.tv_col_zan, "" + goodVo.readCnt);
                        holder.setText(R.id.tv_collect, "" + goodVo.collectCnt);

                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // A tap opens the detail page for the good at that adapter position, found
                        // by its goodsId.
                        GoodVo goodVo = (GoodVo) getData(position);
                        AppPageDispatch.beginGoodDetailActivity(getContext(), goodVo.goodsId);
                    }
                });

                holder.setItemChildViewClickListener(R.id.tv_title);

                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first item gets no offset and every other item gets a top offset of
                // spacing_normal.
                final int itemPosition = parent.getChildAdapterPosition(view);
                int count = getData().size();

                final int heightList = getResources().getDimensionPixelSize(R.dimen.height_8dp);
                final int spacingNormal = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                if (itemPosition == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, spacingNormal, 0, 0);
                }

            }

            @Override
            public int getItemViewType(int position) {
                // Returning the position as the view type gives each position its own type, so
                // RecyclerView never reuses a holder from one position at another.
                return position;
            }
        };
    }


    @Override
    public void loadData() {
        // Shows the refresh indicator, hides the keyboard after 1500 ms, and requests categories;
        // respGoodsCategory later triggers the first goods load.
        mRefreshRecyclerView.showSwipeRefresh();
        et_search.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftKeyboard();
            }
        }, 1500);
        appointer.getGoodsCategory();
    }


    //1,获取数据列表
    public void refreshData() {
        // Only calls showSwipeRefresh; the request itself is made by the refresh action registered
        // in initView.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void setAddData(LinearLayout showDatas, String data) {
        // The container is cleared and hidden first, so an empty label string leaves no stale tags
        // from a recycled item.
        showDatas.removeAllViews();
        showDatas.setVisibility(View.GONE);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // For example, "hot,new" gives two tags; String.split drops trailing empty parts, so
        // "hot," gives one tag.
        String[] datas = data.split(",");
        if (datas == null || datas.length == 0) {
            return;
        }

        showDatas.setVisibility(View.VISIBLE);
        for (String d : datas) {
            // The inflated tag layout's root is cast to TextView, so it must be a TextView.
            View tagView = View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
            ((TextView) tagView).setText(d);

            showDatas.addView(tagView);
        }

    }

    /**
     * Unlike setAddData, shows the whole string as a single tag without splitting it.
     */
    public void setAddData2(LinearLayout showDatas, String data) {
        showDatas.removeAllViews();
        showDatas.setVisibility(View.GONE);
        if (TextUtils.isEmpty(data)) {
            return;
        }


        showDatas.setVisibility(View.VISIBLE);
        View tagView = View.inflate(getBaseActivity(), R.layout.widget_textview_tag2, null);
        ((TextView) tagView).setText(data);

        showDatas.addView(tagView);

    }


    public void setItemGridlayMgr(RecyclerView rv, int GridCount) {
        int spacingNormal = getResources().getDimensionPixelSize(R.dimen.view_margin_12dp);
        try {
            // When the list has no decoration yet, RecyclerView throws IndexOutOfBoundsException
            // here, so the catch branch performs the first setup. Once a decoration exists,
            // neither the decoration nor the layout manager is changed again.
            RecyclerView.ItemDecoration itemDecorationAt = rv.getItemDecorationAt(0);

            if (itemDecorationAt != null) {
                //已经设置过  不用再设置了
            } else {
                rv.addItemDecoration(new GridSpacingItemDecoration(GridCount, spacingNormal, false));
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), GridCount, LinearLayoutManager.VERTICAL, false);
                rv.setLayoutManager(layoutManager);
            }
        } catch (Exception e) {
            rv.addItemDecoration(new GridSpacingItemDecoration(GridCount, spacingNormal, false));
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), GridCount, LinearLayoutManager.VERTICAL, false);
            rv.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void visibleNoData() {
        // Only shows the empty view; unlike inVisibleNoData, it does not call the base class.
        ll_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void inVisibleNoData() {
        super.inVisibleNoData();
        ll_empty.setVisibility(View.GONE);
    }


    public void respListData(GoodListVo goodListVo) {
        hideSoftKeyboard();
        // The paging state is ended before any checks, so a null response still stops the loading
        // state.
        mRefreshRecyclerView.endPage();
        // A null response or null list only shows the empty view when it answers page 1; on later
        // pages the current items stay.
        if (goodListVo == null || goodListVo.list == null) {
            if (mPage == 1) {
                visibleNoData();
            }
            return;
        }
        if (mPage == 1) {
            if (goodListVo.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleAll();
            }
        }

        // For example, page 1 with 30 items replaces the data and calls showNextMore(1); page 2
        // with 12 items is appended and calls showNoMore.
        if (mPage == 1) {
            mBaseAdapter.setData(goodListVo.list);
        } else {
            mBaseAdapter.addItems(goodListVo.list);
        }
        if (goodListVo.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }

    }

    /**
     * =====================旅游类型==================
     */

    public void initRecycleType() {

        mBaseAdapterType = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater
                        .from(getContext())
                        .inflate(R.layout.widget_textview_type_blue,
                                parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        GoodsCategoryVo goodsCategoryVo = (GoodsCategoryVo) data;
                        // The highlight is decided by adapter position, so mSelectType must stay
                        // in step with the order of the category list.
                        int adapterPosition = holder.getAdapterPosition();

                        TextView tv_title = holder.getView(R.id.tv_title);
                        tv_title.setText(goodsCategoryVo.name);

                        tv_title.setSelected(mSelectType == adapterPosition);


                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {

                        GoodsCategoryVo goodsCategoryVo = (GoodsCategoryVo) getData(position);
                        // Stores the new selection and category, refreshes the goods list, then
                        // rebinds every category so the old highlight is cleared.
                        mSelectType = position;
                        categoryId = goodsCategoryVo.categoryId;
                        refreshData();
                        notifyDataSetChanged();
                    }
                });

                holder.setItemChildViewClickListener(R.id.tv_title);

                return holder;
            }


            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                final int itemPosition = parent.getChildAdapterPosition(view);
                // With spacing s, the first category gets s on both its left and right, and the
                // others get s only on the right.
                int spacing = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                int left = 0;
                if (itemPosition == 0) {
                    left = spacing;
                }
                outRect.set(left, 0, spacing, 0);
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);// 设置 recyclerview 布局方式为水平方向
        mRecyclerType.setAdapter(mBaseAdapterType);
        // Unlike the goods grid, this strip uses the adapter's own getItemOffsets through an
        // explicitly added decoration.
        mRecyclerType.addItemDecoration(mBaseAdapterType.getItemDecoration());
        mRecyclerType.setLayoutManager(linearLayoutManager);
    }

    public void respGoodsCategory(List<GoodsCategoryVo> data) {
        // An empty or null category list returns before refreshData, so no goods request is
        // started from here.
        if (data == null || data.size() == 0) {
            return;
        }
        GoodsCategoryVo goodsCategoryVo = new GoodsCategoryVo();
        goodsCategoryVo.name = "全部";
        // Inserts into the caller's list, so that list must be mutable; the all entry takes
        // position 0, which matches the initial mSelectType.
        data.add(0, goodsCategoryVo);

        mBaseAdapterType.setData(data);
        // The filter takes the categoryId of the newly created all entry, whatever its default
        // value is.
        categoryId = data.get(0).categoryId;
        refreshData();
    }


    /*//目的地 DestineFilterPopup*/

    public void popupDestineFilterView(List<String> haslive, View atView, final TextView txView) {
        // The label stays selected while the popup is open and is unselected in onDismiss.
        txView.setSelected(true);
        // The popup is built only once, so later calls reuse the list, anchor and label from the
        // first call.
        if (mDestineFilterPopup == null) {
            mDestineFilterPopup = (DestineFilterPopup) new XPopup.Builder(getContext())
                    .setPopupCallback(new SimpleCallback(){
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            txView.setSelected(false);

                        }
                    })
                    .atView(atView)
                    .hasShadowBg(false)
                    .asCustom(new DestineFilterPopup(getContext(),haslive, new DestineFilterPopup.OnDestineFilterPopupListener() {
                        @Override
                        public void onClick(int position, String name) {
                            // Choosing position 0 clears the destination filter; any other choice
                            // filters by the chosen name; both then refresh.
                            if(position==0){
                                areaName="";
                                refreshData();

                            }else {
                                areaName=name;
                                refreshData();

                            }
                        }
                    }));

        }
        mDestineFilterPopup.show();
    }

}
