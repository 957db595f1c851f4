/*
 * Drives a two-column staggered list of travel notes with paged loading. The constructor builds an
 * inline BaseAdapter and installs its spacing decoration, a two-span vertical
 * StaggeredGridLayoutManager and a scroll listener. When scrolling stops at the bottom,
 * onRecycleBottom hides the go-top control through OnHeadTravelNoteListener and calls
 * loadMoreData, which asks the appointer for page mPageNum for the remembered city. Pages are
 * handed in through setTravelNotes, which updates hasNextPage and mPageNum, clears isLoadingMore
 * and keeps one blank TravelNoteVo at the end of the data as the load-more row.
 */
package com.telvivo.djlx.drive.ui.navigation.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.bean.UserLikeListBean;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.navigation.NaviTab1aAppointer;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;

import java.util.List;

/**
 * 游记头布局 Adapter
 */
public class NaviTab1aHeadTravel2Adapter {
    /**
     * Pixel width of one column's cover image; the constructor replaces the 400 default with half
     * of the window width minus three gaps.
     */
    private int mPicWidth = 400;
    private NaviTab1aAppointer appointer;
    OnHeadTravelNoteListener mgoTopListener;
    RecyclerView rv_travel_list;
    BaseAdapter mBaseAdapter;
    StaggeredGridLayoutManager layoutManager;


    /**
     * Next page number to request; refreshData resets it to 1 and setTravelNotes advances it only
     * after a full page.
     */
    private int mPageNum = 1;
    /**
     * A page holding fewer notes than this ends the list.
     */
    private final int mPageSize = 50;
    /**
     * Also drives the footer, whose load-more view is visible only while this is true.
     */
    private boolean hasNextPage = true;
    /**
     * Set whenever a page is requested and cleared only in setTravelNotes, so loadMoreData does
     * nothing in between and requests never overlap.
     */
    private boolean isLoadingMore;
    /**
     * City from the last refreshData call, reused by loadMoreData for every later page.
     */
    private String mcity;


    public NaviTab1aHeadTravel2Adapter(Context context, NaviTab1aAppointer appointer, RecyclerView recyclerView, OnHeadTravelNoteListener mgoTopListener) {
        this.appointer = appointer;
        this.mgoTopListener = mgoTopListener;
        rv_travel_list = recyclerView;
        int space = context.getResources().getDimensionPixelSize(R.dimen.padding_16dp);
        // Leaves room for three gaps (two outer edges and one between the columns), matching the
        // offsets in getItemOffsets; e.g. a 1080 px window with a 48 px gap gives (1080 - 144) / 2
        // = 468 px.
        mPicWidth = (PxUtil.getWindowWidth(context) - space * 3) / 2;
        mBaseAdapter = new BaseAdapter<Object>(context) {
            @Override
            public int getItemViewType(int position) {
                // The note's travelId doubles as the view type: 0 selects the load-more footer and
                // any other value selects the note card, so the blank TravelNoteVo appended after
                // each page becomes the footer when its travelId is 0. Because each id is its own
                // type, card holders are recycled only between positions with the same id.
                return ((TravelNoteVo) getData(position)).travelId;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder;
                if (viewType == 0) {
                    holder = new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycle_load_more, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder holder, Object item) {
                            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
                            // Once the last page has arrived the view turns INVISIBLE rather than
                            // GONE, so the footer keeps its height.
                            holder.getView(R.id.ll_load_more).setVisibility(hasNextPage ? View.VISIBLE : View.INVISIBLE);
                        } //收到新数据的时候

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                            switch (view.getId()) {
                                case R.id.tv_title:
                                    if (null != mgoTopListener) {
                                    }
                                    break;
                            }
                        }
                    });
                    holder.setItemChildViewClickListener(R.id.tv_title);
                } else {
                    holder = new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_staggered_travel_list, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder holder, Object obj) {
                            TravelNoteVo item = (TravelNoteVo) obj;
                            holder.getAdapterPosition();
                            // Both markers are hidden first so a recycled holder never keeps the
                            // marker of the note it showed before; a type of 2 wins over a
                            // mediaType of 2.
                            View tvLive = holder.getView(R.id.tv_live);
                            tvLive.setVisibility(View.GONE);
                            View imgPlayFlag = holder.getView(R.id.img_play_flag);
                            imgPlayFlag.setVisibility(View.GONE);
                            if (item.type == 2) {
                                tvLive.setVisibility(View.VISIBLE);
                            } else if (item.mediaType == 2) {
                                imgPlayFlag.setVisibility(View.VISIBLE);
                            }

                            //笔记封面图
                            ImageView imageView = (ImageView) holder.getView(R.id.img_view);

                            // The index image is preferred and images is the fallback; when
                            // UpdateFileMgr yields no file, or a file with an empty url, the cover
                            // is hidden.
                            String url = TextUtils.isEmpty(item.indexImage) ? item.images : item.indexImage;
                            UploadFileVo fileVo = UpdateFileMgr.getSingleUrl(url);
                            String headUrl = fileVo == null ? "" : fileVo.url;
                            if (TextUtils.isEmpty(headUrl)) {
                                imageView.setVisibility(View.GONE);
                            } else {
                                imageView.setVisibility(View.VISIBLE);
                                // Both dimensions go through DateUtil.isFloat; if either comes out
                                // 0 the cover falls back to a square of mPicWidth.
                                float height = DateUtil.isFloat(fileVo.imageHigh);
                                float width = DateUtil.isFloat(fileVo.imageWidth);
                                if(height == 0 || width == 0){
                                    ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPicWidth * 1);
                                    imageView.setLayoutParams(layoutParams);
                                } else {
                                    // Caps the height at the width so no cover is taller than a
                                    // square; in a 468 px column, a 600 x 1200 image is capped to
                                    // 600 x 600 and drawn 468 px tall, while an 800 x 600 one is
                                    // drawn 600 / 800 * 468 = 351 px tall.
                                    int maxHeight = (int) (width * 1f);
                                    if (height > maxHeight) {
                                        height = maxHeight;
                                    }
                                    ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height / width * mPicWidth));
                                    imageView.setLayoutParams(layoutParams);
                                }
                                holder.setNetImage(R.id.img_view, headUrl);
                            }

                            //标题
                            String title = TextUtils.isEmpty(item.title) ? item.content : item.title;
                            holder.setText(R.id.tv_title, title);

                            //用户头像
                            ImageView headView = (ImageView) holder.getView(R.id.cimg_head);
                            ImageDisplayUtil.displayAvatarFormUrl(item.avatar, headView);

                            //昵称
                            TextView tvNickname = (TextView) holder.getView(R.id.tv_nickname);
                            // For non-official publishers 0 is passed, which clears a badge that a
                            // recycled view may still carry.
                            tvNickname.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, item.publisherType == 2 ? R.drawable.sd_guanfang_2x : 0, 0);
                            tvNickname.setText(item.nickname);
                            //点赞数
                            holder.setText(R.id.tv_col_zan, "" + item.likeCnt);
                            // The like button shows as selected only when isLike is 1.
                            holder.getView(R.id.tv_col_zan).setSelected(item.isLike == 1);

                        } //收到新数据的时候

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                            // A like tap goes to the appointer; any other registered child, here
                            // the nickname row, opens the note detail page.
                            TravelNoteVo bean = (TravelNoteVo) getData(position);
                            switch (view.getId()) {
                                case R.id.tv_col_zan:
                                    //点赞
                                    appointer.user_addUserLike(position, bean, new OnResponseCallback() {
                                        @Override
                                        public void onResponse(Object... args) {
                                            // args[0] is the new like state; the count moves by
                                            // one in the matching direction and only the position
                                            // captured at tap time is rebound, e.g. likeCnt 10
                                            // with isLike 1 becomes 11.
                                            int isLike = (int) args[0];
                                            bean.isLike = isLike;
                                            bean.likeCnt = isLike == 1 ? bean.likeCnt + 1 : bean.likeCnt - 1;
                                            mBaseAdapter.notifyItemChanged(position);
                                        }
                                    });
                                    break;
                                default:
                                    AppPageDispatch.beginFriendNoteDetailActivity(context, bean, null);
                            }
                        }
                    });
                    holder.setItemChildViewClickListener(R.id.tv_col_zan, R.id.ll_nickname);
                }
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                // The last position is the footer and gets no offsets.
                if (itemPosition < (getData().size() - 1)) {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                    int headerCount = 0;
                    int space = context.getResources().getDimensionPixelSize(R.dimen.padding_16dp);
                    int top = context.getResources().getDimensionPixelSize(R.dimen.item_offset_max);
                    int index = layoutParams.getSpanIndex() - headerCount;
                    // Splits the gap so the outer edges get a full space and the middle gap adds
                    // up to one space: with space S, span 0 gets left S and right S/2, and span 1
                    // gets left S/2 and right S.
                    outRect.left = space - (index * space) / 2;
                    outRect.right = ((index + 1) * space) / 2;

                    // Only the first two adapter positions get a top gap; every decorated item
                    // gets a bottom gap.
                    if (itemPosition < 2) {
                        outRect.top = top;
                    }
                    outRect.bottom = top;

                }
            }
        };
        rv_travel_list.addItemDecoration(mBaseAdapter.getItemDecoration());

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 0 is GAP_HANDLING_NONE, so the layout manager does not move items between spans to close
        // gaps.
        layoutManager.setGapStrategy(0);
        rv_travel_list.setLayoutManager(layoutManager);
        rv_travel_list.setAdapter(mBaseAdapter);

        /* 添加滑动监听 */
        rv_travel_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //newState 0空闲，1滚动，2持续滚动

                boolean canScrollVertical = !ViewCompat.canScrollVertically(recyclerView, 1);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && canScrollVertical) {
                    onRecycleBottom();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtil.D("addOnScrollListener", "Changed-onScrolled");
            }
        });

    }

    /* 滑动到底部 */
    private void onRecycleBottom() {
        LogUtil.D("addOnScrollListener", "loadMore");
        if (null != mgoTopListener) {
            // Hides the go-top control while the next page loads; setTravelNotes shows it again.
            mgoTopListener.onTopShow(false);
        }
        loadMoreData();
    }

    public void refreshData(String city) {
        // Marked as loading before the request so that reaching the bottom during a refresh does
        // not ask for a second page.
        isLoadingMore = true;
        mcity = city;
        mPageNum = 1;
        appointer.user_indexTravelNotes(city, mPageNum, mPageSize);
    }

    public void loadMoreData() {
        // Does nothing while a request is pending or after a short page has ended the list.
        if (isLoadingMore) {
            return;
        }
        if (hasNextPage) {
            isLoadingMore = true;
            appointer.user_indexTravelNotes(mcity, mPageNum, mPageSize);
        }
    }

    public void setTravelNotes(int pageNum, List<TravelNoteVo> items) {
        if (null != mgoTopListener) {
            mgoTopListener.onTopShow(true);
        }

        isLoadingMore = false;
        // A null result only releases the loading flag and leaves mPageNum unchanged, so the next
        // bottom scroll asks for the same page again; a failed first page keeps paging enabled.
        if (items == null) {
            if (pageNum == 1) {
                hasNextPage = true;
            }
            return;
        }

        // Exactly mPageSize notes means more may follow; e.g. 50 notes on page 1 set mPageNum to
        // 2, while 30 notes on page 2 stop paging and leave mPageNum at 2.
        if (items.size() != mPageSize) {
            hasNextPage = false;
        } else {
            hasNextPage = true;
            mPageNum = pageNum + 1;
        }

        // The caller's list is changed in place by appending a blank footer entry. Later pages
        // first remove the old footer (the last item), then add the notes and a new footer, so
        // exactly one footer stays at the end.
        if (pageNum == 1) {
            items.add(new TravelNoteVo());
            mBaseAdapter.setData(items);
        } else {
            List<Object> oldItems = mBaseAdapter.getData();
            if (oldItems.size() > 0) {
                int lastPosition = oldItems.size() - 1;
                mBaseAdapter.removeData(lastPosition);
            }
            mBaseAdapter.addItems(items);
            mBaseAdapter.addData(BaseAdapter.AddType.LASE, new TravelNoteVo());
        }
    }

    //更新点赞回调的消息
    public void updateUserLikeMsg(UserLikeListBean bean) {
        // The work is delegated to UserLikeListBean, which is given the whole adapter; a null bean
        // is ignored.
        if (mBaseAdapter == null) {
            return;
        }
        if (bean != null) {
            bean.updateTravelAdapter(mBaseAdapter);
        }
    }

    /**
     * Gets false when a bottom load starts and true on every call to setTravelNotes.
     */
    public interface OnHeadTravelNoteListener {
        void onTopShow(boolean show);
    }
}
