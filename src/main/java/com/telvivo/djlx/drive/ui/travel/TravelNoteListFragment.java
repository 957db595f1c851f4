/*
 * Shows a paged list of travel notes for the account id passed in the hosting activity's intent.
 * It also keeps each note's like state in step with other screens. The refresh and load-more
 * actions both store the requested page and ask the appointer for it. The appointer answers
 * through respListData, which replaces the rows for page 1, appends them otherwise, and decides
 * from the row count whether more pages exist. A tap on the like view goes through the appointer
 * to respAddUserLike, which updates the row and records the change in mUserLikeListBean; that bean
 * is sent out in onDestroy. EventUserLikeMsg events of type "1" from elsewhere are applied to
 * matching rows by travelId.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RecycleScrollDistance;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.bean.TravelNotesListVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.bean.UserLikeBean;
import com.telvivo.djlx.drive.model.bean.UserLikeListBean;
import com.telvivo.djlx.drive.model.event.EventUserLikeMsg;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 旅游游记
 */
public class TravelNoteListFragment extends DriveBaseFragment {

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private RecycleScrollDistance mRecycleScrollDistance;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout ll_empty;
    private TextView tv_empty;
    /**
     * Holds this fragment so it can call back into it. It is released in onDestroy.
     */
    private TravelNoteListAppointer appointer = new TravelNoteListAppointer(this);
    private BaseAdapter mBaseAdapter;

    /**
     * Set by the refresh and load-more actions just before each request. respListData reads it to
     * choose between replacing and appending rows, so each response is treated as belonging to the
     * most recently requested page.
     */
    private int mPage;
    /**
     * Rows asked for per request. It is also the test for "more pages": only a response of exactly
     * this many rows offers another page.
     */
    private int mPageSize = 30;

    private String mSearch;
    private int travelAccountId;
    /**
     * The search text is stored under "key_info", and onCreate reads it back from the same key.
     */
    public static TravelNoteListFragment newInstance(String search) {
        TravelNoteListFragment fragment = new TravelNoteListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_info", search);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearch = getArguments().getString("key_info");
        // Falls back to 0 when the activity's intent carries no "key_id" extra, and that 0 is then
        // sent with every list request.
        travelAccountId=getBaseActivity().getIntent().getIntExtra("key_id",0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
        // Hands over the like changes gathered by respAddUserLike while this fragment lived, so
        // other lists can apply them.
        mUserLikeListBean.sendMsgChange();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycle_list, container, false);
        // The inflated layout is passed to the base class as the container, and the base class
        // builds the final view from it.
        return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        RecyclerView recyclerView = mRecyclerView;
        recyclerView.setClipToPadding(false);
        recyclerView.setBackgroundResource(R.color.white);
        // Both actions issue the same request; only the page number supplied by the widget
        // differs.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getTravelNotesList(travelAccountId,mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getTravelNotesList(travelAccountId,mPage, mPageSize);
            }
        });
        initAdapter();
        recyclerView.setAdapter(mBaseAdapter);
        recyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        mRecycleScrollDistance = new RecycleScrollDistance(linearLayoutManager);
        ll_empty = (LinearLayout) Views.find(view, R.id.ll_empty);
        tv_empty = (TextView) Views.find(view, R.id.tv_empty);
        tv_empty.setText("暂无数据");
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
        mBaseAdapter = new BaseAdapter<TravelNoteVo>(getContext()) {
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                int size = getData().size();
                // Every row gets the same bottom gap of padding_bottom_12dp, whatever its
                // position.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.padding_bottom_12dp));
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = new BaseViewHolder(LayoutInflater.from(TravelNoteListFragment.this.getContext()).inflate(R.layout.item_image_friend_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object obj) {
                        TravelNoteVo vo = (TravelNoteVo) obj;
                        holder.setText(R.id.tv_title, vo.content);

                        ImageDisplayUtil.displayAvatarFormUrl(vo.avatar, (ImageView) holder.getView(R.id.cimg_head));
                        TextView nicknameTv = (TextView) holder.getView(R.id.tv_nickname);
                        // An end-side badge is drawn after the nickname only when publisherType is
                        // 2; otherwise the drawable is cleared, so a recycled view never keeps an
                        // old badge.
                        nicknameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, vo.publisherType == 2 ? R.drawable.sd_guanfang_2x : 0, 0);
                        nicknameTv.setText(vo.nickname);

                        holder.setText(R.id.tv_col_zan, "" + vo.likeCnt);
                        holder.getView(R.id.tv_col_zan).setSelected(vo.isLike == 1);
                        holder.setText(R.id.tv_pinlun, "" + vo.commentCnt);

                        // Prefers indexImage as the cover and falls back to images when it is
                        // empty. When getSingleUrl returns null, an empty URL is passed instead.
                        UploadFileVo fileVo = UpdateFileMgr.getSingleUrl(TextUtils.isEmpty(vo.indexImage) ? vo.images : vo.indexImage);
                        holder.setNetImage(R.id.img, fileVo != null ? fileVo.url : "");
                        // The play overlay marks media type 2; every other type hides it.
                        holder.getView(R.id.img_play).setVisibility(vo.mediaType == 2 ? View.VISIBLE : View.GONE);
                        holder.setText(R.id.tv_time, F.getDateTime(vo.createTime));

                    }

                    @Override
                    public void onItemClick(BaseViewHolder vh, View view, int position) {
                        // The note is looked up from the adapter data by the clicked position, so
                        // the like request and the detail screen both get the current object.
                        TravelNoteVo vo = getData(position);
                        switch (view.getId()) {
                            case R.id.tv_col_zan:
                                appointer.user_addUserLike(position,vo);
                                break;
                            default:
                                AppPageDispatch.beginFriendNoteDetailActivity(TravelNoteListFragment.this.getContext(), vo, null);
                                break;
                        }
                    }
                });
                // Click callbacks are wired for the title and like views. The like view toggles
                // the like, and the title falls to the default branch, which opens the detail
                // screen.
                baseViewHolder.setItemChildViewClickListener(R.id.tv_title, R.id.tv_col_zan);
                return baseViewHolder;
            }
        };
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
        mOffTop = PxUtil.dip2px(getBaseActivity(), 320f);
    }

    private int mOffTop = 300;

    public void respListData(TravelNotesListVo vo) {
        // The paging widget's loading state is ended first, even when the response is null.
        mRefreshRecyclerView.endPage();
        // A null response or a null list is treated as an empty page.
        List<TravelNoteVo> list = vo != null && vo.list != null ? vo.list : new ArrayList<TravelNoteVo>();
        // The empty view is only re-evaluated for page 1, so an empty later page leaves the
        // existing rows and their visibility alone.
        if (mPage == 1) {
            if (list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleNoData();
            }
        }
        if (mPage == 1) {
            mBaseAdapter.setData(list);
        } else {
            mBaseAdapter.addItems(list);
        }
        // For example, 30 rows on page 2 call showNextMore(2), while 12 rows, or 0 rows, call
        // showNoMore.
        if (list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }
    /**
     * Collects one UserLikeBean per like toggle made in this fragment, for the fragment's whole
     * lifetime.
     */
    private UserLikeListBean mUserLikeListBean=new UserLikeListBean(1);
    /**
     * Applies the server's answer locally rather than reloading the list. With likeCnt 5, isLike 1
     * gives 6 and any other isLike gives 4. Then only that row is redrawn, and travelId, state and
     * new count are recorded for broadcast.
     */
    public void respAddUserLike(int position, int isLike, TravelNoteVo travelNoteVo){
        travelNoteVo.isLike=isLike;
        int likeCnt=travelNoteVo.likeCnt;
        travelNoteVo.likeCnt= isLike==1?likeCnt+1:likeCnt-1;
        mBaseAdapter.notifyItemChanged(position);
        UserLikeBean userLikeBean=new UserLikeBean(travelNoteVo.travelId,isLike,travelNoteVo.likeCnt);
        mUserLikeListBean.addChange(userLikeBean);
    }

    /**
     * 处理用户点赞列表事件
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUserLikeMsg msg) {
        // Only messages of type "1" are handled. The early returns cover a missing payload and an
        // adapter or data list that does not exist yet.
        if (msg.getType().equals("1")) {
            UserLikeListBean userLikeListBean = ((UserLikeListBean) msg.getObject());
            if (userLikeListBean == null) {
                return;
            }
            if (mBaseAdapter == null) {
                return;
            }
            List<TravelNoteVo> list = mBaseAdapter.getData();
            if (list == null) {
                return;
            }
            // Each row is matched by travelId. Rows with no recorded change keep their values, and
            // one full refresh redraws them all afterwards.
            for (TravelNoteVo vo : list) {
                UserLikeBean userLikeBean=userLikeListBean.getData(vo.travelId);
                if(userLikeBean!=null){
                    vo.isLike=userLikeBean.isLike;
                    vo.likeCnt=userLikeBean.likeCnt;
                }
            }
            mBaseAdapter.notifyDataSetChanged();
        }
    }
}
