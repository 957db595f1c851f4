/*
 * Shows a searchable, paged list of sale records. The fragment owns a RefreshRecyclerView whose
 * refresh and load-more actions both call SaleRecordAppointer.user_getSaleRecordList with the
 * current keywords, page and mPageSize, and the appointer answers through respListData. Pressing
 * an action key with text in the field, or clearing the field, stores the keyword and starts a
 * pull refresh. respListData replaces the data on page 1 and appends it on later pages, toggles
 * the empty view and tells the refresh widget whether more pages exist.
 */
package com.telvivo.djlx.drive.ui.mine;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RecycleScrollDistance;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.SaleRecordListVo;
import com.telvivo.djlx.drive.model.bean.SaleRecordVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

public class SaleRecordFragment extends DriveBaseFragment {
    private EditText et_search;


    //关健字
    private String mSearch; //搜索的关键字
    /**
     * The keyword sent with every request; it starts as null and is set only by beginSearch, which
     * passes null when the field is cleared.
     */
    private String keywords;
    // 下拉刷新控件
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    // 适配器
    private BaseAdapter mBaseAdapter;
    //网络请求
    private SaleRecordAppointer appointer = new SaleRecordAppointer(this);
    //页码
    private int mPage;
    /**
     * A page that returns any other count than this is treated as the last one in respListData.
     */
    private int mPageSize = 30;
    /**
     * Starts at 300 and is replaced in loadData by 320dp converted to pixels for the current
     * screen.
     */
    private int mOffTop = 300;
    private LinearLayoutManager linearLayoutManager;
    private RecycleScrollDistance mRecycleScrollDistance;
    //空视图
    private LinearLayout ll_empty;
    private TextView tv_empty;

    /**
     * The info string is stored under key_info and read back in onCreate as mSearch.
     */
    public static SaleRecordFragment newInstance(String info) {
        SaleRecordFragment fragment = new SaleRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments that newInstance sets.
        mSearch = getArguments().getString("key_info");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_recycle_list, container, false);
        // The inflated layout is handed to the base class in place of the container argument.
        return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        et_search = (EditText) Views.find(rootView, R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.D("onEditorAction", actionId + "");
                //进行按钮页面操作
                if (actionId == EditorInfo.IME_ACTION_SEND ||   //发送键
                        actionId == KeyEvent.KEYCODE_ENTER ||   //回车键
                        actionId == EditorInfo.IME_ACTION_SEARCH ||     //搜索按钮
                        actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {       //无指定
                    // A hardware Enter sends both a down and an up event; the down is consumed
                    // here, so the search runs once, on the up event or on a soft-keyboard action
                    // that carries no event.
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String keyWord = et_search.getText().toString();
                    // An empty field returns false, so the editor handles the action itself and no
                    // search starts.
                    if (TextUtils.isEmpty(keyWord)) {
                        return false;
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
                String keyWord = et_search.getText().toString();
                // Clearing the field reloads the unfiltered list with null keywords; other edits
                // wait for an editor action.
                if (TextUtils.isEmpty(keyWord)) {
                    beginSearch(null);
                }
            }
        });
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(false);
        int spacing = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        // No bottom padding here, because the item decoration adds the spacing below each row.
        mRecyclerView.setPadding(spacing, spacing, spacing, 0);
        // Both actions store the page the widget reports before requesting it, because
        // respListData reads mPage to choose between replacing and appending.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getSaleRecordList(keywords, mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getSaleRecordList(keywords, mPage, mPageSize);
            }
        });
        // The adapter must exist before it is attached and before its decoration is read.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecycleScrollDistance = new RecycleScrollDistance(linearLayoutManager);

        //空视图
        ll_empty = (LinearLayout) Views.find(rootView, R.id.ll_empty);
        tv_empty = (TextView) Views.find(rootView, R.id.tv_empty);
        tv_empty.setText("您还没有销售记录");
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
     * 根据关健字查询
     */
    private void beginSearch(String keyword) {
        this.keywords = keyword;
        // The refresh action reads keywords, so the keyword is stored before the refresh is shown.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter(getContext()) {
            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childPosition = parent.getChildAdapterPosition(view);
                // Both branches give every row, the last one included, spacing_normal below it.
                if (childPosition == getData().size() - 1) {
                    outRect.set(0, 0, 0, SaleRecordFragment.this.getResources().getDimensionPixelSize(R.dimen.spacing_normal));
                } else {
                    outRect.set(0, 0, 0, SaleRecordFragment.this.getResources().getDimensionPixelSize(R.dimen.spacing_normal));
                }
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(SaleRecordFragment.this.getContext()).inflate(R.layout.item_sale_record_list, parent, false);
                BaseViewHolder viewHolder = new BaseViewHolder(itemView, new BaseViewHolder.Callbacks2() {
                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        SaleRecordVo item = (SaleRecordVo) getData(position);
                    }

                    @Override
                    public void bind(BaseViewHolder holder, Object baseData) {
                        final SaleRecordVo data = (SaleRecordVo) baseData;
                        holder.setText(R.id.tv_order_no, data.orderNo);
                        // Type 1 labels the name as an activity; any other type labels it as a
                        // product.
                        holder.setText(R.id.tv_tip_name, data.type == 1 ? "活动名称:" : "商品名称:");
                        holder.setText(R.id.tv_order_name, data.orderName);
                        holder.setText(R.id.tv_user_phone, data.orderUserPhone);
                        holder.setText(R.id.tv_user_name, data.orderUserName);
                        String registerTime = data.registerTime;
                        // A 19-character value in yyyy-MM-dd HH:mm:ss form drops its seconds and
                        // takes dots, becoming yyyy.MM.dd HH:mm; null or any other length is shown
                        // unchanged.
                        if (registerTime != null && registerTime.length() == 19) {
                            registerTime = registerTime.substring(0, registerTime.length() - 3).replaceAll("-", ".");
                        }
                        holder.setText(R.id.tv_order_time, registerTime);

                        String orderTime = data.orderTime;
                        if (orderTime != null && orderTime.length() == 19) {
                            orderTime = orderTime.substring(0, orderTime.length() - 3).replaceAll("-", ".");
                        }
                        holder.setText(R.id.tv_order_user_time, orderTime);
                        // The formatted price is shown after a fullwidth yuan sign.
                        holder.setText(R.id.tv_order_fee, "￥" + F.getFormatPrice(data.orderActualFee));
                        holder.setText(R.id.tv_order_status, data.getStatus());


                    }
                });
                viewHolder.setItemChildViewClickListener(R.id.tv_title);
                return viewHolder;
            }

            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so RecyclerView only reuses a holder for
                // the same position; getViewHolder ignores the type.
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        // Opens the list by showing the pull refresh.
        mRefreshRecyclerView.showSwipeRefresh();
        mOffTop = PxUtil.dip2px(getBaseActivity(), 320);
    }


    public void respListData(SaleRecordListVo model) {
        //页面下拉刷新控件 停止刷新
        mRefreshRecyclerView.endPage();
        // A null model or list means the request failed; only page 1 switches to the empty view,
        // while a failed later page keeps the rows already shown.
        if (model == null || model.list == null) {
            if (mPage == 1) {    //列表模式
                visibleNoData();
                mBaseAdapter.setData(null);     // 用空数据填充空视图
            }
            return;
        }
        if (mPage == 1) {    //列表模式
            if (model.list.size() == 0) {
                visibleNoData();
                mBaseAdapter.setData(null);     // 用空数据填充空视图
            } else {
                inVisibleAll();
            }
        }

        // Page 1 replaces the data; later pages append, so page 3 adds its rows under those of
        // pages 1 and 2.
        if (mPage == 1) {
            mBaseAdapter.setData(model.list);
        } else {
            mBaseAdapter.addItems(model.list);
        }
        // A short page ends paging: with mPageSize 30, a page of 12 rows shows no more, while
        // exactly 30 rows call showNextMore with the current page.
        if (model.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }
}
