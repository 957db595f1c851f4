/*
 * Shows a paged, pull-to-refresh list of travel activities for one id and renders them with an
 * anonymous BaseAdapter. Refresh and load-more both store the page they are given in mPage and
 * call user_getLeaderActivities with mId, mPage and mPageSize. respListData takes a result and
 * uses that stored mPage to decide whether to replace or append rows, whether to toggle the empty
 * view, and whether paging continues. initView creates the list, adapter and empty layout, so it
 * must run before loadData or respListData touch them.
 */
package com.telvivo.djlx.drive.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.LoadRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.CommentVo;
import com.telvivo.djlx.drive.model.bean.LeaderTravelListVo;
import com.telvivo.djlx.drive.model.bean.TravelVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.ScheduleSubListAppointer;

import java.util.ArrayList;

public class ScheduleSubListFragment extends DriveBaseFragment {
    private ScheduleSubListAppointer appointer = new ScheduleSubListAppointer(this);
    private RecyclerView mRecyclerView;
    private LoadRecyclerView mRefreshRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private BaseAdapter mBaseAdapter;


    private LinearLayout ll_empty;


    /**
     * Page last requested by either action; respListData treats 1 as a first page, which replaces
     * the data and updates the empty view.
     */
    private int mPage;
    /**
     * A result with exactly 30 items keeps paging open; any other count, such as 12, ends it.
     */
    private int mPageSize = 30;
    private int mId;
    private int authorId;
    private int type = 1;
    private int sortField = 1;
    private int sortType = 2;
    private int mineUserID = 0;

    /**
     * Sets only "id", so onCreate falls back to the defaults 0, 1, 1 and 2 for the other keys.
     */
    public static ScheduleSubListFragment newInstance(int modeId) {
        ScheduleSubListFragment fragment = new ScheduleSubListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", modeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * mineUserID is stored under the key "authorId", which onCreate reads into authorId.
     */
    public static ScheduleSubListFragment newInstance(int modeId, int mineUserID, int type, int sortField, int sortType) {
        ScheduleSubListFragment fragment = new ScheduleSubListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", modeId);
        bundle.putInt("authorId", mineUserID);
        bundle.putInt("type", type);
        bundle.putInt("sortField", sortField);
        bundle.putInt("sortType", sortType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set by one of the newInstance factories; the fallback values match the
        // field initialisers.
        Bundle bundle = getArguments();
        this.mId = bundle.getInt("id", 0);
        this.authorId = bundle.getInt("authorId", 0);
        this.type = bundle.getInt("type", 1);
        this.sortField = bundle.getInt("sortField", 1);
        this.sortType = bundle.getInt("sortType", 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is passed as the container argument of the base onCreateView, and
        // the view the base returns becomes the fragment's view.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_base_list_with_empty, container, false);
        View mView = super.onCreateView(inflater, viewGroup, savedInstanceState);
        return mView;
    }

    @Override
    protected void initView(View contentView) {
        mRefreshRecyclerView = (LoadRecyclerView) contentView.findViewById(R.id.rrv_load_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();

        // Horizontal padding sits on the inner RecyclerView, so rows are inset by spacing_normal
        // on both sides and clipped at the padded edge.
        mRecyclerView.setClipToPadding(true);
        int padding = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(padding,0,padding,0);
        mRecyclerView.setBackgroundResource(R.color.white);

        // Both actions do the same thing; only the page number that LoadRecyclerView passes in
        // differs.
        mRefreshRecyclerView.setRefreshAction(new LoadRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getLeaderActivities(mId, mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new LoadRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getLeaderActivities(mId, mPage, mPageSize);
            }
        });


        initAdapter();

        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());

        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        ll_empty = (LinearLayout) Views.find(contentView, R.id.ll_empty);

    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {


            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from((ScheduleSubListFragment.this.getContext())).inflate(R.layout.item_schedule_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        // Every item is cast to TravelVo, which holds as long as the data only
                        // comes from LeaderTravelListVo.list in respListData.
                        TravelVo trl = (TravelVo) item;
                        int pos = holder.getAdapterPosition();


                        TextView tv_days_left = holder.getView(R.id.tv_days_left);

                        // Status 5 shows a selected "activity ended" label; any other status
                        // parses activityStartTime with StrToDate2 and shows it as an expected
                        // month and day of departure.
                        if (trl.status == 5) {
                            tv_days_left.setSelected(true);
                            tv_days_left.setText("活动已结束");
                        } else {
                            tv_days_left.setSelected(false);
                            tv_days_left.setText(DateUtil.DateToStr(DateUtil.StrToDate2(trl.activityStartTime),"预计MM月dd日出发"));
                        }

                        // A null result from getSingleUrl passes a null URL to setNetImage instead
                        // of dereferencing it.
                        UploadFileVo image = UpdateFileMgr.getSingleUrl(trl.mainImage);
                        holder.setNetImage(R.id.img_view, image == null ? null : image.url);
                        holder.setText(R.id.tv_title, trl.name);

                        // The comma-separated labels string becomes one tag view per entry.
                        setAddData((LinearLayout) holder.getView(R.id.ll_label),trl.labels);

                        holder.setText(R.id.tv_breaf_left, "行程:" + trl.passbyAddress);
                        holder.setText(R.id.tv_breaf_right, "跟团人数:"+trl.memberCnt+"人");



                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // Looks up the clicked row's TravelVo by position and opens its detail
                        // page by activityId.
                        TravelVo data = (TravelVo) getData(position);
                        AppPageDispatch.beginTravelDetailActivity(ScheduleSubListFragment.this.getContext(), data.activityId);
                    }
                });
                viewHolder.setItemChildViewClickListener(R.id.tv_title);

                return viewHolder;
            }


            @Override
            public int getItemViewType(int position) {
                // Returning the position gives every row its own view type, so a holder is never
                // reused for a different position.
                return position;
            }


            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {


                int position = parent.getChildAdapterPosition(view);
                int itemCount = getData().size();

                int dividerHeight = ScheduleSubListFragment.this.getResources().getDimensionPixelSize(R.dimen.height_1dp);
                int padding = ScheduleSubListFragment.this.getResources().getDimensionPixelSize(R.dimen.spacing_normal);


                // Both branches set the same offset: every row, the first included, gets only a
                // bottom gap of spacing_normal, with no top or side offsets.
                if (position == 0) {

                    outRect.set(0, 0, 0, padding);
                } else {

                    outRect.set(0, 0, 0, padding);

                }
            }


        };
    }

    public void beginVideo(CommentVo comment){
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
        mRefreshRecyclerView.showRefresh();
    }

    public void scrollToTop() {
        mRecyclerView.smoothScrollToPosition(0);
    }

    public void respListData(LeaderTravelListVo data) {

        // endPage runs first, so the loading state ends even when the result is null or empty.
        mRefreshRecyclerView.endPage();

        // A null response or list is normalised to an empty list; on page 1 that shows the empty
        // view, and since 0 != 30 paging stops.
        if (data == null) {
            data = new LeaderTravelListVo();
        }
        if (data.list == null) {
            data.list = new ArrayList<>();
        }

        if (mPage == 1) {
            if (data.list.size() == 0) {
                visibleNoData();

            } else {
                inVisibleNoData();
            }
        }


        if (mPage == 1) {
            mBaseAdapter.setData(data.list);
        } else {
            mBaseAdapter.addItems(data.list);
        }

        // Example: page 2 returning 30 items calls showNextMore(2), while 7 items calls
        // showNoMore; a count above 30 also ends paging.
        if (data.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }


    }

    /**
     * Rebuilds the tag row from scratch on each bind: earlier tags are removed and the row stays
     * hidden unless at least one tag is added.
     */
    public void setAddData(LinearLayout ll, String string) {
        ll.removeAllViews();
        ll.setVisibility(View.GONE);
        if (TextUtils.isEmpty(string)) {
            return;
        }
        // The input "a,b" gives two tags; ",," splits to an empty array, so the row stays hidden.
        String[] strings = string.split(",");
        if (strings == null || strings.length == 0) {
            return;
        }
        ll.setVisibility(View.VISIBLE);
        for (String s : strings)  {
            // The root of widget_textview_tag is cast to TextView, so that layout must have a
            // TextView as its root.
            View layout = View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
            ((TextView)layout).setText(s);

            ll.addView(layout);
        }

    }
}
