/*
 * Shows one category's goods as a two-column grid with pull-to-refresh, paging and a keyword
 * search box. The refresh and load-more actions both store the requested page in mPage and ask
 * GoodSubListAppointer for that page of partner goods, passing mId and keyWords; respListData
 * later reads mPage to decide whether to replace or append the adapter's data. Searching, either
 * from the keyboard action or by clearing the box, stores the term in keyWords and calls
 * showRefresh on the list. Arguments are read in onCreate, views and the adapter are built in
 * initView, and onDestroy hands cleanup to the appointer.
 */
package com.telvivo.djlx.drive.ui.mall;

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

import androidx.annotation.Nullable;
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
import com.telvivo.djlx.drive.model.bean.GoodVo;
import com.telvivo.djlx.drive.model.bean.PartnerGoodsListVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GoodSubListFragment extends DriveBaseFragment {
    private int mId;
    private int mPage;
    /**
     * Page size sent with every request; respListData also compares each result's length against
     * it to decide whether more pages remain.
     */
    private int mPageSize = 30;
    private int authorId;
    /**
     * These defaults match the fallbacks used in onCreate, so the one-argument newInstance leaves
     * them unchanged.
     */
    private int type = 1;
    private int sortField = 1;
    private int sortType = 2;
    private int mineUserID = 0;
    private String keyWords;//		string 搜索字段

    /**
     * Bound to this fragment when the field is initialised and released through
     * appointer.onDestroy in onDestroy.
     */
    private GoodSubListAppointer appointer = new GoodSubListAppointer(this);
    private LoadRecyclerView mRefreshRecyclerView;

    /**
     * Only "id" goes into the arguments, so onCreate falls back to 0, 1, 1 and 2 for authorId,
     * type, sortField and sortType.
     */
    public static GoodSubListFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        GoodSubListFragment fragment = new GoodSubListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private BaseAdapter mBaseAdapter;
    private GoodSubListFragment mDreamDetailFragment;
    private EditText et_search;

    public static GoodSubListFragment newInstance(int id, int authorId, int type, int sortField, int sortType) {

        Bundle args = new Bundle();

        args.putInt("id", id);
        args.putInt("authorId", authorId);
        args.putInt("type", type);
        args.putInt("sortField", sortField);
        args.putInt("sortType", sortType);
        GoodSubListFragment fragment = new GoodSubListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments() is read without a null check, so the fragment has to be created through
        // one of the newInstance factories.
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_good_sub_list, container, false);
        // The inflated layout is handed to the base class in the container position, and whatever
        // the base class returns becomes the fragment's view.
        return super.onCreateView(inflater, contentView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = rootView.findViewById(R.id.rrv_load_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(true);
        int recycler_demo_paddingH = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        // Only horizontal padding is applied, so the grid is inset from the sides but not from the
        // top or bottom.
        mRecyclerView.setPadding(recycler_demo_paddingH
                , 0
                , recycler_demo_paddingH
                , 0);
        mRecyclerView.setBackgroundResource(R.color.white);
        mRefreshRecyclerView.setRefreshAction(new LoadRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Storing the page before the request lets respListData treat the answer as that
                // page: page 1 replaces the list, and any other page is appended.
                mPage = page;
                appointer.user_getPartnerGoodsList(mId, keyWords, mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new LoadRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getPartnerGoodsList(mId, keyWords, mPage, mPageSize);
            }
        });
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // Runs after setAdapter and installs the two-column grid layout manager and its spacing
        // decoration.
        setItemGridlayMgr(mRecyclerView, 2);
        et_search = Views.find(rootView, R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.D("onEditorAction", actionId + "");
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == KeyEvent.KEYCODE_ENTER
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    // A key-down event is consumed without searching, so a key press that arrives
                    // as both down and up starts only one search.
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // The text is read when the action fires; an empty string also reaches
                    // beginSearch, which then clears keyWords.
                    String search = et_search.getText().toString();
                    if (TextUtils.isEmpty(search)) {

                        
                    }
                    // 先隐藏键盘
                    hideSoftKeyboard();
                    // 搜索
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

            @Override
            public void afterTextChanged(Editable s) {
                String search = et_search.getText().toString();
                // Only a box that becomes empty triggers a search here, so clearing the text
                // reloads with an empty keyWords; typed text waits for the keyboard action.
                if (TextUtils.isEmpty(search)) {

                    beginSearch(search);
                    
                }
            }
        });

    }

    private void beginSearch(String search) {
        // keyWords is stored before showRefresh because both list actions read it when they send a
        // request, so every later page keeps the same term.
        keyWords = search;
        mRefreshRecyclerView.showRefresh();
    }

    public void setItemGridlayMgr(RecyclerView recyclerView, int spanCount) {
        int spacingView = getResources().getDimensionPixelSize(R.dimen.view_margin_12dp);
        try {
            // When no decoration is attached, getItemDecorationAt(0) throws
            // IndexOutOfBoundsException, so on a fresh RecyclerView the catch branch installs the
            // decoration and GridLayoutManager. If a decoration already exists, nothing is added,
            // which keeps repeated calls from stacking spacing.
            if (recyclerView.getItemDecorationAt(0) == null) {
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacingView, false));
                GridLayoutManager gridlayMgr = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(gridlayMgr);
            }
        } catch (Exception e) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacingView, false));
            GridLayoutManager gridlayMgr = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(gridlayMgr);
        }
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(GoodSubListFragment.this.getContext())
                        .inflate(R.layout.item_grid_good_travel_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        // Items are cast to GoodVo, so the adapter may only be given GoodVo lists,
                        // as respListData does.
                        GoodVo vo = (GoodVo) item;
                        View tv_days_left = holder.getView(R.id.tv_days_left);
                        // The shared item layout's days-left view is always hidden in this list.
                        tv_days_left.setVisibility(View.GONE);
                        holder.setNetImage(R.id.img_view, vo.smallIndexImage);
                        holder.setText(R.id.tv_title, vo.name);
                        LinearLayout ll_label = (LinearLayout) holder.getView(R.id.ll_label);
                        // Labels are rebuilt on every bind, so a reused holder never shows the
                        // previous good's tags.
                        setAddData(ll_label, vo.labels);
                        TextView tv_shaohou_lizhuan = (TextView) holder.getView(R.id.tv_shaohou_lizhuan);
                        // With promotionPrice 5 this shows "销售立返5元"; %s prints the field's string
                        // form unchanged.
                        tv_shaohou_lizhuan.setText(String.format("销售立返%s元", vo.promotionPrice));
                        holder.setText(R.id.tv_price, F.getFormatPrice(vo.price));
                        holder.setText(R.id.tv_col_zan, "" + vo.readCnt);
                        holder.setText(R.id.tv_collect, "" + vo.collectCnt);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // The tapped item's goodsId opens the goods detail screen.
                        GoodVo data = (GoodVo) getData(position);
                        AppPageDispatch.beginGoodDetailActivity(GoodSubListFragment.this.getContext(), data.goodsId);
                    }
                });
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int itemCount = getData().size();
                int spacingView = getResources().getDimensionPixelSize(R.dimen.height_1dp);
                int padding16 = getResources().getDimensionPixelSize(R.dimen.padding_16dp);
                // Every item, the first included, gets only a bottom gap of padding_16dp.
                if (position == 0) {
                    outRect.set(0, 0, 0, padding16);
                } else {
                    outRect.set(0, 0, 0, padding16);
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
        // Uses the same showRefresh call that beginSearch makes.
        mRefreshRecyclerView.showRefresh();
    }

    public void setAddData(LinearLayout ll_label, String tag) {
        // The row is cleared and hidden first, so a good with no labels leaves it empty and
        // hidden. It is shown again only when at least one tag is added.
        ll_label.removeAllViews();
        ll_label.setVisibility(View.GONE);
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // Example: "a,b," gives two tags, because String.split drops trailing empty parts, while
        // "a,,b" gives three tags with an empty one in the middle.
        String[] split = tag.split(",");
        if (split == null || split.length == 0) {
            return;
        }
        ll_label.setVisibility(View.VISIBLE);
        for (String ss : split) {
            // The view is inflated without a parent and cast to TextView, so the root of
            // widget_textview_tag must be a TextView.
            View view = View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
            ((TextView) view).setText(ss);
            ll_label.addView(view);
        }

    }

    public void scrollToTop() {
        mRecyclerView.smoothScrollToPosition(0);
    }


    public void beginVideo(CommentVo content) {
    }

    public void respListData(PartnerGoodsListVo result) {
        // endPage runs first, whatever the result holds.
        mRefreshRecyclerView.endPage();
        List<GoodVo> boutiques = null;
        if (result != null) {
            boutiques = result.list;
        }
        // A null result or a null list is handled as an empty page.
        if (boutiques == null) {
            boutiques = new ArrayList<>();
        }
        // inVisibleAll is called only for a first page that has items.
        if (mPage == 1 && boutiques.size() != 0) {
            inVisibleAll();
        }
        if (mPage == 1) {
            mBaseAdapter.setData(boutiques);
        } else {
            mBaseAdapter.addItems(boutiques);
        }
        // Example with mPageSize 30: if page 2 returns 30 items, showNextMore(2) is called; if it
        // returns 12, they are appended and showNoMore is called; if page 1 returns none, the list
        // is emptied and showNoMore is called.
        if (boutiques.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }
}
