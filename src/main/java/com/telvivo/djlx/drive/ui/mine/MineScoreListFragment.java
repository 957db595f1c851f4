/*
 * Shows the current user's score history as a paged list under a header that holds the score total
 * and an empty-state view. The RefreshRecyclerView's refresh and load-more actions store the page
 * number in mPage and ask MineScoreListAppointer for that page. The appointer calls back into
 * respListData, which replaces the data on page 1 and appends it otherwise, and into
 * respUserCentre, which fills in the header. On page 1 a blank UserScoreVo is inserted at index 0
 * as the header's slot, so adapter position 0 is the header and positions from 1 onward hold score
 * rows.
 */
package com.telvivo.djlx.drive.ui.mine;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RecycleScrollDistance;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.UserCentreVo;
import com.telvivo.djlx.drive.model.bean.UserScoreListVo;
import com.telvivo.djlx.drive.model.bean.UserScoreVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

import java.util.ArrayList;

public class MineScoreListFragment extends DriveBaseFragment {
    /**
     * Created together with the fragment; its callbacks call this fragment's view methods such as
     * respListData and respUserCentre.
     */
    private MineScoreListAppointer appointer = new MineScoreListAppointer(this);

    private LinearLayout ll_title_tab;

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private BaseAdapter mBaseAdapter;
    private RecycleScrollDistance mRecycleScrollDistance;
    private String mSearch;
    /**
     * The page number of the last request. respListData reads it to choose between replacing and
     * appending, so it must be set before each request is sent.
     */
    private int mPage;
    /**
     * Sent as pageSize, and also the yardstick for the last page: a page that returns any other
     * number of rows is treated as the end.
     */
    private int mPageSize = 30;
    /**
     * loadData resets this to 320dp converted to pixels.
     */
    private int mOffTop = 300;
    /**
     * Set by respUserCentre. It stays null if the user-centre request was skipped or failed, and
     * the header then keeps the score text from its layout.
     */
    private UserCentreVo mUserCentreVo;

    /**
     * Create the fragment through this factory, because onCreate reads the key_info argument
     * without checking whether the arguments bundle is null.
     */
    public static MineScoreListFragment newInstance(String param) {
        MineScoreListFragment fragment = new MineScoreListFragment();
        Bundle args = new Bundle();
        args.putString("key_info", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mSearch = bundle.getString("key_info");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mFragmentView = inflater.inflate(R.layout.fragment_mine_score_list, container, false);
        // The inflated layout is handed to the base class as the container argument, and the
        // fragment shows whatever view the base class returns.
        return super.onCreateView(inflater, (ViewGroup) mFragmentView, savedInstanceState);
    }

    @Override
    protected void initView(final View view) {
        ll_title_tab = Views.find(view, R.id.ll_title_tab);
        // Top padding equal to the status bar height keeps the title row's contents below the
        // status bar, since the host activity hides its own toolbar.
        ll_title_tab.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity()), 0, 0);
        Views.find(view, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        mRefreshRecyclerView = view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(false);
        int spacing = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // The page is stored before the request is sent, so that respListData, called
                // later from the appointer, can tell whether this response starts a new list.
                mPage = page;
                appointer.user_getUserScoreList(mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getUserScoreList(mPage, mPageSize);

            }
        });
        // The adapter has to exist before setAdapter and addItemDecoration read mBaseAdapter
        // below.
        initAdapter();

        mRecyclerView.setAdapter(mBaseAdapter);
        // The decoration takes its offsets from the adapter's getItemOffsets, which gives every
        // item a 1dp bottom gap.
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(linearLayoutManager = new LinearLayoutManager(getActivity()));
        mRecycleScrollDistance = new RecycleScrollDistance(linearLayoutManager);
        Views.find(view, R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginScoreRuleActivity(getBaseActivity());
            }
        });

    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = null;
                // View type 0 belongs only to position 0 (see getItemViewType) and inflates the
                // header; every other view type inflates a score row.
                if (viewType == 0) {
                    baseViewHolder = new BaseViewHolder(LayoutInflater.from(MineScoreListFragment.this.getContext()).inflate(R.layout.item_head_mine_score, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder baseViewHolder, Object item) {
                            // Until respUserCentre arrives, the score text stays as inflated;
                            // respUserCentre then rebinds position 0.
                            if (mUserCentreVo != null) {
                                baseViewHolder.setText(R.id.tv_score, mUserCentreVo.score);
                            }
                            // getData includes the blank header slot, so a size of 1 means there
                            // are no score rows. For example, page 1 with an empty list leaves
                            // only the slot, and the empty view is shown.
                            baseViewHolder.getView(R.id.ll_empty).setVisibility(getData().size() > 1 ? View.GONE : View.VISIBLE);
                        }

                        @Override
                        public void onItemClick(BaseViewHolder baseViewHolder, View view, int position) {
                        }
                    });
                    baseViewHolder.setItemChildViewClickListener(R.id.tv_team_info);
                } else {
                    baseViewHolder = new BaseViewHolder(LayoutInflater.from(MineScoreListFragment.this.getContext()).inflate(R.layout.item_mine_score_list, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder baseViewHolder, Object item) {
                            // The cast holds because every list item is a UserScoreVo, the header
                            // slot included.
                            UserScoreVo itemData = (UserScoreVo) item;
                            int adapterPosition = baseViewHolder.getAdapterPosition();
                            baseViewHolder.setText(R.id.tv_name, getTypeName(itemData.type));
                            baseViewHolder.setText(R.id.tv_time, itemData.createTime);
                            // Types 1 to 8, 10, 12, 13 and 15 are shown selected with a plus sign.
                            // Types 9, 11 and 14, and any unknown type, are shown unselected with
                            // a minus sign: for example, type 11 with score 50 shows -50.
                            switch (itemData.type) {
                                //收益
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 10:
                                case 12:
                                case 13:
                                case 15: {
                                    baseViewHolder.getView(R.id.tv_score).setSelected(true);
                                    baseViewHolder.setText(R.id.tv_score, "+" + itemData.score);
                                    break;
                                }
                                //支出
                                case 9:
                                case 11:
                                case 14:
                                default: {
                                    baseViewHolder.getView(R.id.tv_score).setSelected(false);
                                    baseViewHolder.setText(R.id.tv_score, "-" + itemData.score);
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onItemClick(BaseViewHolder baseViewHolder, View view, int position) {
                            UserScoreVo itemData = (UserScoreVo) getData(position);

                        }
                    });
                    baseViewHolder.setItemChildViewClickListener(R.id.tv_title);
                }
                return baseViewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int adapterPosition = parent.getChildAdapterPosition(view);
                int itemCount = getData().size();
                int dp_1 = MineScoreListFragment.this.getResources().getDimensionPixelSize(R.dimen.height_1dp);
                // Header and rows get the same bottom offset of height_1dp and no other margin.
                if (adapterPosition == 0) {
                    outRect.set(0, 0, 0, dp_1);
                } else {
                    outRect.set(0, 0, 0, dp_1);
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Returning the position gives each position its own view type, so only position 0
                // is built as the header.
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        // The user-centre request goes out first and is skipped when no user is logged in. The
        // list request itself is only ever sent from the refresh and load-more actions set in
        // initView.
        appointer.user_getUserCentre();
        mRefreshRecyclerView.showSwipeRefresh();
        // Replaces the initial 300 with 320dp converted to pixels for this screen's density.
        mOffTop = PxUtil.dip2px(getBaseActivity(), 320);
    }


    public void respListData(UserScoreListVo resultResponse) {
        // endPage runs first so that the list leaves its loading state even when the response is
        // null.
        mRefreshRecyclerView.endPage();
        // A null response, passed on an HTTP or network failure, is treated as an empty page.
        if (resultResponse == null) {
            resultResponse = new UserScoreListVo();
        }
        if (resultResponse.list == null) {
            resultResponse.list = new ArrayList<>();
        }

        // Clearing the data on an empty first page is followed at once by setData with only the
        // header slot, so the header still appears with its empty view.
        if (mPage == 1 && resultResponse.list.size() == 0) {
            mBaseAdapter.setData(null);
        }
        if (mPage == 1) {
            // The blank item at index 0 is the header slot. It is inserted only on page 1, because
            // later pages are appended after the existing header.
            resultResponse.list.add(0, new UserScoreVo());
            mBaseAdapter.setData(resultResponse.list);
        } else {
            mBaseAdapter.addItems(resultResponse.list);
        }

        // A page whose list size differs from mPageSize is treated as the last one. On page 1 the
        // header placeholder is not counted.
        if (resultResponse.list.size() - (mPage == 1 ? 1 : 0) != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            // For example, page 1 with 30 rows holds 31 items, and 31 - 1 = 30, so showNextMore(1)
            // is called; page 2 with 12 rows gives 12, not 30, so showNoMore is called.
            mRefreshRecyclerView.showNextMore(mPage);
        }

    }

    /**
     * This stores the data and rebinds the header if it is already in the list.
     */
    public void respUserCentre(UserCentreVo resultResponse) {
        mUserCentreVo = resultResponse;
        if (mBaseAdapter.getItemCount() > 0) {
            mBaseAdapter.notifyItemChanged(0);
        }
    }

    /**
     * Maps a score type code to the label shown as the row title. Types 1 to 15 each have their
     * own label, and any other value falls back to the label of type 1.
     */
    public String getTypeName(int type) {
        String str = "";
        switch (type) {
            case 1: {
                str = "新用户注册";
                break;
            }
            case 2: {
                str = "完善资料";
                break;
            }
            case 3: {
                str = "每日首次登录";
                break;
            }
            case 4: {
                str = "收藏商品";
                break;
            }
            case 5: {
                str = "点赞";
                break;
            }
            case 6: {
                str = "填写回访单";
                break;
            }
            case 7: {
                str = "评价商品";
                break;
            }
            case 8: {
                str = "游记";
                break;
            }
            case 9: {
                str = "消费";
                break;
            }
            case 10: {
                str = "活动退款退还";
                break;
            }
            case 11: {
                str = "活动消费抵扣";
                break;
            }
            case 12: {
                str = "活动消费获得";
                break;
            }
            case 13: {
                str = "商品退款退还";
                break;
            }
            case 14: {
                str = "商品消费抵扣";
                break;
            }
            case 15: {
                str = "商品消费获得";
                break;
            }
            default: {
                str = "新用户注册";
                break;
            }
        }
        return str;
    }

}
