/*
 * A searchable, paged list of UserTeamVo rows inside a RefreshRecyclerView, with a total count
 * shown above it. The refresh and load-more actions both store the page number the widget gives
 * them and ask the appointer for that page, using the current keyWords and a page size of 30.
 * respListData takes the result back: page 1 replaces the list and the count, and later pages are
 * appended. The search box overwrites keyWords and then starts a swipe refresh, so later requests
 * use the new text. loadData starts the first refresh and reads the user type that row binding
 * depends on.
 */
package com.telvivo.djlx.drive.fragment;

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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RecycleScrollDistance;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.fragment.appointer.MineMemberAppointer;
import com.telvivo.djlx.drive.model.UserTeamListVo;
import com.telvivo.djlx.drive.model.UserTeamVo;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;

public class MineMemberFragment extends BaseFragment {

    private MineMemberAppointer appointer = new MineMemberAppointer(this);

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private RecycleScrollDistance mRecycleScrollDistance;
    private BaseAdapter mBaseAdapter;

    private int mPage;
    /**
     * A response holding fewer rows than this tells the widget that there are no more pages.
     */
    private int mPageSize = 30;
    private int mOffTop = 300;

    private LinearLayoutManager linearLayoutManager;

    private TextView tv_num;
    private int mUserType;
    private String keyWords;
    private EditText et_search;

    public static MineMemberFragment newInstance(String keyWords) {
        MineMemberFragment fragment = new MineMemberFragment();
        Bundle args = new Bundle();
        args.putString("key_info", keyWords);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must come from newInstance; otherwise getArguments() is null and this line
        // throws.
        keyWords = getArguments().getString("key_info");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_mine_member, container, false);

        return super.onCreateView(inflater, mView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Padding is set on the left, top and right but not the bottom. Turning off clipping lets
        // rows scroll through the padded area instead of being cut at its edge.
        mRecyclerView.setClipToPadding(false);
        int padding = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(padding, padding, padding, 0);

        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int pager) {
                // The page number is remembered so that respListData can tell a first page
                // (replace the list) from a later one (append).
                mPage = pager;
                appointer.user_getUserTeamInfo(keyWords,mPage, mPageSize);
            }
        });

        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int pager) {
                mPage = pager;
                appointer.user_getUserTeamInfo(keyWords,mPage, mPageSize);
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // The adapter's decoration uses the getItemOffsets override defined in initAdapter.
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());

        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecycleScrollDistance = new RecycleScrollDistance(linearLayoutManager);

        tv_num = Views.find(view, R.id.tv_num);

        et_search = Views.find(view, R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.D("onEditorAction", actionId + "");
                // Search, Send, Unspecified and an action id equal to KEYCODE_ENTER all trigger a
                // search. Any other action is left to the default handling by returning false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == KeyEvent.KEYCODE_ENTER ||
                        actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    String textSearch = et_search.getText().toString();
                    if (TextUtils.isEmpty(textSearch)) {

                    } else {

                    }

                    // An empty query is passed on like any other text.
                    hideSoftKeyboard();
                    beginSearch(textSearch);
                    return true;
                }
                return false;
            }
        });
    }

    private void beginSearch(String textSearch) {
        // Only the keyword changes here; mPage is set again by whichever action fires next.
        keyWords = textSearch;
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(MineMemberFragment.this.getContext())
                        .inflate(R.layout.item_member_list, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                // The list must hold only UserTeamVo objects, or this cast throws.
                                UserTeamVo model = (UserTeamVo) data;
                                int position = holder.getAdapterPosition();
                                ImageDisplayUtil.displayAvatarFormUrl(model.avatar, (ImageView) holder.getView(R.id.cimg_head));
                                holder.setText(R.id.tv_account, "账号：" + model.account);
                                holder.setText(R.id.tv_nickname, model.nickname);
                                //注册时间
                                if (!TextUtils.isEmpty(model.registerTime)) {
                                    // The text is set only when a time is present. The formatted
                                    // date has its dashes replaced by dots.
                                    holder.setText(R.id.tv_register_time, "注册时间：" + F.getDateTime(model.registerTime).replaceAll("-", "."));
                                }

                                holder.setText(R.id.tv_consumption, "￥" + F.getFormatPrice(model.totalConsumption));

                                // The auto-order warning is shown only when the user type read in
                                // loadData equals 5.
                                holder. getView(R.id.tv_record_times).setVisibility(mUserType == 5 ? View.VISIBLE : View.GONE);
                                holder.setText(R.id.tv_record_times, "该会员已连续自主下单" + model.recordTimes + "次，如再次主动下单将与你解绑");
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View v, int position) {
                                UserTeamVo dto = (UserTeamVo) getData(position);
                            }
                        });
                viewHolder.setItemChildViewClickListener(R.id.tv_title);

                return viewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int p = parent.getChildAdapterPosition(view);
                int count = getData().size() - 1;
                // Every row, including the last, gets a bottom gap of spacing_normal; this makes
                // up for the zero bottom padding on the list.
                outRect.set(0, 0, 0, MineMemberFragment.this.getResources().getDimensionPixelSize(R.dimen.spacing_normal));
            }

            @Override
            public int getItemViewType(int position) {
                // Returning the position gives each row its own view type, so a holder is reused
                // only for the same position.
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
        // Read after the refresh is started, but rows are bound only when a response arrives, by
        // which time the value is set.
        mUserType = AccountUtil.getInstance().getUserType();
        mOffTop = PxUtil.dip2px(getBaseActivity(), 320);
    }


    public void respListData(UserTeamListVo t) {

        // Paging state is closed first, whatever the response contains.
        mRefreshRecyclerView.endPage();

        // A missing body or list clears the screen only on page 1. On later pages it returns
        // without updating the no-more or next-more indicator.
        if (t == null || t.list == null) {
            if (mPage == 1) {
                visibleNoData();
                mBaseAdapter.setData(null);
            }
            return;
        }
        if (mPage == 1) {
            // An empty first page shows the no-data state, and the empty list is still set just
            // below.
            if (t.list.size() == 0) {
                visibleNoData();
                mBaseAdapter.setData(null);
            } else {
                inVisibleAll();
            }
        }

        if (mPage == 1) {
            // The total comes from the server field, not from the number of rows received, and it
            // is refreshed only on page 1.
            tv_num.setText("" + t.totalCount);
            mBaseAdapter.setData(t.list);
        } else {
            mBaseAdapter.addItems(t.list);
        }

        // With a page size of 30, a page of 30 rows calls showNextMore(mPage) and a page of 12
        // calls showNoMore. When the total is an exact multiple, such as 60, the extra request for
        // page 3 returns 0 rows and ends paging.
        if (t.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }
}
