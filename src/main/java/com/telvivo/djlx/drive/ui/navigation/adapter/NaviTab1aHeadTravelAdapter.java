/*
 * Shows a fixed two-column staggered list of travel notes with a go-top row at its end. The
 * constructor builds an inline BaseAdapter that uses each note's travelId as the view type, then
 * attaches its spacing decoration and a two-span StaggeredGridLayoutManager. setTravelNotes
 * replaces all data at once and appends a blank TravelNoteVo for the footer row. Tapping the
 * footer's title forwards to the View.OnClickListener passed in; like taps call the appointer and
 * rebind the note, and other taps open the note detail page.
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.utils.DateUtil;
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
public class NaviTab1aHeadTravelAdapter {
    /**
     * Column cover width in pixels; the constructor overwrites the 400 default.
     */
    private int mPicWidth = 400;
    private NaviTab1aAppointer appointer;
    /**
     * Called with the footer's title view when that view is tapped; may be null.
     */
    View.OnClickListener mgoTopListener;
    RecyclerView rv_travel_list;
    BaseAdapter mBaseAdapter;
    StaggeredGridLayoutManager layoutManager;

    public NaviTab1aHeadTravelAdapter(Context context, NaviTab1aAppointer appointer, RecyclerView recyclerView, View.OnClickListener onClickListener) {
        this.appointer = appointer;
        this.mgoTopListener = onClickListener;
        rv_travel_list = recyclerView;
        int space = context.getResources().getDimensionPixelSize(R.dimen.padding_16dp);
        // (window width - 3 * space) / 2 leaves a margin on each outer side plus one middle gap; a
        // 720 px window with a 32 px space gives 312 px.
        mPicWidth = (PxUtil.getWindowWidth(context) - space * 3) / 2;
        mBaseAdapter = new BaseAdapter<Object>(context) {
            @Override
            public int getItemViewType(int position) {
                // A travelId of 0 selects the footer layout and any other value the card; with one
                // type per id, card holders are recycled only between positions that show the same
                // id.
                return ((TravelNoteVo) getData(position)).travelId;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder;
                if (viewType == 0) {
                    holder = new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.widget_textview_go_top, parent, false), new BaseViewHolder.Callbacks2() {
                        // On every bind the footer is set to span both columns.
                        @Override
                        public void bind(BaseViewHolder holder, Object item) {
                            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
                        } //收到新数据的时候

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                            switch (view.getId()) {
                                case R.id.tv_title:
                                    if (null != mgoTopListener) {
                                        // Forwards only when a listener was supplied.
                                        mgoTopListener.onClick(view);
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
                            View tvLive = holder.getView(R.id.tv_live);
                            // Both markers are cleared before one is shown, so a recycled holder
                            // drops stale flags; a type of 2 takes precedence over a mediaType of
                            // 2.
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

                            // Uses indexImage when present, else images; a missing file record or
                            // an empty url hides the cover entirely.
                            String url = TextUtils.isEmpty(item.indexImage) ? item.images : item.indexImage;
                            UploadFileVo fileVo = UpdateFileMgr.getSingleUrl(url);
                            String headUrl = fileVo == null ? "" : fileVo.url;
                            if (TextUtils.isEmpty(headUrl)) {
                                imageView.setVisibility(View.GONE);
                            } else {
                                imageView.setVisibility(View.VISIBLE);
                                float height = DateUtil.isFloat(fileVo.imageHigh);
                                float width = DateUtil.isFloat(fileVo.imageWidth);
                                // A zero height or width from DateUtil.isFloat gives a square
                                // cover of mPicWidth.
                                if(height == 0 || width == 0){
                                    ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPicWidth * 1);
                                    imageView.setLayoutParams(layoutParams);
                                } else {
                                    // Height is capped at the width and then scaled to the column;
                                    // e.g. a 1000 x 500 image in a 312 px column is drawn 500 /
                                    // 1000 * 312 = 156 px tall, and a 400 x 900 one is capped to
                                    // 400 and drawn 312 px tall.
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
                            // Resource 0 removes the official badge from recycled views of
                            // non-official publishers.
                            tvNickname.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, item.publisherType == 2 ? R.drawable.sd_guanfang_2x : 0, 0);
                            tvNickname.setText(item.nickname);
                            //点赞数
                            holder.setText(R.id.tv_col_zan, "" + item.likeCnt);
                            holder.getView(R.id.tv_col_zan).setSelected(item.isLike == 1);

                        } //收到新数据的时候

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                            // The tapped position's note is looked up again here; like taps go to
                            // the appointer and every other registered child opens the detail
                            // page.
                            TravelNoteVo bean = (TravelNoteVo) getData(position);
                            switch (view.getId()) {
                                case R.id.tv_col_zan:
                                    //点赞
                                    appointer.user_addUserLike(position, bean, new OnResponseCallback() {
                                        @Override
                                        public void onResponse(Object... args) {
                                            // The first callback argument is the new like state;
                                            // likeCnt moves up or down by one to match, and only
                                            // the tapped position is refreshed.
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
                // The final position, the footer, is left without offsets.
                if (itemPosition < (getData().size() - 1)) {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                    int headerCount = 0;
                    int space = context.getResources().getDimensionPixelSize(R.dimen.padding_16dp);
                    int top = context.getResources().getDimensionPixelSize(R.dimen.item_offset_max);
                    int index = layoutParams.getSpanIndex() - headerCount;
                    // Outer edges get the full space and each column gets half of the middle gap;
                    // with a space of 32, span 0 is 32 left and 16 right, and span 1 is 16 left
                    // and 32 right.
                    outRect.left = space - (index * space) / 2;
                    outRect.right = ((index + 1) * space) / 2;

                    // Only the first two positions get the top gap, and each decorated item gets
                    // the bottom gap.
                    if (itemPosition < 2) {
                        outRect.top = top;
                    }
                    outRect.bottom = top;

                }
            }
        };
        rv_travel_list.addItemDecoration(mBaseAdapter.getItemDecoration());

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE (0) keeps items in their spans instead of rearranging them to fill
        // gaps.
        layoutManager.setGapStrategy(0);
        rv_travel_list.setLayoutManager(layoutManager);
        rv_travel_list.setAdapter(mBaseAdapter);
    }

    /**
     * items must not be null, since the footer entry is added to the passed list itself before it
     * becomes the adapter's data; an empty list shows only the footer.
     */
    public void setTravelNotes(List<TravelNoteVo> items) {

        items.add(new TravelNoteVo());
        mBaseAdapter.setData(items);

    }

    //更新点赞回调的消息
    public void updateUserLikeMsg(UserLikeListBean bean) {
        // Like-state updates are applied by UserLikeListBean against the whole adapter; a null
        // bean changes nothing.
        if (mBaseAdapter == null) {
            return;
        }
        if (bean != null) {
            bean.updateTravelAdapter(mBaseAdapter);
        }
    }
}
