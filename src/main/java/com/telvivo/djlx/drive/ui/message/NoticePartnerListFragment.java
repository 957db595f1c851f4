/*
 * Partner-side counterpart of the notice list: shows a fixed set of category rows, and which set
 * depends on the logged-in user type. loadData caches the user type. Refresh and load-more both
 * call the appointer's user_getMessageList, whose reply goes to respListData. getAllList then
 * turns the returned BusinessMessageVo list into two rows for type 2 or four rows for types above
 * 2. Clicking a row opens the partner message list for that category, and the read-all menu item
 * reloads through respUpdateMessageAllRead.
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
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.BusinessMessageVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息（通知）列表---云火伴
 */
public class NoticePartnerListFragment extends DriveBaseFragment {

    /**
     * Built with this fragment as its view; onDestroy forwards to it after the fragment's own
     * teardown.
     */
    private NoticePartnerListAppointer appointer = new NoticePartnerListAppointer(this);

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;

    private BaseAdapter mBaseAdapter;
    private int mPageSize = 10;//一页多少条
    private int mPage;
    private long mTime;
    /**
     * Cached from AccountUtil in loadData and 0 until then; both getAllList and bind read it.
     */
    private int mUserType;

    public static NoticePartnerListFragment newInstance() {
        return new NoticePartnerListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the read-all action.
        setHasOptionsMenu(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Shows the refresh indicator on each resume; the request goes through the refresh action
        // set in initView.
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
        return super.onCreateView(inflater, (ViewGroup) rootLayout, savedInstanceState);
    }

    @Override
    protected void initView(View convertView) {
        mRefreshRecyclerView = convertView.findViewById(R.id.rrv_refresh_recycleview);

        // 阻止子view获取焦点
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);

        // Both actions record the page and re-request the whole list; the appointer chooses
        // between the leader and cloud-partner requests.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getMessageList();
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getMessageList();
            }
        });

        // The adapter must be created before setAdapter and getItemDecoration read it.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getBaseActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(NoticePartnerListFragment.this.getBaseActivity()).inflate(R.layout.item_notice_list, parent, false), new BaseViewHolder.Callbacks2() {


                    @Override
                    public void bind(BaseViewHolder itemHolder, Object item) {
                        BusinessMessageVo noticeBean = (BusinessMessageVo) item;
                        itemHolder.setText(R.id.tv_title, noticeBean.title);
                        // Unlike the notice list, a row collapses only when content is empty and
                        // messageCnt is 0; an empty content with messageCnt 2 still shows the time
                        // and a "2" badge.
                        if (TextUtils.isEmpty(noticeBean.content) && noticeBean.messageCnt==0) {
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
                            // No read flag is checked here; the badge depends on messageCnt alone.
                            itemHolder.getView(R.id.dv_inter_num).setVisibility(noticeBean.messageCnt == 0 ?  View.GONE: View.VISIBLE);
                        }
                        if (mUserType==2){
                            //领导人
                        }else if (mUserType==3){
                            //区域专员
                        }else if (mUserType==4){
                            //云服事业
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder itemHolder, View v, int position) {
                        BusinessMessageVo data = (BusinessMessageVo) getData(position);
                        // Opens the partner message list with the row's userMessageId and type;
                        // placeholder rows have only type and title set.
                        AppPageDispatch.beginMsgPartnerListActivity(NoticePartnerListFragment.this.getContext(), data.userMessageId,data.type);
                    }

                });
                viewHolder.setItemChildViewClickListener(R.id.tv_title);

                return viewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 获得child的位置
                int itemPosition = parent.getChildAdapterPosition(view);
                final int itemOffset = NoticePartnerListFragment.this.getResources().getDimensionPixelSize(R.dimen.view_margin_10dp);

                // The first row gets spacing above and below, later rows only below.
                if (itemPosition == 0) {
                    outRect.set(0, itemOffset, 0, itemOffset);
                } else {
                    outRect.set(0, 0, 0, itemOffset);
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so holders are only reused at the same
                // position.
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        // This is the only place mUserType is set; getAllList depends on it having run before the
        // first reply arrives.
        mUserType = AccountUtil.getInstance().getUserType();
    }

    public void respListData(List<BusinessMessageVo> messageList) {
        // endPage comes before the null check so a failed request still ends the refresh.
        mRefreshRecyclerView.endPage();
        if (messageList == null) return;
        List<BusinessMessageVo> allList = getAllList(messageList);
        mBaseAdapter.setData(allList);
        mRefreshRecyclerView.showNoMore();
    }

    public List<BusinessMessageVo> getAllList(List<BusinessMessageVo> messageList){
        // User type 2 gets two rows, categories 1 and 2 in that order.
        if (mUserType==2){
            //领导人
            BusinessMessageVo data1 = null;
            BusinessMessageVo data2 = null;

            // A later bean of the same type replaces an earlier one; other types are dropped.
            for (BusinessMessageVo bean:messageList){
                if (bean.type==1){ //1、动态消息，2：行程管家提醒
                    data1 = bean;
                }else if (bean.type==2){
                    data2 = bean;
                }
            }
            // Missing categories get a placeholder with type and title; beans from the server keep
            // their own title on this path.
            if (data1==null){
                data1 = new BusinessMessageVo();
                data1.type = 1;
                data1.title = "动态消息";
            }
            if (data2==null){
                data2 = new BusinessMessageVo();
                data2.type = 2;
                data2.title = "行程管家";
            }
            List<BusinessMessageVo> list = new ArrayList<>();
            list.add(data1);
            list.add(data2);
            return list;
        }else if (mUserType>2){
            //区域专员   云火伴
            BusinessMessageVo data1 = null;
            BusinessMessageVo data2 = null;
            BusinessMessageVo data3 = null;
            BusinessMessageVo data4 = null;

            // Four slots in the order of types 4, 1, 2, 3; the list order follows the slots, not
            // the type numbers.
            for (BusinessMessageVo bean:messageList){
                if (bean.type==4){
                    data1 = bean;
                }else if (bean.type==1){
                    data2 = bean;
                }else if (bean.type==2){
                    data3 = bean;
                }else if (bean.type==3){
                    data4 = bean;
                }
            }
            if (data1==null){
                data1 = new BusinessMessageVo();
            }
                // Type and title are set outside the null checks, so a bean from the server also
                // has its title replaced by the fixed label for its slot.
                data1.type = 4;
                data1.title = "动态消息";
            if (data2==null){
                data2 = new BusinessMessageVo();
            }
                data2.type = 1;
                data2.title = "销售提醒";
            if (data3==null){
                data3 = new BusinessMessageVo();
            }
                data3.type = 2;
                data3.title = "会员提醒";
            if (data4==null){
                data4 = new BusinessMessageVo();
            }
                data4.type = 3;
                data4.title = "账户提醒";

            List<BusinessMessageVo> list = new ArrayList<>();
            list.add(data1);
            list.add(data2);
            list.add(data3);
            list.add(data4);
            return list;
        }
        // User types below 2, including the 0 left before loadData has run, get null, which
        // respListData passes on to setData.
        return null;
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
                // Marks partner messages read through the appointer; the reload follows in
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
