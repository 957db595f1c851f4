/*
 * Shows one topic's detail page: a full-width header with the topic's name, usage count and
 * description, followed by a two-column staggered grid of travel notes loaded page by page.
 * Refresh and load-more both record the page number and ask the appointer for topic detail;
 * respListData then stores the topic on page 1 and puts an empty note at index 0 so that adapter
 * position 0 becomes the header. Like taps go to the appointer, respAddUserLike updates the note
 * and records the change in mUserLikeListBean, and that list's sendMsgChange runs in onDestroy.
 * Like changes arriving over EventBus are merged into the listed notes, and comments go through
 * one bottom popup that is created once and reused.
 */
package com.telvivo.djlx.drive.ui.publish;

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
import com.telvivo.djlx.drive.model.bean.TopicDetailVo;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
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

public class TopicExpandFragment extends DriveBaseFragment {
    private TopicExpandAppointer appointer = new TopicExpandAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private StaggeredGridLayoutManager layoutManager;
    private LinearLayoutManager linearLayoutManager;

    private String mSearch;
    private String mCity;
    private int mPage;
    /**
     * A page that returns fewer than this many notes ends paging, so it must match what the server
     * sends per page.
     */
    private int mPageSize = 30;
    /**
     * Pixel width of one grid column, computed in initView and used to scale each card's image
     * height.
     */
    private int mPicWidth;
    private int mTopicId;
    private TopicDetailVo mTopicDetailVo;
    private RecycleScrollDistance mRecycleScrollDistance;
    /**
     * Starts at 300 and is replaced in loadData by 320dp converted to pixels.
     */
    private int mOffTop = 300;

    /**
     * Collects every like change made on this page so they can all be sent together when the
     * fragment is destroyed.
     */
    private UserLikeListBean mUserLikeListBean = new UserLikeListBean(1);
    private CommentEditBottomPopup editBottomPopup;
    /**
     * The note and account ids for the pending comment are kept in fields because the popup's
     * listener is created only once and must read the latest values passed to showComment.
     */
    private int tempToTravelAccountId = -1;
    private int tempTravelNotesId = -1;

    public static TopicExpandFragment newInstance(int topicId, String key, String city) {
        TopicExpandFragment fragment = new TopicExpandFragment();
        Bundle args = new Bundle();
        args.putInt("topicId", topicId);
        args.putString("key", key);
        args.putString("city", city);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance; a missing topicId falls back to 0.
        Bundle arg = getArguments();
        mTopicId = arg.getInt("topicId", 0);
        mSearch = arg.getString("key");
        mCity = arg.getString("city");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();

        //点赞 会通知父类改变
        mUserLikeListBean.sendMsgChange();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_topic_expand_list, container, false), savedInstanceState);
        return view;
    }

    @Override
    protected void initView(View childview) {
        mRefreshRecyclerView = childview.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Lets grid items draw into the RecyclerView's padding area instead of being clipped at
        // it.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setBackgroundResource(R.color.white);

        // The refresh view supplies the page number; refresh and load-more send the same request
        // and differ only in the page they pass.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getTopicDetail(mTopicId, mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getTopicDetail(mTopicId, mPage, mPageSize);
            }
        });
        // The adapter must exist before the next line, because the item decoration is taken from
        // the adapter.
        initAdapter();

        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, the grid does not move items between columns to fill gaps as the
        // user scrolls.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mBaseAdapter);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_16dp);
        // Three 16dp gaps (left edge, between the columns, right edge) are subtracted before
        // halving; for example a 1080px window with 48px padding gives (1080 - 144) / 2 = 468px
        // per column.
        mPicWidth = (PxUtil.getWindowWidth(getBaseActivity()) - padding * 3) / 2;
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder;
                // Because getItemViewType returns the position itself, only position 0 gets view
                // type 0 and the header layout; every other position uses the note card.
                if (viewType == 0) {
                    viewHolder = new BaseViewHolder(LayoutInflater.from(TopicExpandFragment.this.getContext()).inflate(R.layout.item_topic_exp_head, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void onItemClick(BaseViewHolder viewHolder, View view, int position) {

                        }

                        @Override
                        public void bind(BaseViewHolder viewHolder, final Object data) {
                            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
                            // Makes the header span both grid columns instead of filling one cell.
                            layoutParams.setFullSpan(true);

                            // Reads the topic stored by respListData on page 1, not the
                            // placeholder item passed in as data.
                            viewHolder.setText(R.id.tv_title, String.format("#%s#", mTopicDetailVo.name));
                            viewHolder.setText(R.id.tv_breaf, getTopicBreaf(mTopicDetailVo.useCnt));
                            viewHolder.setText(R.id.tv_content, mTopicDetailVo.description);
                        }
                    });
                    viewHolder.setItemChildViewClickListener(R.id.tv_address);
                } else {
                    viewHolder = new BaseViewHolder(LayoutInflater.from(TopicExpandFragment.this.getContext()).inflate(R.layout.item_staggered_travel_list, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder viewHolder, final Object data) {
                            TravelNoteVo bean = (TravelNoteVo) data;
                            viewHolder.getAdapterPosition();
                            View liveview = viewHolder.getView(R.id.tv_live);
                            // Both badges are hidden first because holders are recycled; a live
                            // note (type 2) shows the live label, and otherwise a note with
                            // mediaType 2 shows the play flag.
                            liveview.setVisibility(View.GONE);
                            View videland = viewHolder.getView(R.id.img_play_flag);
                            videland.setVisibility(View.GONE);
                            if (bean.type == 2) {//直播
                                liveview.setVisibility(View.VISIBLE);
                            } else if (bean.mediaType == 2) {
                                videland.setVisibility(View.VISIBLE);
                            }
                            ImageView mImageView = (ImageView) viewHolder.getView(R.id.img_view);
                            UploadFileVo picbean;
                            // The cover image is preferred, and the note's image list is used only
                            // when the cover is empty.
                            if (TextUtils.isEmpty(bean.indexImage))
                                picbean = UpdateFileMgr.getSingleUrl(bean.images);
                            else
                                picbean = UpdateFileMgr.getSingleUrl(bean.indexImage);

                            String url = picbean == null ? "" : picbean.url;
                            if (TextUtils.isEmpty(url))
                                mImageView.setVisibility(View.GONE);
                            else {
                                mImageView.setVisibility(View.VISIBLE);
                                float pich = DateUtil.isFloat(picbean.imageHigh);
                                float picw = DateUtil.isFloat(picbean.imageWidth);
                                // Height is capped at the width and scaled to the column: an
                                // 800x1200 image is capped to 800x800 and drawn mPicWidth tall,
                                // while 800x400 gets half of mPicWidth; if either dimension parses
                                // to 0, the card is square.
                                if (pich != 0 && picw != 0) {
                                    // 高度最多与宽度相同
                                    int height = (int) ((float) 1.0 * picw);
                                    if (pich > height) {
                                        pich = height;
                                    }
                                    mImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (pich / picw * mPicWidth)));
                                } else
                                    mImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1 * mPicWidth));
                                viewHolder.setNetImage(R.id.img_view, url);
                            }

                            // Falls back to the note's content when the title is empty.
                            viewHolder.setText(R.id.tv_title, TextUtils.isEmpty(bean.title) ? bean.content : bean.title);
                            ImageDisplayUtil.displayAvatarFormUrl(bean.avatar, ((ImageView) viewHolder.getView(R.id.cimg_head)));
                            TextView rightview = (TextView) viewHolder.getView(R.id.tv_nickname);
                            // Publisher type 2 puts a badge drawable after the nickname; any other
                            // type clears it.
                            rightview.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, bean.publisherType == 2 ? R.drawable.sd_guanfang_2x : 0, 0);
                            rightview.setText(bean.nickname);
                            viewHolder.setText(R.id.tv_col_zan, bean.likeCnt + "");
                            viewHolder.getView(R.id.tv_col_zan).setSelected(bean.isLike == 1);
                        }

                        @Override
                        public void onItemClick(BaseViewHolder viewHolder, View view, int position) {
                            // A tap on the like count toggles the like; a tap anywhere else that
                            // is registered opens the note detail page.
                            TravelNoteVo entity = (TravelNoteVo) getData(position);
                            if (view.getId() == R.id.tv_col_zan) {
                                appointer.user_addUserLike(position, entity);
                            } else {
                                AppPageDispatch.beginFriendNoteDetailActivity(TopicExpandFragment.this.getContext(), entity, null);
                            }
                        }
                    });
                    viewHolder.setItemChildViewClickListener(R.id.tv_title, R.id.tv_col_zan, R.id.tv_comment);
                }

                return viewHolder;
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Position 0 is the header and gets no spacing. For notes, the left column gets
                // 16dp on the left and 8dp on the right, and the right column gets the reverse, so
                // the outer edges and the middle gap are each 16dp.
                int pos = parent.getChildAdapterPosition(view);
                getData().size();
                if (pos == 0) outRect.set(0, 0, 0, 0);
                else {
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                    int padding = TopicExpandFragment.this.getResources().getDimensionPixelSize(R.dimen.padding_16dp);
                    int padding8 = TopicExpandFragment.this.getResources().getDimensionPixelSize(R.dimen.padding_8dp);
                    int spanIndex = lp.getSpanIndex();
                    outRect.left = padding - spanIndex * padding / 2;
                    outRect.right = padding * (spanIndex + 1) / 2;

                    // The position is decremented to count notes only, so the first two notes (one
                    // per column) get no top gap; every note gets an 8dp bottom gap.
                    if (--pos < 2) outRect.top = 0;
                    outRect.bottom = padding8;
                }
            }
        };
    }

    /**
     * Integer division truncates: 25300 gives "2万次选择" and 9999 gives "9999次选择".
     */
    public String getTopicBreaf(int count) {
        if (count >= 10000)
            return count / 10000 + "万次选择";
        else
            return count + "次选择";
    }

    @Override
    public void loadData() {
        // Loading starts through the refresh view rather than by calling the appointer directly.
        mRefreshRecyclerView.showSwipeRefresh();
        mOffTop = PxUtil.dip2px(getBaseActivity(), 320.0f);
    }

    public void respListData(TopicDetailVo data) {
        // The page state is ended before the null check so the refresh indicator stops even when
        // the request failed.
        mRefreshRecyclerView.endPage();
        if (data == null || data.notesList == null) return;
        if (mPage == 1) {
            mTopicDetailVo = data;
        }
        // Taken before the placeholder is inserted on page 1.
        int size = data.notesList.size();
        if (mPage == 1) {
            // 首位插入空项作为话题头部
            data.notesList.add(0, new TravelNoteVo());
            mBaseAdapter.setData(data.notesList);
        } else {
            mBaseAdapter.addItems(data.notesList);
        }

        // The count is taken before the placeholder is inserted, so it covers notes only.
        if (size < mPageSize) mRefreshRecyclerView.showNoMore();
        else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    public void showComment(final int travelNotesId, final int toTravelAccountId, String str) {
        // A user who is not logged in is sent to the login page, and the stored ids are not
        // changed.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(getBaseActivity());
            return;
        }
        tempTravelNotesId = travelNotesId;
        tempToTravelAccountId = toTravelAccountId;
        // The popup is built only on the first call; later calls reuse it and just update the temp
        // ids its listener reads.
        if (editBottomPopup == null) {
            editBottomPopup = new CommentEditBottomPopup(getBaseActivity(), null, new CommentEditBottomPopup.OnCommentEditListener() {
                @Override
                public void onComment(String comment) {
                    appointer.user_doTravelNoteComment(tempTravelNotesId, tempToTravelAccountId, comment);
                }
            }, R.style.BottomSheetStyle);
        }
        editBottomPopup.show();
    }

    public void respTravelNoteComment() {
        showToast("评价成功");
    }

    public void respAddUserLike(int position, int resptype, TravelNoteVo bean) {
        // A response type of 1 means liked and adds one to the count; any other value subtracts
        // one, so likeCnt 5 becomes 6 or 4.
        bean.isLike = resptype;
        int oldCount = bean.likeCnt;
        bean.likeCnt = resptype == 1 ? oldCount + 1 : oldCount - 1;

        mBaseAdapter.notifyItemChanged(position);

        //记录点赞变化，销毁时统一通知
        UserLikeBean likeBean = new UserLikeBean(bean.travelId, resptype, bean.likeCnt);
        mUserLikeListBean.addChange(likeBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUserLikeMsg event) {
        // Only type "1" events carry a like-change list; each listed note whose travelId is in it
        // takes the new state and count, and the whole list is then redrawn.
        if (event.getType().equals("1")) {
            UserLikeListBean userLikeListBean = (UserLikeListBean) event.getObject();
            if (userLikeListBean == null) return;
            if (mBaseAdapter == null) return;
            List<TravelNoteVo> travelList = mBaseAdapter.getData();
            if (travelList == null) return;
            for (TravelNoteVo img : travelList) {
                UserLikeBean userLikeBean = userLikeListBean.getData(img.travelId);
                if (userLikeBean != null) {
                    img.isLike = userLikeBean.isLike;
                    img.likeCnt = userLikeBean.likeCnt;
                }
            }
            mBaseAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventSearchKey event) {
        // Only "search" events are handled: the key is stored and the refresh view is shown again.
        if (event.getType().equals("search")) {
            mSearch = event.getObject().toString();
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }
}
