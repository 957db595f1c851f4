/*
 * Shows a paged comment list for one travel note in a bottom popup and lets a logged-in user post
 * a comment or a reply. Pull-to-refresh and load-more both store the requested page in mPage and
 * ask the appointer for it. Responses arrive through onTravelNoteRespListener into respListData,
 * which replaces or appends adapter data and sets the end-of-list state. Posting goes through
 * showComment and a separate edit popup, then onCommentRespListener, which notifies the caller and
 * restarts the refresh. mPage must still hold the requested page when its response arrives.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.NoteCommentVo;
import com.telvivo.djlx.drive.model.bean.TravelNoteCommentVo;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.ui.travelnotes.TravelNoteVideoAppointer;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class TiktokCommentPopup extends BottomPopupView {
    private Activity mAct;
    private TravelNoteVo travelVo;
    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;
    private int mPage;
    /**
     * Sent with every request, and also compared against each response's size in respListData to
     * decide whether more pages exist.
     */
    private int mPageSize = 30;
    private TravelNoteVideoAppointer appointer;
    private CommentEditBottomPop editBottomPop;
    private CommentEditBottomPopup editBottomPopup;
    private OnResponseCallback mCallback;

    public TiktokCommentPopup(@NonNull Context context, TravelNoteVo travelVo, TravelNoteVideoAppointer appointer, OnResponseCallback mCallback) {
        super(context);
        // The context is cast to Activity, so constructing this popup with any other kind of
        // context throws ClassCastException.
        this.mAct = (Activity) context;
        this.travelVo = travelVo;
        this.appointer = appointer;
        this.mCallback = mCallback;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mRefreshRecyclerView = Views.find(this, R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setBackgroundResource(R.color.app_color_background);
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getTravelNoteComment(travelVo.travelId, mPage, mPageSize, onTravelNoteRespListener);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getTravelNoteComment(travelVo.travelId, mPage, mPageSize, onTravelNoteRespListener);
            }
        });
        // The adapter must exist before it is attached and before its item decoration is read on
        // the next lines.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nothing else in onCreate requests data, so the first load depends on this refresh state.
        mRefreshRecyclerView.showSwipeRefresh();
        Views.find(this, R.id.ll_comment).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null comment means a top-level comment rather than a reply.
                showComment(null);
            }
        });
    }

    /**
     * Every row uses item_comment_list and casts its item to NoteCommentVo. The lists passed to
     * setData and addItems must therefore hold only that type.
     */
    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(TiktokCommentPopup.this.getContext()).inflate(R.layout.item_comment_list, viewGroup, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object daBean) {
                                NoteCommentVo bean = (NoteCommentVo) daBean;
                                ImageDisplayUtil.displayAvatarFormUrl(bean.avatar, (ImageView) holder.getView(R.id.cimg_head));
                                holder.setText(R.id.tv_nickname, bean.nickname);
                                // A toTravelAccountId of 0 marks a top-level comment, so the reply
                                // label and target nickname are hidden. Any other value shows them
                                // with toNickname. Both branches set visibility, so a rebound row
                                // never keeps the previous item's state.
                                if (bean.toTravelAccountId == 0) {
                                    holder.getView(R.id.tv_huifu).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_tonickname).setVisibility(View.GONE);
                                } else {
                                    holder.getView(R.id.tv_huifu).setVisibility(View.VISIBLE);
                                    holder.getView(R.id.tv_tonickname).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_tonickname, bean.toNickname);
                                }
                                holder.setText(R.id.tv_time, DateUtil.getReleaseTime(DateUtil.StrToDate2(bean.createTime)));
                                holder.setText(R.id.tv_content, bean.content);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                NoteCommentVo bean = (NoteCommentVo) getData(position);
                                // The report view opens the report screen for this comment with
                                // the fixed argument 4. The other registered child view, tv_title,
                                // opens a reply to this comment.
                                if (view.getId() == R.id.tv_report) {
                                    AppPageDispatch.beginReportActivity(TiktokCommentPopup.this.getContext(), bean.travelNoteCommentId, 4);
                                } else {
                                    showComment(bean);
                                }
                            }
                        });
                // Only these two child views are routed to onItemClick.
                holder.setItemChildViewClickListener(R.id.tv_title, R.id.tv_report);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int size = getData().size();
                // Every row, including the last, gets only a bottom gap of width_1dp.
                outRect.set(0, 0, 0, TiktokCommentPopup.this.getResources().getDimensionPixelSize(R.dimen.width_1dp));
            }

            @Override
            public int getItemViewType(int position) {
                // Using the position as the view type means RecyclerView pools holders per
                // position, so a holder is reused only for the same position.
                return position;
            }
        };
    }

    private OnResponseCallback onTravelNoteRespListener = new OnResponseCallback() {
        @Override
        public void onResponse(Object... args) {
            // args[0] is cast directly. A null value is tolerated because respListData returns
            // early on null.
            TravelNoteCommentVo data = (TravelNoteCommentVo) args[0];
            respListData(data);
        }
    };
    private OnResponseCallback onCommentRespListener = new OnResponseCallback() {
        @Override
        public void onResponse(Object... args) {
            if (mCallback != null) {
                mCallback.onResponse(args);
            }
            respTravelNoteComment();
        }
    };

    public void respListData(TravelNoteCommentVo data) {
        // endPage runs first so the loading state ends even when the response is empty and the
        // method returns early.
        mRefreshRecyclerView.endPage();
        if (data == null || data.list == null) {
            return;
        }
        int size = 0;
        if (mPage == 1) {
            size = data.list.size();
        }
        // Page 1 replaces the whole list; any later page is appended.
        if (mPage == 1) {
            mBaseAdapter.setData(data.list);
        } else {
            mBaseAdapter.addItems(data.list);
        }
        // A short page ends paging. With mPageSize 30, a page of 12 shows no more, while a full
        // page of 30 passes the current page to showNextMore. A final page of exactly 30 therefore
        // still offers one more load, which comes back short and ends paging.
        if (data.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    /**
     * Runs after a successful post. It starts the refresh state again so the list can show the new
     * comment.
     */
    public void respTravelNoteComment() {
        editBottomPopup = null;
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void showComment(NoteCommentVo bean) {
        // A guest is sent to login and the editor is not opened.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(getContext());
            return;
        }
        // The editor title is empty for a new comment and "回复: " plus the nickname for a reply.
        // The same bean decides the reply target below.
        editBottomPop = new CommentEditBottomPop(getContext(), bean == null ? "" : "回复: " + bean.nickname, new CommentEditBottomPop.OnCommentEditListener() {
            @Override
            public void onComment(String content) {
                // A reply targets the comment author's travelAccountId. A top-level comment sends
                // 0, the same value that bind treats as "no reply target" in toTravelAccountId.
                appointer.user_doTravelNoteComment(travelVo.travelId, bean == null ? 0 : bean.travelAccountId, content, onCommentRespListener);
            }
        });
        // The edit popup opens with the soft keyboard raised; the empty callback adds no behavior.
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .setPopupCallback(new SimpleCallback() {})
                .asCustom(editBottomPop)
                .show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_tiktok_comment_list;
    }

}
