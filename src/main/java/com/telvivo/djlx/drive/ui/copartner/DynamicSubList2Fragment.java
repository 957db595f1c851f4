/*
 * Shows a two-column staggered grid of travel notes for one id, loaded page by page through the
 * appointer. Refresh and load-more set mPage and call loadActionList, and the appointer answers
 * with respListData, which fills or extends the adapter and toggles the empty view. Tapping the
 * like count sends a like toggle; respAddUserLike then patches the row and records the change in
 * mUserLikeListBean, which is sent out in onDestroy. Like changes arriving over EventBus are
 * merged back into the loaded rows by travelId. loadData sets mPicWidth before starting the
 * refresh, so card heights use the real column width rather than the default 400.
 */
package com.telvivo.djlx.drive.ui.copartner;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.LoadRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.CommentVo;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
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

public class DynamicSubList2Fragment extends DriveBaseFragment {
    private LoadRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private LinearLayoutManager linearLayoutManager;
    private StaggeredGridLayoutManager layoutManager;

    /**
     * Page number last requested, set from LoadRecyclerView's action callbacks; page 1 makes
     * respListData replace the data instead of appending.
     */
    private int mPage;
    private int mId;
    private int authorId;
    private DynamicSubList2Fragment mDreamDetailFragment;
    private DynamicSubList2Appointer appointer = new DynamicSubList2Appointer(this);
    /**
     * Rows per request; a response with any other size is taken as the last page.
     */
    private int mPageSize = 30;

    private int type = 1;//1是游记列表 2是领队动作列表
    private LinearLayout ll_empty;

    private int sortField = 1;
    private int sortType = 2;

    private int mineUserID = 0;
    /**
     * Accumulates like changes made in this list; onDestroy passes them to sendMsgChange.
     */
    private UserLikeListBean mUserLikeListBean = new UserLikeListBean(1);

    /**
     * Column width in pixels used to size card images; 400 until loadData computes the real value.
     */
    private int mPicWidth = 400;

    /**
     * Leaves authorId, sortField and sortType out of the arguments, so onCreate falls back to 0, 1
     * and 2.
     */
    public static DynamicSubList2Fragment newInstance(int id, int type){
        DynamicSubList2Fragment fragment = new DynamicSubList2Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id",id);
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static DynamicSubList2Fragment newInstance(int id, int authorId, int type, int sortField, int sortType){
        DynamicSubList2Fragment fragment = new DynamicSubList2Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id",id);
        bundle.putInt("authorId",authorId);
        bundle.putInt("type",type);
        bundle.putInt("sortField",sortField);
        bundle.putInt("sortType",sortType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected to be set by one of the newInstance factories; each key falls
        // back to a default when absent.
        Bundle bundle = getArguments();
        mId = bundle.getInt("id",0);
        authorId = bundle.getInt("authorId",0);
        type = bundle.getInt("type",1);
        sortField = bundle.getInt("sortField",1);
        sortType = bundle.getInt("sortType",2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the appointer, then hands the like changes collected here to sendMsgChange.
        this.appointer.onDestroy();
        this.mUserLikeListBean.sendMsgChange();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list-with-empty layout is inflated unattached and handed to the base onCreateView as
        // its container.
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.fragment_base_list_with_empty,container,false);
        return super.onCreateView(inflater,contentView,savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = (LoadRecyclerView) rootView.findViewById(R.id.rrv_load_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Lets items draw into the padding area while scrolling.
        mRecyclerView.setClipToPadding(false);

        int avatorViewWidth = getResources().getDimensionPixelSize(R.dimen.width_1dp);
        mRecyclerView.setBackgroundResource(R.color.white);

        // Refresh and load-more share one path: the page number LoadRecyclerView supplies is
        // stored in mPage before loading, and respListData later reads it to choose between
        // replacing and appending.
        mRefreshRecyclerView.setRefreshAction(new LoadRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                loadActionList();
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new LoadRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                loadActionList();
            }
        });
        // Must precede addItemDecoration and setAdapter, which both use mBaseAdapter.
        initAdapter();
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());

        layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE keeps items in their assigned spans instead of moving them to close
        // gaps after scrolling.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mBaseAdapter);
        ll_empty = Views.find(rootView,R.id.ll_empty);
    }

    public void loadActionList() {
        // Type 1 requests partner travel notes, type 2 leader notes; any other type sends no
        // request, so the list stays as it is.
        if(type == 1){
            appointer.user_getTravelNotesList(mId,mPage,mPageSize);
        }else if(type == 2){
            appointer.user_getLeaderNotes(mId,mPage,mPageSize);
        }

    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.item_staggered_travel_list, parent, false), new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder holder, Object object) {
                        // Items are expected to be TravelNoteVo; any other object fails this cast.
                        TravelNoteVo bean = (TravelNoteVo) object;
                        int postion = holder.getAdapterPosition();
                        ImageView imageView = (ImageView) holder.getView(R.id.img_view);
                        View liveView = holder.getView(R.id.tv_live);
                        // Both badges are hidden first so a rebind never keeps one from earlier
                        // data.
                        liveView.setVisibility(View.GONE);
                        View playFlagView = holder.getView(R.id.img_play_flag);
                        playFlagView.setVisibility(View.GONE);

                        // A live item (type 2) shows only the live badge; the play icon appears
                        // only for non-live items with mediaType 2.
                        if(bean.type == 2){
                            //直播的
                            liveView.setVisibility(View.VISIBLE);
                        }else {
                            if(bean.mediaType == 2){
                                //视频
                                playFlagView.setVisibility(View.VISIBLE);
                            }
                        }
                        String imageUrl = "";
                        // The index image is preferred; the images field is used only when
                        // indexImage is empty. A null result leaves the URL empty and hides the
                        // picture.
                        UploadFileVo fileVo = UpdateFileMgr.getSingleUrl(TextUtils.isEmpty(bean.indexImage)?bean.images:bean.indexImage);
                        if(fileVo == null){
                            imageUrl = "";
                        }else {
                            imageUrl = fileVo.url;
                        }
                        if(TextUtils.isEmpty(imageUrl)){
                            imageView.setVisibility(View.GONE);
                        }else {
                            imageView.setVisibility(View.VISIBLE);
                            float height = DateUtil.isFloat(fileVo.imageHigh);
                            float weight = DateUtil.isFloat(fileVo.imageWidth);
                            // Without a usable size the picture is a square of column width;
                            // otherwise height is clamped to the width, so the card is never
                            // taller than wide. Example: mPicWidth 468 and a 1080x540 image give
                            // 540/1080*468 = 234 px; a 1080x1920 image is clamped to 1080 high and
                            // gives 468 px.
                            if(height == 0.0f || weight == 0.0f){
                                //宽度固定
                                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1 * mPicWidth));
                            }else {
                                int maxHeight = (int) (1*weight);//最大的高度
                                if(height > maxHeight){
                                    height = maxHeight;
                                }
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (height / weight * mPicWidth));
                                imageView.setLayoutParams(layoutParams);
                            }
                            holder.setNetImage(R.id.img_view, imageUrl);
                        }

                        // Falls back to the content when the title is empty.
                        holder.setText(R.id.tv_title, TextUtils.isEmpty(bean.title)? bean.content:bean.title);
                        ImageDisplayUtil.displayAvatarFormUrl(bean.avatar,(ImageView) holder.getView(R.id.cimg_head));
                        TextView titleView = ((TextView) holder.getView(R.id.tv_nickname));
                        // Publisher type 2 adds the official badge at the end of the nickname; 0
                        // clears any badge left from an earlier bind.
                        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,bean.publisherType == 2? R.drawable.sd_guanfang_2x:0,0);
                        titleView.setText(bean.nickname);
                        holder.setText(R.id.tv_col_zan, "" + bean.likeCnt);
                        // Selected state marks rows the user already liked.
                        holder.getView(R.id.tv_col_zan).setSelected(bean.isLike == 1);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // The like count sends a toggle request with this position so the row can
                        // be redrawn later; a click on the title or elsewhere opens the note
                        // detail.
                        TravelNoteVo bean = (TravelNoteVo) getData(position);
                        if(view.getId() == R.id.tv_col_zan){
                            appointer.user_addUserLike(position,bean);
                        }else {
                            AppPageDispatch.beginFriendNoteDetailActivity(getContext(),bean,null);
                        }
                    }
                });
                // Registers the title and like-count views as child click targets routed to
                // onItemClick.
                holder.setItemChildViewClickListener(R.id.tv_title, R.id.tv_col_zan);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int index = parent.getChildAdapterPosition(view);
                int itemCount = getData().size();
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                int padding = getResources().getDimensionPixelSize(R.dimen.padding_16dp);
                int paddingV = getResources().getDimensionPixelSize(R.dimen.padding_8dp);
                int pos = lp.getSpanIndex();
                // Splits the horizontal gap so the outer edges and the middle gutter are each one
                // padding wide. With padding 48 px, span 0 gets left 48 and right 24, span 1 gets
                // left 24 and right 48, so the gutter is 24 + 24 = 48.
                outRect.left = padding - pos * padding / 2;
                outRect.right = padding * (pos + 1) / 2;
                // Only the first two positions get an explicit zero top; other rows keep the top
                // already in outRect.
                if (index < 2) {
                    outRect.top = 0;
                }
                outRect.bottom = paddingV;
            }

            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so getViewHolder creates a holder per
                // position and a holder is reused only for that same position.
                return position;
            }
        };
    }

    //显示没有数据界面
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
        int padding = getBaseActivity().getResources().getDimensionPixelSize(R.dimen.padding_16dp);
        // Two columns with three gutters: with a 1080 px window and 48 px padding, (1080 - 144) /
        // 2 = 468 px.
        mPicWidth = (PxUtil.getWindowWidth(getBaseActivity())-padding*3)/2;
        mRefreshRecyclerView.showRefresh();
    }

    /**
     * 回到顶部
     */
    public void scrollToTop() {
        mRecyclerView.smoothScrollToPosition(0);
    }

    public void respListData(List<TravelNoteVo> list) {
        // Ends the current page load before the result is applied, whether or not it has rows.
        mRefreshRecyclerView.endPage();
        // A null list is treated as empty; on the first page the empty view shows.
        list = list == null ? new ArrayList<TravelNoteVo>() : list;
        // Only the first page decides the empty view; an empty later page leaves the list visible.
        if (mPage == 1) {
            if(list.size()==0){
                visibleNoData();
            }else {
                inVisibleNoData();
            }
        }
        if (mPage == 1) {
            mBaseAdapter.setData(list);
        } else {
            mBaseAdapter.addItems(list);
        }
        // A short page ends paging: with mPageSize 30, a 30-row reply keeps load-more available,
        // while 12 or 0 rows shows no more.
        if (list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    /**
     * Called after the server accepts a toggle: like is the new state, and the count moves by one
     * in that direction, so 5 becomes 6 on like and 4 on unlike.
     */
    public void respAddUserLike(int position,int like,TravelNoteVo bean) {
        bean.isLike = like;
        int likeCnt = bean.likeCnt;
        bean.likeCnt = like==1?likeCnt+1:likeCnt-1;
        mBaseAdapter.notifyItemChanged(position);


        // Records the new state by travelId so it is sent out when this fragment is destroyed.
        UserLikeBean data = new UserLikeBean(bean.travelId,bean.isLike,bean.likeCnt);
        mUserLikeListBean.addChange(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUserLikeMsg msg) {
        // Only type "1" messages are read, as a UserLikeListBean; rows without an entry for their
        // travelId keep their values, and the whole list is redrawn afterwards.
        if(msg.getType().equals("1")) {
            UserLikeListBean mlike = (UserLikeListBean) msg.getObject();
            if(mlike==null) return;
            // Guards an event that arrives before initView has built the adapter.
            if(mBaseAdapter==null) return;
            List<TravelNoteVo> list = mBaseAdapter.getData();
            if(list==null) return;
            for (TravelNoteVo one : list) {
                UserLikeBean like = mlike.getData(one.travelId);
                if(like!=null){
                    one.isLike = like.isLike;
                    one.likeCnt = like.likeCnt;
                }
            }
            mBaseAdapter.notifyDataSetChanged();
        }
    }

    public void beginVideo(CommentVo info) {
    }
}
