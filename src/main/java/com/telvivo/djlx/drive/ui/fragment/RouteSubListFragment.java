/*
 * Shows a paged, year-grouped list of routes for the id given in the fragment arguments.
 * Pull-to-refresh and load-more both record the page that LoadRecyclerView hands them and request
 * it from the appointer with a page size of 30. loadData triggers the first refresh through the
 * view. The appointer's reply comes back through respListData: page 1 replaces the adapter data
 * and toggles the empty view, later pages append, and the reply's size decides whether more pages
 * may load. Each row shows a year header only where the year changes from the row above.
 */
package com.telvivo.djlx.drive.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.LoadRecyclerView;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.CommentVo;
import com.telvivo.djlx.drive.model.bean.LeaderRoutesListVo;
import com.telvivo.djlx.drive.model.bean.RouteVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.RouteSubListAppointer;

import java.util.ArrayList;
import java.util.Date;

public class RouteSubListFragment extends DriveBaseFragment {

    /**
     * Sets only the id; onCreate then falls back to authorId 0, type 1, sortField 1 and sortType
     * 2.
     */
    public static RouteSubListFragment newInstance(int status) {
        RouteSubListFragment fragment = new RouteSubListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Puts all five values in the arguments under the keys onCreate reads back.
     */
    public static RouteSubListFragment newInstance(int status, int autherId, int type, int sortField, int sortType) {
        RouteSubListFragment fragment = new RouteSubListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", status);
        bundle.putInt("authorId", autherId);
        bundle.putInt("type", type);
        bundle.putInt("sortField", sortField);
        bundle.putInt("sortType", sortType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private RouteSubListAppointer appointer = new RouteSubListAppointer(this);
    private LoadRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private BaseAdapter mBaseAdapter;
    /**
     * Written by the refresh and load-more actions just before each request, then read in
     * respListData. A reply is therefore handled as the most recently requested page.
     */
    private int mPage;
    /**
     * Serves as the request size and as the test for more pages: only a reply of exactly 30 items
     * keeps paging open.
     */
    private int mPageSize = 30;
    private int mId;
    private View ll_empty;
    private int authorId;
    private int type = 1;
    private int sortField = 1;
    private int sortType = 2;
    private int mineUserID = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set by one of the newInstance methods; the defaults below apply only
        // to keys that are absent.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_route_list, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View fragmentRootView) {
        mRefreshRecyclerView = (LoadRecyclerView) fragmentRootView.findViewById(R.id.rrv_load_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(true);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        // The horizontal padding, together with clipToPadding, insets the rows from both sides
        // without padding the top or bottom.
        mRecyclerView.setPadding(dimensionPixelSize, 0, dimensionPixelSize, 0);

        mRecyclerView.setBackgroundResource(R.color.white);

        // Refresh and load-more send the same request and differ only in the page number that
        // LoadRecyclerView passes in.
        mRefreshRecyclerView.setRefreshAction(new LoadRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getLeaderRoutes(mId, mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new LoadRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getLeaderRoutes(mId, mPage, mPageSize);
            }
        });
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // Adds the decoration supplied by the adapter itself, after the adapter is attached.
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ll_empty = Views.find(fragmentRootView, R.id.ll_empty);
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {

            @Override
            public int getItemViewType(int position) {
                // A distinct view type per position keeps each holder tied to one position.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(RouteSubListFragment.this.getContext()).inflate(R.layout
                        .item_route_time_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {

                        RouteVo itemInfo = (RouteVo) item;
                        // The adapter position is needed to look up the previous route and compare
                        // years.
                        int i = holder.getAdapterPosition();

                        TextView tvYear = (TextView) holder.getView(R.id.tv_year);
                        // The header starts hidden and is shown only for the first row, or when
                        // the year of this route's createTime differs from the previous route's.
                        // For example, rows from one year show the header once, and the first row
                        // of a new year shows it again.
                        tvYear.setVisibility(View.GONE);
                        // createTime must match the pattern "yyyy-MM-dd HH:mm:ss"; the one parsed
                        // date feeds the year header and the separate date and time labels.
                        Date date = DateUtil.str2Date(itemInfo.createTime, "yyyy-MM-dd HH:mm:ss");
                        String year = DateUtil.DateToStr(date, "yyyy");
                        String dateStr = DateUtil.DateToStr(date, "MM-dd");
                        String time = DateUtil.DateToStr(date, "HH:mm");
                        if (i == 0) {
                            tvYear.setText(year);
                            tvYear.setVisibility(View.VISIBLE);
                        } else {
                            RouteVo itemLast = (RouteVo) getData(i - 1);
                            Date dateLast = DateUtil.str2Date(itemLast.createTime, "yyyy-MM-dd HH:mm:ss");
                            String yearLast = DateUtil.DateToStr(dateLast, "yyyy");

                            if (!year.equalsIgnoreCase(yearLast)) {
                                tvYear.setText(year);
                                tvYear.setVisibility(View.VISIBLE);
                            }
                        }
                        holder.setText(R.id.tv_date, dateStr);
                        holder.setText(R.id.tv_time, time);
                        holder.setText(R.id.tv_title, itemInfo.activityName);
                        // When mainImage yields no file entry, an empty url is passed to the image
                        // view.
                        UploadFileVo singleUrl = UpdateFileMgr.getSingleUrl(itemInfo.mainImage);
                        holder.setNetImage(R.id.rimg_pic, singleUrl == null ? "" : singleUrl.url);

                        // Counts are written into fixed label text: lead count with a unit, number
                        // of passed sights, and mileage with "km".
                        holder.setText(R.id.tv_lead_cnt, "带团人数:" + itemInfo.leadCnt + "人");
                        holder.setText(R.id.tv_passby_cnt, itemInfo.passbyAddressCnt + "个景点");
                        holder.setText(R.id.tv_mileage, itemInfo.mileage + "km");

                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        RouteVo data = (RouteVo) getData(position);


                    }

                });

                holder.setItemChildViewClickListener(R.id.tv_title);

                return holder;

            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row, including the first, gets only a bottom offset of spacing_normal.
                int i = parent.getChildAdapterPosition(view);
                int dataSize = getData().size();

                int dimen = getResources().getDimensionPixelSize(R.dimen.height_1dp);
                int padding = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                if (i == 0) {
                    outRect.set(0, 0, 0, padding);
                } else {
                    outRect.set(0, 0, 0, padding);
                }
            }
        };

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

    @Override
    public void loadData() {
        // Starts loading through the view's refresh state and does not call the appointer here.
        mRefreshRecyclerView.showRefresh();
    }

    public void scrollToTop() {
        // Scrolls smoothly back to the first row.
        mRecyclerView.smoothScrollToPosition(0);
    }

    public void respListData(LeaderRoutesListVo entity) {

        // Closes the pending page on the view before the reply is checked, so a null reply also
        // ends it.
        mRefreshRecyclerView.endPage();
        // A null reply or null list becomes an empty list, so the code below treats it as an empty
        // page. On page 1 that shows the empty view and ends paging.
        if (entity == null) {
            entity = new LeaderRoutesListVo();
        }
        if (entity.list == null) {
            entity.list = new ArrayList<>();
        }

        if (mPage == 1) {
            // An empty first page shows the empty-state view. A first page with routes hides it.
            if (entity.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleNoData();
            }
            // Page 1 replaces all rows, so a refresh drops previously appended pages.
            mBaseAdapter.setData(entity.list);
        } else {
            // Later pages are appended after the existing rows, and the year header compares
            // across the page boundary through getData.
            mBaseAdapter.addItems(entity.list);
        }

        // Only a full page of 30 allows another load; any shorter page ends paging. For example,
        // 30 items call showNextMore(mPage), and 12 items call showNoMore. An empty first page
        // also ends paging, because its size is 0.
        if (entity.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }


    public void beginVideo(CommentVo itemInfo) {

    }


}
