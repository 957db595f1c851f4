/*
 * Shows the user's team as a paged list with a header row. The refresh and load-more actions store
 * the requested page in mPage and ask the appointer for it. The reply comes back through
 * respListData, which uses mPage to decide whether to replace or append rows and updates memberCnt
 * for the header. The adapter draws position 0 as a header with the member count and an
 * empty-state view, and every later position as a member row. initView must run first, because it
 * creates the adapter that respListData fills.
 */
package com.telvivo.djlx.drive.ui.mine;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RecycleScrollDistance;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.UserTeamListVo;
import com.telvivo.djlx.drive.model.bean.UserTeamVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;

import java.util.ArrayList;

/**
 * 我的团队
 */
public class MineTeamListFragment extends DriveBaseFragment {

    /**
     * Bound to this fragment and released in onDestroy.
     */
    private MineTeamListAppointer appointer = new MineTeamListAppointer(this);
    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout ll_title_tab;

    /**
     * The page last requested; respListData reads it, so each action sets it before calling the
     * appointer.
     */
    private int mPage;
    /**
     * Used both as the request size and as the last-page test in respListData.
     */
    private int mPageSize = 30;
    private BaseAdapter mBaseAdapter;
    private String mSearch;
    private RecycleScrollDistance mRecycleScrollDistance;
    /**
     * Replaced in loadData by 320dp converted to pixels.
     */
    private int mOffTop = 300;
    /**
     * Count shown in the header row; set only when page 1 arrives.
     */
    private int memberCnt;

    /**
     * The string is stored under "key_info", the key onCreate reads back into mSearch.
     */
    public static MineTeamListFragment newInstance(String info) {
        MineTeamListFragment fragment = new MineTeamListFragment();
        Bundle args = new Bundle();
        args.putString("key_info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments Bundle set by newInstance.
        mSearch = getArguments().getString("key_info");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_team_list, container, false);
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        ll_title_tab = Views.find(view, R.id.ll_title_tab);
        // Top padding equal to the status bar height keeps the title tab below the status bar.
        ll_title_tab.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity()), 0, 0);

        Views.find(view, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(false);

        int space = getResources().getDimensionPixelSize(R.dimen.spacing_normal);

        // Refresh and load-more run the same request; respListData tells them apart only by
        // whether mPage is 1.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getUserTeamInfo(mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getUserTeamInfo(mPage, mPageSize);
            }
        });

        // The adapter must exist before it is attached and before its item decoration is fetched.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecycleScrollDistance = new RecycleScrollDistance(linearLayoutManager);
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                final int count = getData().size();
                int space = MineTeamListFragment.this.getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                if (position == 0) {
                    outRect.set(0, 0, 0, space);
                } else {
                    outRect.set(space, 0, space, space);
                }
            }

            @Override
            public com.telvivo.base.lib.base.BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = null;
                if (viewType == 0) {
                    baseViewHolder = new BaseViewHolder(LayoutInflater.from(MineTeamListFragment.this.getContext()).inflate(R.layout.item_head_mine_team, parent, false), new BaseViewHolder.Callbacks2() {

                        @Override
                        public void bind(BaseViewHolder holder, Object value) {
                            holder.setText(R.id.tv_member_cnt, "" + memberCnt);
                            // The empty view shows only when memberCnt is zero.
                            holder.getView(R.id.ll_empty).setVisibility(memberCnt == 0 ? View.VISIBLE : View.GONE);
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                            UserTeamVo data = (UserTeamVo) getData(position);

                            if (view.getId() == R.id.tv_team_info) {// 团队人员详情
                                AppPageDispatch.beginTeamInfoActivity(getBaseActivity());
                            }
                        }
                    });
                    // Only clicks on tv_team_info reach onItemClick, which opens the team info
                    // page.
                    baseViewHolder.setItemChildViewClickListener(R.id.tv_team_info);
                } else {
                    baseViewHolder = new BaseViewHolder(LayoutInflater.from(MineTeamListFragment.this.getContext()).inflate(R.layout.item_team_list, parent, false), new BaseViewHolder.Callbacks2() {

                        @Override
                        public void bind(BaseViewHolder holder, Object value) {
                            UserTeamVo data = (UserTeamVo) value;
                            int adapterPosition = holder.getAdapterPosition();
                            ImageDisplayUtil.displayAvatarFormUrl(data.avatar, (ImageView) holder.getView(R.id.cimg_head));
                            holder.setText(R.id.tv_account, "账号：" + data.account);
                            holder.setText(R.id.tv_nickname, "昵称：" + data.nickname);
                            holder.setText(R.id.tv_register_time, "注册时间：" + data.registerTime);
                            // The price fields are formatted by F.getFormatPrice; the other text
                            // fields are shown as received.
                            holder.setText(R.id.tv_record_times, data.recordTimes + "次");
                            holder.setText(R.id.tv_consumption, "" + F.getFormatPrice(data.totalConsumption));
                            holder.setText(R.id.tv_commission, "" + F.getFormatPrice(data.totalCommission));

                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                            UserTeamVo data = (UserTeamVo) getData(position);
                        }
                    });
                    baseViewHolder.setItemChildViewClickListener(R.id.tv_title);
                }

                return baseViewHolder;
            }

            @Override
            public int getItemViewType(int position) {
                // Every position has its own view type, so only position 0 gets the header layout,
                // and holders are never reused across positions.
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
        mOffTop = PxUtil.dip2px(getBaseActivity(), 320.0F);
    }

    public void respListData(UserTeamListVo list) {
        // The page state is closed before the reply is handled, whether the reply is null or not.
        mRefreshRecyclerView.endPage();
        // A null reply or null list becomes an empty list, so the code below needs no null checks.
        if (list == null) {
            list = new UserTeamListVo();
        }
        if (list.list == null) {
            list.list = new ArrayList<>();
        }
        if (mPage == 1) {
            if (list.list.size() == 0) {
                //TODO 空页面
                mBaseAdapter.setData(null);
                memberCnt = 0;
            } else {
                // memberCnt is taken from a non-empty first page and reset to 0 for an empty one.
                memberCnt = list.memberCnt;
            }
        }
        // 服务端返回的条数，不含头部
        int pageCount = list.list.size();
        if (mPage == 1) {
            // A blank UserTeamVo at index 0 becomes the header row; only page 1 gets one.
            list.list.add(0, new UserTeamVo());
            mBaseAdapter.setData(list.list);
        } else {
            // Later pages are appended without a header.
            mBaseAdapter.addItems(list.list);
        }
        if (pageCount != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

}
