/*
 * Lists the signed-in user's team members with paging, pull-to-refresh and keyword search.
 * Refresh, load-more and the search box all lead to MineMemberAppointer.user_getUserTeamInfo with
 * the current keyWords, mPage and mPageSize. Each response comes back through respListData, which
 * replaces the list on page 1 and appends on later pages. Page 1 also stores the member total and
 * settingTimes, which item binding uses to compute how many self-placed orders remain. A returned
 * page shorter than mPageSize marks the end of the list.
 */
package com.telvivo.djlx.drive.ui.mine;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RecycleScrollDistance;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.UserTeamListVo;
import com.telvivo.djlx.drive.model.bean.UserTeamVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;

/**
 * 我的会员
 */
public class MineMemberFragment extends DriveBaseFragment {
    private MineMemberAppointer appointer = new MineMemberAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecycleScrollDistance mRecycleScrollDistance;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private TextView tv_num;
    private EditText et_search;

    /**
     * This is set from the refresh widget's page argument before every request, so respListData
     * reads the page that the latest request asked for.
     */
    private int mPage;  //页数
    /**
     * This also serves as the end-of-list test: a page with fewer than 30 items stops further
     * loading.
     */
    private int mPageSize = 30; //页容量
    private String keyWords;
    /**
     * The threshold comes from the server's page-1 response and stays zero until that page
     * arrives.
     */
    private int settingTimes; //设置的次数

    public static MineMemberFragment newInstance(String keyWords) {
        MineMemberFragment fragment = new MineMemberFragment();
        Bundle args = new Bundle();
        args.putString("key_info", keyWords);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyWords = getArguments().getString("key_info");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_mine_member, container, false);
        return super.onCreateView(inflater, layoutView, savedInstanceState);
    }

    protected void initView(View rootView) {
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Turning off clip-to-padding lets items scroll through the padded area instead of being
        // cut at it. The bottom padding is zero so the last item reaches the edge.
        mRecyclerView.setClipToPadding(false);
        int paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.spacing_normal);

        mRecyclerView.setPadding(paddingHorizontal, paddingHorizontal,
                paddingHorizontal, 0);
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // The refresh and load-more actions both store the page they are given before
                // requesting it, so respListData can tell a first page from a later one.
                mPage = page;
                appointer.user_getUserTeamInfo(keyWords, mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getUserTeamInfo(keyWords, mPage, mPageSize);
            }
        });
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(linearLayoutManager = new LinearLayoutManager(getActivity()));
        mRecycleScrollDistance = new RecycleScrollDistance(linearLayoutManager);

        tv_num = Views.find(rootView, R.id.tv_num);
        et_search = Views.find(rootView, R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.D("onEditorAction", "" + actionId);
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == KeyEvent.KEYCODE_ENTER ||
                        actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    // A key-down event is consumed without searching, so the search runs only on a
                    // call that carries no event or a non-down event.
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String enterStr = et_search.getText().toString();
                    hideSoftKeyboard();
                    beginSearch(enterStr);

                    return true;
                }

                return false;
            }
        });
    }

    private void beginSearch(String enterStr) {
        // The new keyword takes effect on the next request made by the refresh or load-more
        // actions, since both read keyWords.
        keyWords = enterStr;
        mRefreshRecyclerView.showSwipeRefresh();
    }

    private LinearLayoutManager linearLayoutManager;
    private int mOffTop = 300;
    private int mUserType;

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(MineMemberFragment.this.getContext()).
                        inflate(R.layout.item_member_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder viewHolder, Object data) {
                        UserTeamVo tradeVo = (UserTeamVo) data;
                        int position = viewHolder.getAdapterPosition();
                        ImageDisplayUtil.displayAvatarFormUrl(tradeVo.avatar, (ImageView) viewHolder.getView(R.id.cimg_head));
                        viewHolder.setText(R.id.tv_account, "账号：" + tradeVo.account);
                        viewHolder.setText(R.id.tv_nickname, tradeVo.nickname);
                        // The register time is formatted only when present, and the dashes in the
                        // formatted value are turned into dots.
                        if (!TextUtils.isEmpty(tradeVo.registerTime))
                            viewHolder.setText(R.id.tv_register_time, "注册时间：" + F.getDateTime(tradeVo.registerTime).replaceAll("-", "."));
                        viewHolder.setText(R.id.tv_consumption, "￥" + F.getFormatPrice(tradeVo.totalConsumption));

                        // Members with no self-placed orders get the notice hidden with GONE,
                        // which removes its space. A recycled holder shows it again when it binds
                        // a member that has orders.
                        if (tradeVo.recordTimes > 0) {
                            viewHolder.getView(R.id.tv_record_times).setVisibility(View.VISIBLE);
                            // The orders left before unbinding are settingTimes minus recordTimes.
                            // For example, with settingTimes 5 and recordTimes 2 the text reports
                            // 2 orders placed and 3 to go.
                            int times = settingTimes - tradeVo.recordTimes;
                            viewHolder.setText(R.id.tv_record_times, "该会员已自主下单" + tradeVo.recordTimes
                                    + "次，再自主下单" + times + "次后将与您解绑");
                        } else {
                            viewHolder.getView(R.id.tv_record_times).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder viewHolder, View view, int position) {
                        UserTeamVo data = (UserTeamVo) getData(position);
                    }
                });
                viewHolder.setItemChildViewClickListener(R.id.tv_title);
                return viewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);// item position
                int itemCount = getData().size();
                outRect.set(0, 0, 0, MineMemberFragment.this.getResources().getDimensionPixelSize(R.dimen.spacing_normal));
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
        mUserType = AccountUtil.getInstance().getUserType();
        // 320dp is converted to pixels for the current screen density and replaces the 300
        // default.
        mOffTop = PxUtil.dip2px(getBaseActivity(), 320);
    }

    //响应列表数据
    public void respListData(UserTeamListVo data) {
        // endPage runs first on every response, so the refresh or load-more indicator stops even
        // when the data is unusable.
        mRefreshRecyclerView.endPage();

        // Missing data clears the list and shows the empty state only on page 1; on later pages
        // the items already loaded stay as they are.
        if (data == null || data.list == null) {
            if (mPage == 1) {
                visibleNoData();
                mBaseAdapter.setData(null);
            }
            return;
        }
        // On page 1 an empty list shows the empty state, and otherwise all placeholders are
        // hidden. The list is then replaced with data.list in both cases.
        if (mPage == 1) {
            if (data.list.size() == 0) {
                visibleNoData();
                mBaseAdapter.setData(null);
            } else {
                inVisibleAll();
            }
        }
        if (mPage == 1) {
            // The total count and settingTimes are read only from page 1, so items on later pages
            // are bound with the threshold from the first page.
            tv_num.setText(data.totalCount + "");
            settingTimes = data.settingTimes;
            mBaseAdapter.setData(data.list);
        } else
            mBaseAdapter.addItems(data.list);

        // A full page of 30 offers the page after mPage; anything shorter, including 0, marks the
        // end.
        if (data.list.size() != mPageSize)
            mRefreshRecyclerView.showNoMore();
        else
            mRefreshRecyclerView.showNextMore(mPage);
    }
}
