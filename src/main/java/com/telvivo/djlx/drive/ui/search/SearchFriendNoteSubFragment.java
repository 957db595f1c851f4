/*
 * Shows travel notes that match a search keyword in a two-column staggered grid, with
 * pull-to-refresh and paged load-more. The refresh and load-more actions store the page and ask
 * SearchFriendNoteSubAppointer for that page with the current key. respListData takes a page of
 * results, replacing the list on page 1 and appending otherwise. Tapping the like view goes
 * through the appointer, and respAddUserLike then updates the item in place and records the change
 * in mUserLikeListBean, which is passed to sendMsgChange in onDestroy. EventBus handlers on the
 * main thread apply like changes from elsewhere to the loaded notes and replace the search key.
 */
package com.telvivo.djlx.drive.ui.search;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.widget.RecycleScrollDistance;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.bean.TravelNotesListVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.bean.UserLikeBean;
import com.telvivo.djlx.drive.model.bean.UserLikeListBean;
import com.telvivo.djlx.drive.model.event.EventSearchKey;
import com.telvivo.djlx.drive.model.event.EventUserLikeMsg;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.CommentEditBottomPopup;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFriendNoteSubFragment extends DriveBaseFragment {
    /**
     * Pixel width of one grid column. The 400 default holds until loadData computes it from the
     * window width, and every image height is scaled from it.
     */
    private int mPicWidth = 400;
    private int mType = 1;
    private String mSearch; //要搜索的关键字
    private String mCity;

    /**
     * The arguments go into a Bundle under "type", "key" and "city", so onCreate can read them
     * back, including after the system recreates the fragment.
     */
    public static SearchFriendNoteSubFragment newInstance(int type, String search,String city) {
        SearchFriendNoteSubFragment fragment = new SearchFriendNoteSubFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("key", search);
        args.putString("city", city);
        fragment.setArguments(args);
        return fragment;
    }


    private SearchFriendNoteSubAppointer appointer = new SearchFriendNoteSubAppointer(this);
    /**
     * Page size sent with every request. A reply with fewer items than this marks the end of the
     * list.
     */
    private int mPageSize = 30;
    /**
     * Page last requested. The refresh or load-more action sets it before each request, and
     * respListData uses it to choose between replacing and appending.
     */
    private int mPage;
    private BaseAdapter mBaseAdapter;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private RecycleScrollDistance mRecycleScrollDistance;

    private StaggeredGridLayoutManager layoutManager;
    private LinearLayoutManager linearLayoutManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle =getArguments();
        // Restores the values that newInstance stored; a missing type defaults to 1.
        mType = bundle.getInt("type", 1);
        mSearch = bundle.getString("key");
        mCity = bundle.getString("city");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the appointer, then passes the like changes gathered in mUserLikeListBean
        // during this fragment's life to sendMsgChange.
        appointer.onDestroy();
        mUserLikeListBean.sendMsgChange();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewContent = inflater.inflate(R.layout.fragment_search_friend_note_sub, container, false);
        return super.onCreateView(inflater, viewContent, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Turning off clipping lets items scroll into the list's padding area instead of being cut
        // at it.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setBackgroundResource(R.color.white);
        // Pull-to-refresh and load-more send the same request and differ only in the page that
        // RefreshRecyclerView passes. mSearch is read at call time, so a key changed by an
        // EventSearchKey event is used.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getTravelNotesList( mSearch,mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getTravelNotesList( mSearch,mPage, mPageSize);
            }
        });

        // The adapter must exist before its item decoration is taken, so initAdapter runs first.
        initAdapter();
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE keeps each item in its assigned column instead of moving items to fill
        // gaps left by uneven heights.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mBaseAdapter);
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = new BaseViewHolder(LayoutInflater.from(SearchFriendNoteSubFragment.this.getContext()).inflate(R.layout.item_staggered_travel_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder helper, Object itemData) {
                        TravelNoteVo travelNoteVo = (TravelNoteVo) itemData;
                        helper.getAdapterPosition();
                        ImageView imageView = (ImageView) helper.getView(R.id.img_view);
                        View ivLive = helper.getView(R.id.tv_live);
                        // Both badges are hidden first. A live note (type 2) then shows the live
                        // label, and otherwise a video (mediaType 2) shows the play flag, so a
                        // note never shows both.
                        ivLive.setVisibility(View.GONE);
                        View img_play_flag = helper.getView(R.id.img_play_flag);
                        img_play_flag.setVisibility(View.GONE);
                        if(travelNoteVo.type == 2){
                            ivLive.setVisibility(View.VISIBLE);
                        }else {
                            if(travelNoteVo.mediaType == 2){//视频
                                img_play_flag.setVisibility(View.VISIBLE);
                            }
                        }

                        //type=1-普通，2-直播
                        String uri = travelNoteVo.indexImage;
                        // The cover falls back from indexImage to images when indexImage is empty.
                        if (TextUtils.isEmpty(travelNoteVo.indexImage)) {
                            uri = travelNoteVo.images;
                        }
                        // 取出显示的url和宽和高
                        String url = "";
                        UploadFileVo uploadFileVo = UpdateFileMgr.getSingleUrl(uri);
                        // A null result from getSingleUrl is treated like an empty url, and either
                        // one hides the image view.
                        if(uploadFileVo == null){
                            url = "";
                        }else {
                            url = uploadFileVo.url;
                        }
                        if (TextUtils.isEmpty(url)) {
                            imageView.setVisibility(View.GONE);
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                            float imgHigh = DateUtil.isFloat(uploadFileVo.imageHigh);
                            float imgWidth = DateUtil.isFloat(uploadFileVo.imageWidth);
                            if(imgHigh ==0 || imgWidth ==0){//未得到宽高，直接初始化为一比一
                                imageView.setLayoutParams(new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, mPicWidth * 1));
                            }else{
                                // The height is capped at the width, so no image is shown taller
                                // than square. With mPicWidth 468, a 1000x500 image gets height
                                // 468 * 0.5 = 234, while an 800x1200 one is capped to 800x800 and
                                // gets 468.
                                float showImageWidth = (int) (imgWidth * 1);
                                if (imgHigh > showImageWidth) {
                                    //如果高度比大
                                    imgHigh = showImageWidth;
                                }
                                imageView.setLayoutParams(new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, (int) (mPicWidth * (imgHigh / imgWidth))));
                            }
                            helper.setNetImage(R.id.img_view, url);
                        }

                        //需要动态配置的标题
                        String title = TextUtils.isEmpty(travelNoteVo.title)?travelNoteVo.content: travelNoteVo.title;
                        // An empty title falls back to the note content.
                        helper.setText(R.id.tv_title,title);
                        ImageDisplayUtil.displayAvatarFormUrl(travelNoteVo.avatar,(ImageView) helper.getView(R.id.cimg_head));
                        TextView tvNickName =  (TextView) helper.getView(R.id.tv_nickname);
                        // The official badge goes at the end of the nickname only when
                        // publisherType is 2. Passing 0 otherwise clears a badge left from an
                        // earlier binding.
                        tvNickName.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,travelNoteVo.publisherType ==2?R.drawable.sd_guanfang_2x:0,0);
                        tvNickName.setText(travelNoteVo.nickname);
                        helper.setText(R.id.tv_col_zan,"" + travelNoteVo.likeCnt);
                        // The like view is selected only when isLike is 1; the count is shown as
                        // plain text.
                        helper.getView(R.id.tv_col_zan).setSelected(travelNoteVo.isLike == 1);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // A click on tv_col_zan asks the appointer to toggle the like for that
                        // position. The title, the comment view and the item itself open the note
                        // detail page.
                        TravelNoteVo travelNoteVo = (TravelNoteVo) getData(position);
                        if (view.getId() == R.id.tv_col_zan) {//喜欢
                            appointer.user_addUserLike(position,travelNoteVo);
                        } else {//其他，内容本身、评论
                            AppPageDispatch.beginFriendNoteDetailActivity(SearchFriendNoteSubFragment.this.getContext(), travelNoteVo, null);
                        }
                    }
                });
                // Registers the child views whose clicks reach onItemClick with their own view,
                // which is how the like view is told apart from the rest.
                baseViewHolder.setItemChildViewClickListener(R.id.tv_title, R.id.tv_col_zan, R.id.tv_comment);
                return baseViewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The spacing comes from the item's column (span index), not from its adapter
                // position, because a staggered grid does not alternate columns by position.
                int itemPosition = parent.getChildAdapterPosition(view);
                getData().size();
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                int gridSpanSmallMargin = getResources().getDimensionPixelSize(R.dimen.padding_16dp);
                int gridSpanMargin = getResources().getDimensionPixelSize(R.dimen.padding_8dp);
                //第几列，0表示第一列
                int columnId = layoutParams.getSpanIndex();
                // With s as the 16dp spacing, column 0 gets left s and right s/2, and column 1
                // gets left s/2 and right s. The outer edges get s and the middle gap gets s/2 +
                // s/2 = s. With s = 48 px that is 48, 24 | 24, 48, matching the three gaps that
                // loadData subtracts.
                outRect.left = gridSpanSmallMargin - (columnId * gridSpanSmallMargin / 2);
                outRect.right = (1 + columnId) * gridSpanSmallMargin / 2;
                // Only the first two positions set top explicitly, to 0.
                if (itemPosition < 2) {
                    outRect.top = 0;
                }
                outRect.bottom = gridSpanMargin;// item bottom
            }

            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so RecyclerView gives a recycled holder back
                // only to the same position.
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        // Shows the refresh state and sizes the image column once the activity is available.
        // mPicWidth = (windowWidth - 3 * 16dp) / 2, e.g. (1080 - 3 * 48) / 2 = 468 px.
        mRefreshRecyclerView.showSwipeRefresh();
        mOffTop = PxUtil.dip2px(getBaseActivity(), 320f);
        int margin = getBaseActivity().getResources().getDimensionPixelSize(R.dimen.padding_16dp);
        mPicWidth = (PxUtil.getWindowWidth(getBaseActivity()) - margin * 3) / 2;
    }

    private int mOffTop = 300;

    public void respListData(TravelNotesListVo respVo) {
        // The page is ended before the null check, so a missing reply still stops the refresh or
        // load-more indicator.
        mRefreshRecyclerView.endPage();
        if (respVo == null || respVo.list == null) {
            return;
        }
        if(mPage == 1){
            respVo.list.size();
        }
        // Page 1 replaces the list, so a refresh drops old results; later pages append.
        if (mPage == 1) {
            mBaseAdapter.setData(respVo.list);
        } else {
            mBaseAdapter.addItems(respVo.list);
        }
        // A short page means nothing follows. With page size 30, a reply of 12 items shows no
        // more, while a full 30 offers loading the page after mPage.
        if (respVo.list.size() < mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    private CommentEditBottomPopup editBottomPopup;
    /**
     * Targets of the comment being written. The popup's listener reads them when the comment is
     * sent, so the latest showComment call decides where it goes.
     */
    private int tempToTravelAccountId = -1;
    private int tempTravelId = -1;

    public void showComment(int id,int toTravelAccountId, String hintText) {
        // A user who is not logged in is sent to login and no popup opens.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(getBaseActivity());
            return;
        }
        tempTravelId = id;
        tempToTravelAccountId = toTravelAccountId;
        // The popup is built once and reused for later comments.
        if (editBottomPopup == null) {
            editBottomPopup = new CommentEditBottomPopup(getBaseActivity(), null, new CommentEditBottomPopup.OnCommentEditListener() {
                @Override
                public void onComment(String commentString) {
                    appointer.user_doTravelNoteComment(tempTravelId,tempToTravelAccountId,commentString);
                }
            }, R.style.BottomSheetStyle);
        }
        editBottomPopup.show();
    }

    public void respTravelNoteComment() {
        showToast("评价成功");
    }

    /**
     * Collects the like changes made in this list, keyed by travel id, until onDestroy hands them
     * on.
     */
    private UserLikeListBean mUserLikeListBean = new UserLikeListBean(1);

    public void respAddUserLike(int position, int isLike,TravelNoteVo travelNoteVo) {
        travelNoteVo.isLike = isLike;
        int likeCnt = travelNoteVo.likeCnt;
        // The count moves by one toward the new state: 5 likes become 6 on a like (isLike 1) and 4
        // otherwise.
        travelNoteVo.likeCnt = (isLike == 1) ? (likeCnt + 1) : (likeCnt-1);
        mBaseAdapter.notifyItemChanged(position);
        UserLikeBean userLikeBean = new UserLikeBean(travelNoteVo.travelId,isLike,travelNoteVo.likeCnt);
        // The new state and count are recorded by travel id for sendMsgChange in onDestroy.
        mUserLikeListBean.addChange(userLikeBean);
    }
    //-----------------------事件监控------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUserLikeMsg msg) {
        if(msg.getType().equals("1")){//数据改变--修改全部--刷新
            // The message carries a UserLikeListBean. Each loaded note found in it by travelId
            // takes its like flag and count, notes not found keep theirs, and the whole list is
            // redrawn. The guards return quietly when the bean, adapter or list is missing.
            UserLikeListBean userLikeListBean = (UserLikeListBean) msg.getObject();
            if (userLikeListBean == null) {
                return;
            }
            BaseAdapter adapter = mBaseAdapter;
            if (adapter == null) {
                return;
            }
            List<Object> travelNoteVoList = mBaseAdapter.getData();
            if (travelNoteVoList == null) {
                return;
            }
            for (Object object : travelNoteVoList) {
                TravelNoteVo travelNoteVo = (TravelNoteVo) object;
                UserLikeBean userLikeBean = userLikeListBean.getData(travelNoteVo.travelId);
                if(userLikeBean == null){
                    continue;
                }
                travelNoteVo.isLike = userLikeBean.isLike;
                travelNoteVo.likeCnt = userLikeBean.likeCnt;
            }
            mBaseAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventSearchKey eventUserLikeMsg) {
        // Only events of type "search" act. The new key replaces mSearch, so every later refresh
        // and load-more request uses it, and the refresh state is shown.
        if(eventUserLikeMsg.getType().equals("search")){
            mSearch = eventUserLikeMsg.getObject().toString();
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }

}
