/*
 * Shows one friend's travel note and its comments in a refreshable list, where adapter position 0
 * is the note header and later positions are comments. A pull-to-refresh asks the appointer for
 * the note detail. respTravelNotesDetail stores it in mTravelNoteVo, fills the like and comment
 * bar, then requests the comment page held in mPage, and respListData loads that page behind a
 * placeholder for the header. Load-more requests further comment pages directly, and posting a
 * comment runs the refresh again. Like toggles are collected in mUserLikeListBean and passed on
 * once when the fragment is destroyed, and the share menu item builds a share link from the loaded
 * note.
 */
package com.telvivo.djlx.drive.ui.travelnotes;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RecycleScrollDistance;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.NoteCommentVo;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.bean.ShareInfoBean;
import com.telvivo.djlx.drive.model.bean.TravelNoteCommentVo;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.bean.UserLikeBean;
import com.telvivo.djlx.drive.model.bean.UserLikeListBean;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.CommentEditBottomPop;
import com.telvivo.djlx.drive.ui.dialog.CommentEditBottomPopup;
import com.telvivo.djlx.drive.ui.dialog.SharePopup;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.telvivo.djlx.drive.widget.FullyGridLayoutManager;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.tools.DateUtils;
import com.luck.picture.lib.tools.ScreenUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友游记详情
 */

public class FriendNoteDetailFragment extends DriveBaseFragment {

    /**
     * Every network request this fragment makes goes through the appointer; it is given this
     * fragment and is destroyed with it in onDestroy.
     */
    private FriendNoteDetailAppointer appointer = new FriendNoteDetailAppointer(this);

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private int mId;// 游记Id
    private LinearLayoutManager linearLayoutManager;
    private RecycleScrollDistance mRecycleScrollDistance;
    private String mSearch;
    private QrCodeBean mQrCodeBean;

    /**
     * 分页标识
     */
    private int mPage;
    /**
     * Serves both as the requested comment page size and as the full-page test in respListData: a
     * page shorter than 30 ends paging.
     */
    private int mPageSize = 30;

    /**
     * The info string is stored under "key_info" and read back into mSearch in onCreate; the note
     * id does not come from these arguments but from the host activity's intent.
     */
    public static FriendNoteDetailFragment newInstance(String info) {
        FriendNoteDetailFragment fragment = new FriendNoteDetailFragment();
        Bundle args = new Bundle();
        args.putString("key_info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The note id comes from the host activity's "key_id" extra; when absent it is 0, and that
        // 0 is then used for the detail, comment and share requests.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
        mSearch = getArguments().getString("key_info");

        // The QR code bean is optional and stays null when the intent has no "KEY_BEAN" extra.
        Serializable obj = getActivity().getIntent().getSerializableExtra("KEY_BEAN");
        if (obj != null)
            mQrCodeBean = (QrCodeBean) obj;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
        // Like changes collected by respAddUserLike are handed to sendMsgChange once here, after
        // the appointer is destroyed, so toggles made on this screen go out together on exit.
        mUserLikeListBean.sendMsgChange();
    }

    /**
     * Starts at 300 and is replaced in loadData by 320 dp converted to pixels.
     */
    private int mOffTop = 300;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here and passed to the base class as the container for the view
        // it builds and returns.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_friend_note_detail, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    private BaseAdapter mBaseAdapter;

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Blocking descendant focus keeps child views inside the rows from taking focus.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);

        int padding = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        // A refresh stores the page and reloads the note detail first; the comment request for
        // that page is made later from respTravelNotesDetail, so mPage must already be set when
        // the detail response arrives.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_travelNotesDetail(mId);
            }
        });
        // Load-more skips the detail and asks straight for the comment page number given by the
        // list.
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getTravelNoteComment(mId, mPage, mPageSize);
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // The decoration comes from the adapter's getItemOffsets, which leaves a 1 dp gap under
        // every row.
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(linearLayoutManager = new LinearLayoutManager(getActivity()));
        mRecycleScrollDistance = new RecycleScrollDistance(linearLayoutManager);

        // The bottom comment button opens the editor with no target, so it posts a top-level
        // comment.
        Views.find(view, R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showComment(null);
            }
        });
        tv_col_zan = Views.find(view, R.id.tv_col_zan);
        tv_pinlun = Views.find(view, R.id.tv_pinlun);
        ll_comment = Views.find(view, R.id.ll_comment);
        // The like and comment bar stays hidden until respTravelNotesDetail has a note to show.
        ll_comment.setVisibility(View.GONE);
    }


    public void initAdapter() {
        // One adapter serves both the note header and the comments; the data list carries a blank
        // NoteCommentVo at index 0 so the header owns position 0.
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int adapterPosition = parent.getChildAdapterPosition(view);
                int count = getData().size();
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.width_1dp));
            }

            // Each position is its own view type, so getViewHolder sees 0 only for the header and
            // holders are not reused between positions: position 0 gets the header layout and
            // position 3, say, gets a comment row.
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = null;
                if (viewType == 0) {
                    holder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_head_friend_note, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder holder, Object data) {
                            // The header is bound from the stored note rather than its placeholder
                            // data item, so it stays blank until the detail has been received.
                            if (mTravelNoteVo == null) return;

                            ImageDisplayUtil.displayAvatarFormUrl(mTravelNoteVo.avatar, (ImageView) holder.getView(R.id.cimg_head));
                            holder.setText(R.id.tv_nickname, mTravelNoteVo.nickname);
                            String createTime = mTravelNoteVo.createTime;
                            // A 19-character time loses its last three characters, leaving 16; a
                            // null value or a value of any other length is shown as is.
                            if (createTime != null && createTime.length() == 19)
                                holder.setText(R.id.tv_date, createTime.substring(0, createTime.length() - 3));
                            else
                                holder.setText(R.id.tv_date, createTime);

                            holder.setText(R.id.tv_content, mTravelNoteVo.content);
                            // All media views are hidden first so that a rebind only shows the
                            // ones this note needs.
                            holder.getView(R.id.rv_imgs).setVisibility(View.GONE);
                            holder.getView(R.id.fl_video).setVisibility(View.GONE);
                            holder.getView(R.id.tv_duration).setVisibility(View.GONE);
                            holder.getView(R.id.tv_live).setVisibility(View.GONE);
                            holder.getView(R.id.img_play).setVisibility(View.GONE);
                            // Media type 2 shows the video block; within it, note type 2 marks a
                            // live stream, which shows the live tag instead of the play icon and
                            // duration.
                            if (mTravelNoteVo.mediaType == 2) {
                                holder.getView(R.id.fl_video).setVisibility(View.VISIBLE);
                                if (mTravelNoteVo.type == 2)
                                    holder.getView(R.id.tv_live).setVisibility(View.VISIBLE);
                                else {
                                    holder.getView(R.id.img_play).setVisibility(View.VISIBLE);
                                    holder.getView(R.id.tv_duration).setVisibility(View.VISIBLE);
                                    // The parsed duration is multiplied by 1000 before formatting,
                                    // so a duration of 90 is passed as 90000.
                                    holder.setText(R.id.tv_duration, DateUtils.formatDurationTime(DateUtil.isLong(mTravelNoteVo.duration) * 1000));
                                }
                                // The cover is indexImage when it is set, otherwise images; with
                                // no usable URL the bind stops here and the cover image is left
                                // unset.
                                UploadFileVo fileVo = UpdateFileMgr.getSingleUrl(TextUtils.isEmpty(mTravelNoteVo.indexImage) ? mTravelNoteVo.images : mTravelNoteVo.indexImage);
                                if (fileVo == null) return;
                                holder.setNetImage(R.id.img, fileVo.url);
                            } else {
                                // Other media types show the image grid only when images parses to
                                // at least one file.
                                List<UploadFileVo> list = UpdateFileMgr.parseUrls(mTravelNoteVo.images);
                                if (list != null && list.size() > 0) {
                                    holder.getView(R.id.rv_imgs).setVisibility(View.VISIBLE);
                                    setImageRecycle((RecyclerView) holder.getView(R.id.rv_imgs), UpdateFileMgr.parseUrls(mTravelNoteVo.images));
                                }
                            }
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View itemView, int position) {
                            if (mTravelNoteVo == null) return;

                            // A live note opens its videos value in a web page. Any other note
                            // plays the video file and needs both a video URL and a cover URL,
                            // doing nothing if either is missing.
                            if (itemView.getId() == R.id.fl_video) {
                                if (mTravelNoteVo.mediaType == 2 && mTravelNoteVo.type == 2) {
                                    String url = mTravelNoteVo.videos;
                                    AppPageDispatch.beginWebviewActivity(getBaseActivity(), "游记直播", url);
                                } else {
                                    UploadFileVo fileVo = UpdateFileMgr.getSingleUrl(mTravelNoteVo.videos);
                                    if (fileVo == null) return;
                                    UploadFileVo imFileVo = UpdateFileMgr.getSingleUrl(TextUtils.isEmpty(mTravelNoteVo.indexImage) ? mTravelNoteVo.images : mTravelNoteVo.indexImage);
                                    if (imFileVo == null) return;

                                    AppPageDispatch.beginVideoPlayActivity(getContext(),
                                            fileVo.url, mTravelNoteVo.title, imFileVo.url);
                                }
                            } else if (itemView.getId() == R.id.tv_report)
                                AppPageDispatch.beginReportActivity(getBaseActivity(), mId, 3);
                        }
                    });
                    // Taps on the title, the video area and the report link reach onItemClick; a
                    // report tap opens the report screen with the note id and 3.
                    holder.setItemChildViewClickListener(R.id.tv_title, R.id.fl_video, R.id.tv_report);
                } else {
                    holder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_comment_list, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder holder, Object data) {
                            NoteCommentVo vo = (NoteCommentVo) data;
                            ImageDisplayUtil.displayAvatarFormUrl(vo.avatar, (ImageView) holder.getView(R.id.cimg_head));
                            holder.setText(R.id.tv_nickname, vo.nickname);
                            // A toTravelAccountId of 0 marks a top-level comment, so the reply
                            // label and target nickname are hidden; any other value shows them.
                            if (vo.toTravelAccountId == 0) {
                                holder.getView(R.id.tv_huifu).setVisibility(View.GONE);
                                holder.getView(R.id.tv_tonickname).setVisibility(View.GONE);
                            } else {
                                holder.getView(R.id.tv_huifu).setVisibility(View.VISIBLE);
                                holder.getView(R.id.tv_tonickname).setVisibility(View.VISIBLE);
                                holder.setText(R.id.tv_tonickname, vo.toNickname);
                            }
                            holder.setText(R.id.tv_time, DateUtil.getReleaseTime(DateUtil.StrToDate2(vo.createTime)));
                            holder.setText(R.id.tv_content, vo.content);
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View itemView, int position) {
                            // Report opens the report screen with this comment's id and 4; the
                            // only other registered tap, on the title, opens the editor as a reply
                            // to this comment.
                            NoteCommentVo data = (NoteCommentVo) getData(position);
                            if (itemView.getId() == R.id.tv_report)
                                AppPageDispatch.beginReportActivity(getBaseActivity(), data.travelNoteCommentId, 4);
                            else
                                showComment(data);
                        }
                    });
                    holder.setItemChildViewClickListener(R.id.tv_title, R.id.tv_report);
                }

                return holder;
            }
        };
    }

    @Override
    public void loadData() {
        // mOffTop is converted here rather than in its initializer because the conversion needs
        // the activity.
        mOffTop = PxUtil.dip2px(getBaseActivity(), 320);
        // The page visit is recorded, then the loading view and the list's refresh indicator are
        // shown.
        appointer.user_addStatisticPage(mId);
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();
    }

    private CommentEditBottomPopup editBottomPopup;
    private CommentEditBottomPop editBottomPop;
    private LinearLayout ll_empty, ll_comment;

    private TextView tv_col_zan, tv_pinlun;
    private TravelNoteVo mTravelNoteVo;

    public void respTravelNotesDetail(TravelNoteVo result) {
        // A null result leaves the screen unchanged, with the comment bar hidden and no comment
        // request made.
        if (result == null) return;

        mTravelNoteVo = result;

        ll_comment.setVisibility(View.VISIBLE);
        //是否点赞
        tv_col_zan.setSelected(mTravelNoteVo.isLike == 1);
        // Counts are shown as plain numbers; for example, a likeCnt of 12 shows "12".
        tv_col_zan.setText(mTravelNoteVo.likeCnt + "");
        tv_col_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like request carries this note object, the same one stored in mTravelNoteVo.
                appointer.user_addUserLike(result);
            }
        });
        tv_pinlun.setText(mTravelNoteVo.commentCnt + "");

        // Comments load only after the detail, using the page the refresh action stored; a detail
        // response with no note never triggers this request.
        appointer.user_getTravelNoteComment(mId, mPage, mPageSize);
    }

    public void respAddUserLike(int isLike, TravelNoteVo data) {
        data.isLike = isLike;
        int likeCnt = data.likeCnt;
        // An isLike of 1 adds one to the count, and any other value takes one off: 5 becomes 6 on
        // a like, and 6 becomes 5 on an unlike.
        data.likeCnt = isLike == 1 ? ++likeCnt : --likeCnt;

        //是否点赞
        tv_col_zan.setSelected(data.isLike == 1);
        tv_col_zan.setText(data.likeCnt + "");

        // Each toggle is recorded with the note's travelId, its new state and its new count, for
        // sending in onDestroy.
        UserLikeBean userLikeBean = new UserLikeBean(data.travelId, isLike, data.likeCnt);
        mUserLikeListBean.addChange(userLikeBean);
    }

    private UserLikeListBean mUserLikeListBean = new UserLikeListBean(1);

    public void respListData(TravelNoteCommentVo data) {
        // The page load is ended before the null check, so the list leaves its loading state even
        // when no data came back.
        mRefreshRecyclerView.endPage();
        if (data == null || data.list == null) return;

        // The size is taken before the header placeholder is added, so only real comments count
        // toward the page-size check.
        int size = data == null || data.list == null ? 0 : data.list.size();

        // the first item of the first page is a placeholder for the note header
        if (mPage == 1) {
            data.list.add(0, new NoteCommentVo());
            mBaseAdapter.setData(data.list);
        } else
            mBaseAdapter.addItems(data.list);

        // A full page of 30 offers another load-more; any shorter page, such as 12, marks the end
        // of the list.
        if (size != mPageSize)
            mRefreshRecyclerView.showNoMore();
        else
            mRefreshRecyclerView.showNextMore(mPage);
    }

    public void respTravelNoteComment() {
        // After a comment is posted, the list is refreshed, which reloads the detail and then the
        // comments.
        editBottomPopup = null;
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void showComment(final NoteCommentVo bean) {
        // Commenting needs a signed-in account; otherwise the login screen opens and no editor is
        // shown.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(getBaseActivity());
            return;
        }

        // With no target comment, the hint is empty and the reply target id sent is 0. With a
        // target, the hint is the reply prefix plus its nickname, and its travelAccountId is sent.
        editBottomPop = new CommentEditBottomPop(getBaseActivity(), bean == null ? "" : "回复: " + bean.nickname, new CommentEditBottomPop.OnCommentEditListener() {
            @Override
            public void onComment(String content) {
                appointer.user_doTravelNoteComment(mId, bean == null ? 0 : bean.travelAccountId, content);
            }
        });
        // The popup opens the soft keyboard when shown; its callback overrides nothing.
        new XPopup.Builder(getBaseActivity())
                .autoOpenSoftInput(true)
                .setPopupCallback(new SimpleCallback() {
                })
                .asCustom(editBottomPop)
                .show();
    }

    public void setImageRecycle(RecyclerView recyclerView, final List<UploadFileVo> fileList) {
        // The column count follows the image count: one image gives 1 column, two or four give 2,
        // and any other count, such as 3 or 5, gives 3.
        int spanCount = fileList.size() == 2 || fileList.size() == 4 ? 2 : 3;
        if (fileList.size() == 1) spanCount = 1;
        // Every position uses the same image cell. Tapping one opens the photo viewer at that
        // position with the URLs of all the note's images.
        BaseAdapter baseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int adapterPosition = parent.getChildAdapterPosition(view);
                outRect.set(0, 0, getResources().getDimensionPixelSize(R.dimen.height_8dp), 0);
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = null;
                holder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_dream_grid_image, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        UploadFileVo vo = (UploadFileVo) data;

                        holder.setNetImage(R.id.fiv, vo.url);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View itemView, int position) {
                        UploadFileVo data = (UploadFileVo) getData(position);
                        if (fileList != null && fileList.size() > 0) {
                            List<String> list = new ArrayList<>();
                            for (UploadFileVo vo : fileList)
                                list.add(vo.url);
                            AppPageDispatch.beginPhotoViewActivity(getBaseActivity(), position, list);
                        }
                    }
                });

                holder.setItemChildViewClickListener(R.id.tv_back);
                return holder;
            }
        };
        FullyGridLayoutManager mLayoutManager = new FullyGridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        // The 8 dp grid spacing uses the same column count as the layout manager and adds no outer
        // edge.
        final RecyclerView.ItemDecoration mItemDecoration = new GridSpacingItemDecoration(spanCount, ScreenUtils.dip2px(getContext(), 8), false);
        try {
            // The header can bind again into the same RecyclerView, so any first decoration is
            // removed before the new spacing is added. getItemDecorationAt throws when the list
            // has none, and the empty catch absorbs that.
            if (recyclerView.getItemDecorationAt(0) != null) {
                recyclerView.removeItemDecorationAt(0);
            }
        } catch (Exception e) {
        }
        recyclerView.addItemDecoration(mItemDecoration);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(baseAdapter);
        recyclerView.setHasFixedSize(true);
        baseAdapter.setData(fileList);
    }

    /**
     * Fills a list with reply rows; a null list becomes two blank entries so two rows still show,
     * and the rows bind nothing from their data.
     */
    public void setReplyRecycle(RecyclerView recyclerView, List<UploadFileVo> fileList) {
        if (fileList == null) {
            fileList = new ArrayList<>();
            fileList.add(new UploadFileVo());
            fileList.add(new UploadFileVo());
        }
        BaseAdapter baseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int adapterPosition = parent.getChildAdapterPosition(view);
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_8dp));
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = null;
                holder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_reply_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View itemView, int position) {

                    }
                });
                holder.setItemChildViewClickListener(R.id.tv_back);
                return holder;
            }
        };
        // As in setImageRecycle, any first decoration is removed before the adapter's 8 dp bottom
        // spacing is added, and the empty catch covers a list with none.
        try {
            if (recyclerView.getItemDecorationAt(0) != null) {
                recyclerView.removeItemDecorationAt(0);
            }
        } catch (Exception e) {
        }
        recyclerView.addItemDecoration(baseAdapter.getItemDecoration());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(baseAdapter);
        recyclerView.setHasFixedSize(true);
        baseAdapter.setData(fileList);
    }

    public void showShare() {
        // Sharing needs the loaded note; before the detail arrives, the menu item does nothing.
        if (mTravelNoteVo == null)
            return;

        String recomCode = "";
        int accountType = 0;
        // Signed-out users share with account type 0 and an empty recommendation code.
        if (AccountUtil.getInstance().hasLogin()) {
            accountType = AccountUtil.getInstance().getUserType();
            recomCode = AccountUtil.getInstance().getUserRecomCode();
        }

        // The share picture uses the same cover choice as the header and is an empty string when
        // no URL is found.
        UploadFileVo fileVo = UpdateFileMgr.getSingleUrl(TextUtils.isEmpty(mTravelNoteVo.indexImage) ? mTravelNoteVo.images : mTravelNoteVo.indexImage);
        String pic = "";
        if (fileVo != null)
            pic = fileVo.url;

        ShareInfoBean shareInfoBean = new ShareInfoBean();
        shareInfoBean.type = 11;
        // An empty note title falls back to a fixed text.
        shareInfoBean.title = TextUtils.isEmpty(mTravelNoteVo.title) ? "\u81ea\u9a7e\u751f\u6d3b\u670d\u52a1\u8fd0\u8425\u5546" : mTravelNoteVo.title;
        shareInfoBean.content = mTravelNoteVo.content;
        shareInfoBean.pic = pic;
        // The base link is built from 6 and the note id, then the note's type and media type are
        // appended as query parameters; a live video note's link ends in
        // "&travelNoteType=2&mediaType=2".
        shareInfoBean.url = shareInfoBean.getShareUrl(6, mId, accountType, recomCode);
        shareInfoBean.url += "&travelNoteType=" + mTravelNoteVo.type + "&mediaType=" + mTravelNoteVo.mediaType;

        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .asCustom(new SharePopup(getBaseActivity(), shareInfoBean, new SharePopup.OnSharePopupListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel needs no extra handling here.
                        switch (v.getId()) {
                            case R.id.tv_cancle:
                                break;
                        }
                    }
                }))
                .show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_share, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_share)
            showShare();

        // The share item is handled above but still passed to the base class, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
