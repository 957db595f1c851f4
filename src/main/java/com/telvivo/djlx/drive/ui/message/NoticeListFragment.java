/*
 * Shows a fixed six-row notice overview, one row per message category. Pull-to-refresh and
 * load-more both ask NoticeListAppointer for the user's messages. The reply arrives in
 * respListData, which sorts the returned notices into category slots, fills empty slots with
 * title-only placeholders and hands the six rows to the adapter. The adapter binds each NoticeBean
 * into item_notice_list and opens that category's message list on click. The read-all menu item
 * also goes through the appointer, and respUpdateMessageAllRead shows the refresh indicator again
 * afterwards.
 */
package com.telvivo.djlx.drive.ui.message;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.NoticeBean;
import com.telvivo.djlx.drive.model.bean.UserMsgVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息（通知）列表
 */
public class NoticeListFragment extends DriveBaseFragment {

    /**
     * Built with this fragment as its view; onDestroy forwards to it after the fragment's own
     * teardown.
     */
    private NoticeListAppointer appointer = new NoticeListAppointer(this);

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;

    private BaseAdapter mBaseAdapter;
    private int mPageSize = 10;//一页多少条
    private int mPage;
    private long mTime;

    public static NoticeListFragment newInstance() {
        return new NoticeListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which is where the read-all action is
        // added.
        setHasOptionsMenu(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The refresh indicator is shown on every resume; the request itself is issued by the
        // refresh action registered in initView.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.fragment_recycle_list, container, false);
        // The inflated list layout is passed to the base class as its container argument, in place
        // of the framework's container.
        return super.onCreateView(inflater, (ViewGroup) rootLayout, savedInstanceState);
    }

    @Override
    protected void initView(View convertView) {
        mRefreshRecyclerView = convertView.findViewById(R.id.rrv_refresh_recycleview);

        // 阻止子view获取焦点
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);

        // Refresh and load-more share one path: both record the page number and re-request the
        // whole message list, because respListData always replaces the data with the same six
        // rows.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getUserMessageList();
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getUserMessageList();
            }
        });

        // The adapter must exist before the next three calls, since setAdapter and
        // getItemDecoration both read mBaseAdapter.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getBaseActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(NoticeListFragment.this.getBaseActivity()).inflate(R.layout.item_notice_list, parent, false), new BaseViewHolder.Callbacks2() {


                    @Override
                    public void bind(BaseViewHolder itemHolder, Object item) {
                        // The cast holds because respListData only ever sets a list of NoticeBean.
                        NoticeBean noticeBean = (NoticeBean) item;
                        itemHolder.setText(R.id.tv_title, noticeBean.title);
                        // An empty content collapses the row to its title, which is how the
                        // placeholder rows from respListData are shown; time and badge are hidden
                        // with it.
                        if (TextUtils.isEmpty(noticeBean.content)) {
                            itemHolder.getView(R.id.tv_content).setVisibility(View.GONE);
                            itemHolder.getView(R.id.tv_time).setVisibility(View.GONE);
                            itemHolder.getView(R.id.dv_inter_num).setVisibility(View.GONE);
                        } else {
                            itemHolder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                            itemHolder.getView(R.id.tv_time).setVisibility(View.VISIBLE);
                            itemHolder.getView(R.id.dv_inter_num).setVisibility(View.VISIBLE);
                            itemHolder.setText(R.id.tv_content, noticeBean.content);
                            itemHolder.setText(R.id.tv_time, DateUtil.getReleaseTime(DateUtil.StrToDate2(noticeBean.createTime)));
                            itemHolder.setText(R.id.dv_inter_num, "" + noticeBean.messageCnt);
                            // The badge shows messageCnt only when it is non-zero and the bean is
                            // not marked read: messageCnt 3 with isRead 0 shows "3", while isRead
                            // 1 hides it even with 3.
                            itemHolder.getView(R.id.dv_inter_num).setVisibility(noticeBean.messageCnt == 0 || noticeBean.isRead == 1 ? View.GONE : View.VISIBLE);
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder itemHolder, View v, int position) {
                        // Placeholder rows carry only type and title, so for them messageId is the
                        // field's default value.
                        NoticeBean data = (NoticeBean) getData(position);
                        AppPageDispatch.beginMsgListActivity(NoticeListFragment.this.getContext(), data.messageId,data.type);
                    }

                });
                viewHolder.setItemChildViewClickListener(R.id.tv_title);

                return viewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 获得child的位置
                int itemPosition = parent.getChildAdapterPosition(view);
                final int itemOffset = NoticeListFragment.this.getResources().getDimensionPixelSize(R.dimen.view_margin_10dp);

                // The first row gets the offset above and below, later rows only below, so the gap
                // at the top of the list matches the gaps between rows.
                if (itemPosition == 0) {
                    outRect.set(0, itemOffset, 0, itemOffset);
                } else {
                    outRect.set(0, 0, 0, itemOffset);
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Returning the position makes each row its own view type, so RecyclerView only
                // reuses a holder for the same position.
                return position;
            }
        };
    }

    /**
     * Left empty; fetching is driven by the refresh and load-more actions instead.
     */
    @Override
    public void loadData() {
    }

    public void respListData(UserMsgVo userMsgVoVo) {
        // endPage runs before the null check so the refresh state ends even when the reply is null
        // and the old rows stay.
        mRefreshRecyclerView.endPage();
        if (userMsgVoVo == null) return;
        List<NoticeBean> noticeList = new ArrayList<>();
        // Business messages and the single system message are merged into one list before they are
        // sorted into slots.
        if (userMsgVoVo.businessMessageList != null) {
            noticeList.addAll(userMsgVoVo.getBusinessMessage());
        }
        if (userMsgVoVo.systemMessage != null) {
            noticeList.add(userMsgVoVo.getSystemMessage());
        }
        NoticeBean data1 = null;
        NoticeBean data2 = null;
        NoticeBean data3 = null;
        NoticeBean data4 = null;
        NoticeBean data5 = null;
        NoticeBean data6 = null;
        // Each known type fills one slot; a later bean of the same type replaces an earlier one,
        // and beans of any other type are dropped.
        for(NoticeBean noticeBean:noticeList){
            if (noticeBean.type==5){
                //活动推送
                data1 = noticeBean;
            }else if (noticeBean.type==1){
                //动态
                data2 = noticeBean;
            }else if (noticeBean.type==2){
                //行程管家
                data3 = noticeBean;
            }else if (noticeBean.type==3){
                //我的钱包
                data4 = noticeBean;
            }else if (noticeBean.type==4){
                //订单服务
                data5 = noticeBean;
            }else if (noticeBean.type==0){
                //系统消息
                data6 = noticeBean;
            }
        }
        // Missing categories get a bean with only type and title set, so every reply yields
        // exactly six rows; the empty content makes bind collapse it to the title.
        if (data1==null){
            data1=new NoticeBean();
            data1.type=5;
            data1.title="活动推送";
        }
        if (data2==null){
            data2=new NoticeBean();
            data2.type=1;
            data2.title="动态消息";
        }
        if (data3==null){
            data3=new NoticeBean();
            data3.type=2;
            data3.title="行程管家";
        }
        if (data4==null){
            data4=new NoticeBean();
            data4.type=3;
            data4.title="我的钱包";
        }
        if (data5==null){
            data5=new NoticeBean();
            data5.type=4;
            data5.title="订单服务";
        }
        if (data6==null){
            data6=new NoticeBean();
            data6.type=0;
            data6.title="系统消息";
        }
        List<NoticeBean> allList = new ArrayList<>();

        // Row order is fixed by slot, not by type number: types 5, 1, 2, 3, 4, 0.
        allList.add(data1);
        allList.add(data2);
        allList.add(data3);
        allList.add(data4);
        allList.add(data5);
        allList.add(data6);


        mBaseAdapter.setData(allList);
        // All rows arrive in one reply, so the no-more state is shown after each load.
        mRefreshRecyclerView.showNoMore();
    }



    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_read_all, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_read:
                // Marks all messages read through the appointer; the reload follows in
                // respUpdateMessageAllRead.
                appointer.user_updateMessageAllRead();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void respUpdateMessageAllRead() {
        // Called by the appointer after a successful read-all; shows the refresh indicator again,
        // as onResume does.
        mRefreshRecyclerView.showSwipeRefresh();
    }
}
