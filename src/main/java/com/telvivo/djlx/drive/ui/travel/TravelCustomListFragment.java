/*
 * Shows a paged list of custom travel requests: the refresh and load-more actions both store the
 * widget's page counter in mPage and ask the appointer for that page, with the type from the
 * activity's intent and a page size of 30. Results come back through respListData, which replaces
 * the adapter data on page 1 and appends on later pages. It also switches the empty state and the
 * more or no-more footer. Each row shows the request details and, depending on isHandle, isNotice
 * and status, a tv_cuiban button that dials the platform phone or a tv_baoming button that opens
 * the travel detail.
 */
package com.telvivo.djlx.drive.ui.travel;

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
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RecycleScrollDistance;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.TravelCustomListVo;
import com.telvivo.djlx.drive.model.bean.TravelCustomVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

public class TravelCustomListFragment extends DriveBaseFragment {

    private TravelCustomListAppointer appointer = new TravelCustomListAppointer(this);
    private BaseAdapter mBaseAdapter;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private RecycleScrollDistance mRecycleScrollDistance;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Rows requested per page; respListData also compares each response's size with it to decide
     * whether another page exists.
     */
    private int mPageSize = 30;
    /**
     * Page number last passed to the appointer; the value 1 is treated as the first page, which
     * replaces the list instead of appending.
     */
    private int mPage;
    private int mOffTop = 300;

    private String mSearch;
    private int type;

    public static TravelCustomListFragment newInstance(String info) {
        TravelCustomListFragment fragment = new TravelCustomListFragment();
        Bundle args = new Bundle();
        args.putString("key_info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; a fragment created without them has no Bundle
        // here.
        mSearch = getArguments().getString("key_info");
        // Read from the hosting activity's intent, 0 when "key_type" is absent, and sent with
        // every page request.
        type=getBaseActivity().getIntent().getIntExtra("key_type",0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycle_list, container, false);
        // The inflated root, not the container, is what the base class receives.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    private LinearLayout ll_empty;
    private TextView tv_empty;

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // The sides and top get padding but the bottom gets none, because the item decoration
        // already adds spacing below every row; with clipping off, rows scroll through the padded
        // area.
        mRecyclerView.setClipToPadding(false);
        int padding = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(padding, padding, padding, 0);

        //设置刷新事件
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int mCurrentCounter) {
                // Refresh and load more run the same request; only the counter the widget supplies
                // differs, and storing it lets respListData choose between replace and append.
                TravelCustomListFragment.this.mPage = mCurrentCounter;
                appointer.getSaleList(type,mPage, mPageSize);
            }
        });

        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int mCurrentCounter) {
                TravelCustomListFragment.this.mPage = mCurrentCounter;
                appointer.getSaleList(type,mPage, mPageSize);
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // The decoration comes from the adapter's getItemOffsets below, so it must be added after
        // initAdapter has created mBaseAdapter.
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());

        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecycleScrollDistance = new RecycleScrollDistance(linearLayoutManager);
        ll_empty = Views.find(rootView, R.id.ll_empty);
        tv_empty = Views.find(rootView, R.id.tv_empty);
        tv_empty.setText("您还没有高级定制行程\n说出您想去的地方，我们为您量身定制~");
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

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_travel_custom_list2, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        TravelCustomVo obj = (TravelCustomVo) item;
                        // Keeps the first 10 characters of createTime, so createTime must have at
                        // least 10 characters or substring throws.
                        holder.setText(R.id.tv_create_time, "申请时间：" + obj.createTime.substring(0, 10));
                        holder.setText(R.id.tv_state, obj.isHandle == 1 ? "已处理" : "未处理");
                        String stime = DateUtil.DateToStr(DateUtil.StrToDate2(obj.startDate), "yyyy年MM月dd日");
                        String etime = DateUtil.DateToStr(DateUtil.StrToDate2(obj.endDate), "MM月dd日");
                        holder.setText(R.id.tv_se_time, obj.origin + "-" + obj.destination);
                        holder.setText(R.id.tv_start_time, stime + "-" + etime);
                        // With adultCnt 2 and childCnt 0 this shows "2成人"; with childCnt 1 it
                        // shows "2成人  1儿童", two spaces between the parts.
                        holder.setText(R.id.tv_adult_cnt, obj.childCnt == 0 ? String.format("%s成人", "" + obj.adultCnt) : String.format("%s成人  %s儿童", "" + obj.adultCnt, "" + obj.childCnt));
                        holder.setText(R.id.tv_requirement, obj.requirement);
                        holder.setText(R.id.tv_phone, obj.name + "  " + obj.contact);

                        View ll_btns=holder.getView(R.id.ll_btn_status);
                        // Every bind first hides the button row and both buttons, so only the
                        // branch below decides what shows for this item.
                        ll_btns.setVisibility(View.GONE);
                        View tv_baoming=holder.getView(R.id.tv_baoming);
                        tv_baoming.setVisibility(View.GONE);
                        View tv_cuiban=holder.getView(R.id.tv_cuiban);
                        tv_cuiban.setVisibility(View.GONE);
                        // If either isHandle or isNotice is 0, tv_cuiban shows; only when both are
                        // non-zero and status is 2 does tv_baoming show instead. For example
                        // isHandle 1, isNotice 1, status 2 shows tv_baoming, while isHandle 0 with
                        // status 2 shows tv_cuiban.
                        if(obj.isHandle==0||obj.isNotice==0){
                            ll_btns.setVisibility(View.VISIBLE);
                            tv_cuiban.setVisibility(View.VISIBLE);

                        }else{
                            if(obj.status==2){
                                ll_btns.setVisibility(View.VISIBLE);
                                tv_baoming.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        TravelCustomVo obj = (TravelCustomVo) getData(position);
                        // A tv_cuiban click dials obj.platPhone; any other click reaching this
                        // method opens the detail for activityId, and only when status is 2.
                        if(v.getId()== R.id.tv_cuiban){
                            AppPageDispatch.beginCallPhoneDialActivity(getContext(),obj.platPhone);
                        }else{
                            if(obj.status==2){
                                AppPageDispatch.beginTravelDetailActivity(getBaseActivity(), obj.activityId);
                            }
                        }

                    }
                });
                viewHolder.setItemChildViewClickListener(R.id.tv_baoming,R.id.tv_cuiban);
                return viewHolder;
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View vivew, RecyclerView parent, RecyclerView.State state) {
                // Adds spacing_normal below each row and nothing on the other sides.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.spacing_normal));
            }
        };
    }

    /**
     * 加标签
     */
    public void setAddData(LinearLayout tagContainerLayout, String tag) {
        tagContainerLayout.removeAllViews();
        tagContainerLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // String.split drops trailing empty strings, so "a,b" gives two tags, "a,," gives one, and
        // a lone "," gives an empty array, which the length check below turns into a hidden
        // container.
        String[] adds = tag.split(",");
        if (adds == null || adds.length == 0) {
            return;
        }
        tagContainerLayout.setVisibility(View.VISIBLE);
        View subView;
        TextView subTextView;
        for (String text : adds) {
            subView = View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
            subTextView = (TextView) subView;
            subTextView.setText(text);
            tagContainerLayout.addView(subView);
        }
    }

    @Override
    public void loadData() {
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();
        // Converts 320dp to pixels for the current screen density, replacing the initial 300.
        mOffTop = PxUtil.dip2px(getBaseActivity(), 320);
    }

    public void respListData(TravelCustomListVo list) {
        // Ends the widget's paging state first, so it runs even when the response is empty or
        // null.
        mRefreshRecyclerView.endPage();
        if (list == null || list.list == null) {
            // A null result only shows the empty state on the first page; on later pages the rows
            // already loaded stay as they are.
            if (mPage == 1) {
                visibleNoData();
            }
            return;
        }
        if (mPage == 1) {
            if (list.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleAll();
            }
        }
        if (mPage == 1) {
            mBaseAdapter.setData(list.list);
        } else {
            mBaseAdapter.addItems(list.list);
        }
        // A page that holds anything other than exactly mPageSize rows ends paging. For example,
        // 30 rows allow loading the next page, while 12 rows show the no-more footer.
        if (list.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }
}
