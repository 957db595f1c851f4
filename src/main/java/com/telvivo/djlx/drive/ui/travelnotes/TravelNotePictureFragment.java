/*
 * Shows one picture-style travel note: the author header in the title bar, then a list whose first
 * row holds the image banner, location, topics, title, text and linked activities, followed by
 * paged comments. Like, comment, reply, report and share actions sit around the list. Control runs
 * from loadData to the refresh action, which requests the note detail. respTravelNotesDetail
 * stores the note and fills the header views, then requests the first comment page, and
 * respListData puts that page into mBaseAdapter behind a placeholder row for the note body.
 * mTravelNoteVo and mPage are shared between the request callbacks and the adapters, so header
 * binding and sharing do nothing until the detail has arrived.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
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
import com.telvivo.djlx.drive.ui.dialog.TravelNoteMoreBottomPopup;
import com.telvivo.djlx.drive.ui.travelnotes.adapter.RecycleActLinkedTravelNoteAdapter;
import com.telvivo.djlx.drive.ui.travelnotes.adapter.RecycleTopicNoteAdapter;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.telvivo.djlx.drive.widget.FullyGridLayoutManager;
import com.telvivo.djlx.drive.widget.banner.recycler.BannerLayout;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.tools.ScreenUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TravelNotePictureFragment extends DriveBaseFragment {

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * Note id taken from the hosting activity's intent in onCreate, 0 if the extra is absent;
     * every request, the report screens and the share link use it.
     */
    private int mId;
    /**
     * Page last handed over by the refresh or load-more action. respListData reads it to choose
     * between replacing the list on page 1 and appending on later pages.
     */
    private int mPage;
    private ImageView cimg_head;
    private TextView tv_time;
    private TextView tv_name;
    private TextView tv_col_zan;
    private TextView tv_pinlun;
    private LinearLayout ll_empty, ll_comment;
    private QrCodeBean mQrCodeBean;

    private BannerLayout bl_banner;

    private String mSearch;
    /**
     * Only a starting value; initView overwrites it with the measured status bar height.
     */
    private int mStatusbarHeight = 30;
    private ViewGroup ll_title_custom;

    private CommentEditBottomPop editBottomPop;
    private CommentEditBottomPopup editBottomPopup;
    private RecycleScrollDistance mRecycleScrollDistance;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Comments requested per page. respListData compares the returned count against it to decide
     * whether more pages can follow, so the two must stay equal.
     */
    private int mPageSize = 30;
    private TextView tv_zan_count;
    private TextView tv_pinlun_count;

    /**
     * Null until respTravelNotesDetail runs; the header row's bind and showShare both return early
     * while it is null.
     */
    private TravelNoteVo mTravelNoteVo;
    /**
     * Replaced in loadData by 320dp converted to pixels for the current screen.
     */
    private int mOffTop = 300;

    private RecycleTopicNoteAdapter mRecycleTopicNoteAdapter;
    private RecycleActLinkedTravelNoteAdapter mRecycleActLinkedAdapter;
    private TravelNotePictureAppointer appointer = new TravelNotePictureAppointer(this);
    /**
     * Gathers like changes made on this screen as UserLikeBean entries; onDestroy calls
     * sendMsgChange on it so the gathered changes are passed on once the fragment goes away.
     */
    private UserLikeListBean mUserLikeListBean = new UserLikeListBean(1);

    /**
     * The search text is stored under key_info and read back in onCreate; the note id does not
     * travel here but comes from the activity intent.
     */
    public static TravelNotePictureFragment newInstance(String search) {
        TravelNotePictureFragment fragment = new TravelNotePictureFragment();
        Bundle args = new Bundle();
        args.putString("key_info", search);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the id from the activity's intent rather than the fragment arguments, so the
        // hosting activity must be started with key_id.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
        mSearch = getArguments().getString("key_info");
        // KEY_BEAN is optional; mQrCodeBean stays null when the extra is missing.
        Serializable serializable = getActivity().getIntent().getSerializableExtra("KEY_BEAN");
        if (serializable != null) {
            mQrCodeBean = (QrCodeBean) serializable;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the appointer first, then hands on the like changes collected in
        // respAddUserLike.
        appointer.onDestroy();
        mUserLikeListBean.sendMsgChange();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_travel_note_picture, container, false);
        // The inflated layout is passed to DriveBaseFragment as the container, and the base class
        // returns the view that the fragment actually uses.
        return super.onCreateView(inflater, (ViewGroup) inflate, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        ll_title_custom = Views.find(view, R.id.ll_title_custom);
        // Stores the measured status bar height in place of the default of 30.
        mStatusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity());
        Views.find(view, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        Views.find(view, R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTitleMore();
            }
        });

        cimg_head = Views.find(view, R.id.cimg_head);
        tv_name = Views.find(view, R.id.tv_name);
        tv_time = Views.find(view, R.id.tv_time);

        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);//防止获取焦点时Item自动滚动
        mRecyclerView.setClipToPadding(false);
        getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        // A refresh only stores the page and asks for the note detail; the comments for that page
        // are requested later, from respTravelNotesDetail, once the detail has arrived.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_travelNotesDetail(mId);
            }
        });
        // Loading more skips the detail and asks straight for the next comment page, using the
        // page number given by RefreshRecyclerView.
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getTravelNoteComment(mId, mPage, mPageSize);
            }
        });
        // initAdapter must run before the next two lines, which install mBaseAdapter and its item
        // decoration on the list.
        initAdapter();

        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Builds its distance tracker on the same layout manager the list uses, so it must come
        // after setLayoutManager.
        mRecycleScrollDistance = new RecycleScrollDistance(linearLayoutManager);

        Views.find(view, R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null opens the editor for a top-level comment on the note rather than a
                // reply.
                showComment(null);
            }
        });

        tv_col_zan = Views.find(view, R.id.tv_col_zan);
        tv_pinlun = Views.find(view, R.id.tv_pinlun);
        tv_zan_count = Views.find(view, R.id.tv_zan_count);
        tv_pinlun_count = Views.find(view, R.id.tv_pinlun_count);
        ll_comment = (LinearLayout) Views.find(view, R.id.ll_comment);

        // The like and comment bar stays hidden until respTravelNotesDetail shows it, so it cannot
        // be used before a note is loaded.
        ll_comment.setVisibility(View.GONE);
    }

    private void showTitleMore() {
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .asCustom(new TravelNoteMoreBottomPopup(getBaseActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One listener serves both menu entries and tells them apart by view id;
                        // the report screen is opened with the note id and type 3.
                        if (v.getId() == R.id.tv_share) {
                            showShare();
                        } else if (v.getId() == R.id.tv_report) {
                            AppPageDispatch.beginReportActivity(getBaseActivity(), mId, 3);
                        }
                    }
                }))
                .show();
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter(getContext()) {
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder;
                if (viewType == 0) {
                    viewHolder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_head_travel_note_pic, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder holder, Object itemData) {
                            // The body row binds its content from mTravelNoteVo rather than from
                            // itemData, which is only an empty placeholder.
                            if (mTravelNoteVo == null) {
                                return;
                            }
                            // Stores the banner view in a field because setBannerAdapter, called a
                            // few lines below, installs its adapter on bl_banner.
                            bl_banner = (BannerLayout) holder.getView(R.id.bl_banner);
                            bl_banner.setOnIndicatorIndexChangedListener(new BannerLayout.OnIndicatorIndexChangedListener() {
                                @Override
                                public void onIndexChanged(int selectIndex) {
                                }
                            });
                            // Hidden first and shown again only when the images string parses to
                            // at least one file, so a note without images has no banner area.
                            holder.getView(R.id.fl_banner).setVisibility(View.GONE);
                            List<UploadFileVo> uploadFileVoList = UpdateFileMgr.parseUrls(mTravelNoteVo.images);
                            if (uploadFileVoList != null && uploadFileVoList.size() > 0) {
                                holder.getView(R.id.fl_banner).setVisibility(View.VISIBLE);
                                setBannerAdapter(UpdateFileMgr.parseUrls(mTravelNoteVo.images));
                            }

                            TextView tvLocation = ((TextView) holder.getView(R.id.tv_location));
                            tvLocation.setText(mTravelNoteVo.publishLocation);
                            tvLocation.setVisibility(TextUtils.isEmpty(mTravelNoteVo.publishLocation) ? View.GONE : View.VISIBLE);

                            RecyclerView recyclerTopic = (RecyclerView) holder.getView(R.id.rv_topic);
                            // The topic and activity adapters are created in loadData, so this row
                            // can only bind correctly after loadData has run; the topic list is
                            // hidden when null or empty.
                            mRecycleTopicNoteAdapter.setData(recyclerTopic, mTravelNoteVo.topicList);
                            recyclerTopic.setVisibility(mTravelNoteVo.topicList == null || mTravelNoteVo.topicList.size() == 0 ? View.GONE : View.VISIBLE);


                            holder.getView(R.id.tv_title).setVisibility(TextUtils.isEmpty(mTravelNoteVo.title) ? View.GONE : View.VISIBLE);
                            holder.setText(R.id.tv_title, mTravelNoteVo.title);
                            holder.setText(R.id.tv_content, mTravelNoteVo.content);

                            RecyclerView recyclerAct = (RecyclerView) holder.getView(R.id.recycler_act);
                            mRecycleActLinkedAdapter.setData(recyclerAct, mTravelNoteVo.relActivityList);
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                            if (mTravelNoteVo == null) {
                                return;
                            }
                        }
                    });
                    // Registers title clicks for onItemClick, which at present returns without
                    // acting.
                    viewHolder.setItemChildViewClickListener(R.id.tv_title);
                } else {
                    viewHolder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_comment_list, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder holder, Object itemData) {
                            // Comment rows take their data from the itemData that the adapter
                            // passes in.
                            NoteCommentVo bean = (NoteCommentVo) itemData;
                            ImageDisplayUtil.displayAvatarFormUrl(bean.avatar, (ImageView) holder.getView(R.id.cimg_head));
                            holder.setText(R.id.tv_nickname, bean.nickname);
                            // A toTravelAccountId of 0 marks a comment made directly on the note,
                            // so the reply label and target nickname are hidden; any other value
                            // shows them with toNickname.
                            if (bean.toTravelAccountId == 0) {
                                holder.getView(R.id.tv_huifu).setVisibility(View.GONE);
                                holder.getView(R.id.tv_tonickname).setVisibility(View.GONE);
                            } else {
                                holder.getView(R.id.tv_huifu).setVisibility(View.VISIBLE);
                                holder.getView(R.id.tv_tonickname).setVisibility(View.VISIBLE);
                                holder.setText(R.id.tv_tonickname, bean.toNickname);
                            }
                            // createTime is parsed to a date and then shown as a relative release
                            // time by DateUtil.
                            holder.setText(R.id.tv_time, DateUtil.getReleaseTime(DateUtil.StrToDate2(bean.createTime)));
                            holder.setText(R.id.tv_content, bean.content);
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                            // A tap on tv_report opens the report screen for this comment with
                            // type 4; any other registered tap opens the editor as a reply to this
                            // comment.
                            NoteCommentVo data = (NoteCommentVo) getData(position);
                            if (view.getId() == R.id.tv_report) {
                                AppPageDispatch.beginReportActivity(getBaseActivity(), data.travelNoteCommentId, 4);
                            } else {
                                showComment(data);
                            }
                        }
                    });
                    viewHolder.setItemChildViewClickListener(R.id.tv_title, R.id.tv_report);
                }
                return viewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int size = getData().size();
                // Every row, including the body row, gets the same 1dp bottom gap that acts as a
                // divider.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.width_1dp));//获取分隔线尺寸
            }

        };
    }

    @Override
    public void loadData() {
        // The topic and activity adapters are made here, before any refresh, because binding the
        // body row depends on them.
        mOffTop = PxUtil.dip2px(getBaseActivity(), 320);
        appointer.user_addStatisticPage(mId);
        mRecycleTopicNoteAdapter = new RecycleTopicNoteAdapter(getBaseActivity());
        mRecycleActLinkedAdapter = new RecycleActLinkedTravelNoteAdapter(getBaseActivity());
        visibleLoading();
        // Shows the refresh state; the note detail is requested only by the refresh action set up
        // in initView.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respTravelNotesDetail(TravelNoteVo result) {
        // A null result leaves the earlier note and views in place, and no comment page is
        // requested.
        if (result == null) {
            return;
        }
        mTravelNoteVo = result;
        ImageDisplayUtil.displayAvatarFormUrl(result.avatar, cimg_head);

        tv_name.setText(mTravelNoteVo.nickname);
        String createTime = mTravelNoteVo.createTime;
        // A 19-character time string loses its last three characters, leaving 16, while strings of
        // any other length are shown unchanged.
        if (createTime != null && createTime.length() == 19) {
            createTime = createTime.substring(0, createTime.length() - 3);
        }
        tv_time.setText(createTime);

        // The bar is revealed only now, so the like button and comment count never act without a
        // loaded note.
        ll_comment.setVisibility(View.VISIBLE);

        // The heart shows as selected only when isLike is 1; a count of 0 or less is hidden
        // instead of being shown as a number.
        tv_col_zan.setSelected(result.isLike == 1);
        tv_zan_count.setText("" + mTravelNoteVo.likeCnt);
        tv_zan_count.setVisibility(mTravelNoteVo.likeCnt <= 0 ? View.GONE : View.VISIBLE);
        tv_col_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler captures this response object, which respAddUserLike later
                // updates in place.
                appointer.user_addUserLike(result);
            }
        });

        tv_pinlun_count.setText("" + mTravelNoteVo.commentCnt);
        tv_pinlun_count.setVisibility(mTravelNoteVo.commentCnt <= 0 ? View.GONE : View.VISIBLE);

        // Uses mPage as the refresh action set it, so a refresh always reloads comments for the
        // page it started with, page 1 in the usual case.
        appointer.user_getTravelNoteComment(mId, mPage, mPageSize);
    }

    public void respAddUserLike(int isLike, TravelNoteVo result) {
        // The count is adjusted here rather than fetched again: likeCnt 5 with isLike 1 becomes 6,
        // and likeCnt 1 with isLike 0 becomes 0, which hides the counter.
        result.isLike = isLike;
        result.likeCnt = isLike == 1 ?
                result.likeCnt + 1 : result.likeCnt - 1;
        tv_col_zan.setSelected(result.isLike == 1);
        tv_zan_count.setText("" + result.likeCnt);
        // Visibility reads result, the same object whose count is displayed.
        tv_zan_count.setVisibility(result.likeCnt <= 0 ? View.GONE : View.VISIBLE);

        // Each change is recorded with the note's travelId, the new like state and the new count,
        // ready for onDestroy to pass on.
        UserLikeBean userLikeBean = new UserLikeBean(result.travelId, isLike, result.likeCnt);
        mUserLikeListBean.addChange(userLikeBean);
    }

    public void respListData(TravelNoteCommentVo body) {
        // The paging state is closed before the null check, so even an empty or failed response
        // ends the refresh or load-more indicator.
        mRefreshRecyclerView.endPage();

        if (body == null || body.list == null) {
            return;
        }
        if (mPage == 1) {
            // On page 1 an empty NoteCommentVo goes in at index 0 to hold the note body row, and
            // the whole list is replaced; later pages are only appended.
            body.list.add(0, new NoteCommentVo());
            mBaseAdapter.setData(body.list);
        } else {
            mBaseAdapter.addItems(body.list);
        }
        // The placeholder is left out of the count: page 1 with 30 comments gives 31 rows, 31 - 1
        // = 30 equals mPageSize, so another page is offered; 12 comments gives 13 - 1 = 12, so the
        // end of the list is shown.
        if (body.list.size() - (mPage == 1 ? 1 : 0) != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    public void respTravelNoteComment() {
        // After a comment is sent, a refresh reloads the note detail and then the comment list, so
        // the new comment and the updated counts both appear.
        editBottomPopup = null;
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void showComment(NoteCommentVo bean) {
        // A user who is not logged in is sent to login and no editor opens.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(getBaseActivity());
            return;
        }
        // A reply shows the target's nickname as the editor's hint; a top-level comment shows an
        // empty hint.
        editBottomPop = new CommentEditBottomPop(getBaseActivity(),
                bean == null ? "" : "回复: " + bean.nickname,
                new CommentEditBottomPop.OnCommentEditListener() {
                    @Override
                    public void onComment(String text) {
                        // The reply target is the tapped comment's travelAccountId, or 0 for a
                        // top-level comment, which matches the toTravelAccountId of 0 that the
                        // comment rows treat as no reply.
                        appointer.user_doTravelNoteComment(mId, bean == null ? 0 : bean.travelAccountId, text);
                    }
                });
        new XPopup.Builder(getBaseActivity()).autoOpenSoftInput(true)
                .setPopupCallback(new SimpleCallback () {
                })
                .asCustom(editBottomPop)
                .show();
    }

    /**
     * Relies on bl_banner having been set by the body row's bind before it is called.
     */
    public void setBannerAdapter(List<UploadFileVo> fileList) {
        BaseAdapter commonAdapter = new BaseAdapter(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_banner_recycle_list3, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object itemData) {
                                final UploadFileVo bean = (UploadFileVo) itemData;
                                ImageView iv_item = (ImageView) holder.getView(R.id.iv_item);
                                ImageDisplayUtil.displayImage(bean.url, iv_item);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                UploadFileVo schedBean = (UploadFileVo) getData(position);
                                // A tap opens the photo viewer at the tapped position with the
                                // URLs of all images, so the user can swipe through the whole set.
                                if (fileList != null && fileList.size() > 0) {
                                    List<String> list = new ArrayList<>();
                                    for (UploadFileVo vo : fileList) {
                                        list.add(vo.url);
                                    }
                                    AppPageDispatch.beginPhotoViewActivity(getBaseActivity(), position, list);
                                }
                            }
                        });
                viewHolder.setItemChildViewClickListener(R.id.iv_item);
                return viewHolder;
            }

            @Override
            public int getItemCount() {
                return getData().size();
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }

        };
        commonAdapter.setData(fileList);
        bl_banner.setAdapter(commonAdapter);
    }

    public void setImageRecycle(RecyclerView recyclerImage, List<UploadFileVo> fileList) {
        // The column count follows the image count: 1 image gives 1 column, 2 or 4 give 2, and any
        // other count, such as 3 or 5, gives 3.
        int spanCount = fileList.size() == 2 || fileList.size() == 4 ? 2 : 3;
        if (fileList.size() == 1) {
            spanCount = 1;
        }
        BaseAdapter commonAdapter = new BaseAdapter(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_dream_grid_image, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object itemData) {
                                final UploadFileVo bean = (UploadFileVo) itemData;
                                holder.setNetImage(R.id.fiv, bean.url);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                UploadFileVo schedBean = (UploadFileVo) getData(position);
                                if (fileList != null && fileList.size() > 0) {
                                    List<String> list = new ArrayList<>();
                                    for (UploadFileVo vo : fileList) {
                                        list.add(vo.url);
                                    }
                                    AppPageDispatch.beginPhotoViewActivity(getBaseActivity(), position, list);
                                }
                            }
                        });
                viewHolder.setItemChildViewClickListener(R.id.tv_back);
                return viewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                outRect.set(0, 0, getResources().getDimensionPixelSize(R.dimen.height_8dp), 0);
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };

        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);

        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount,
                ScreenUtils.dip2px(getContext(), 8), false);

        // RecyclerView's getItemDecorationAt throws IndexOutOfBoundsException when no decoration
        // exists yet, so the catch covers the first call; on later calls the old spacing is
        // removed so spacing does not pile up when the view is bound again.
        try {
            if (recyclerImage.getItemDecorationAt(0) != null) {
                recyclerImage.removeItemDecorationAt(0);
            }
        } catch (Exception e) {
        }
        recyclerImage.addItemDecoration(itemDecoration);
        recyclerImage.setLayoutManager(layoutManager);
        recyclerImage.setAdapter(commonAdapter);
        recyclerImage.setHasFixedSize(true);
        commonAdapter.setData(fileList);
    }

    public void setReplyRecycle(RecyclerView recycleReply, List<UploadFileVo> fileVoList) {
        // A null list becomes two empty entries, so two reply rows are still laid out.
        if (fileVoList == null) {
            fileVoList = new ArrayList<>();
            fileVoList.add(new UploadFileVo());
            fileVoList.add(new UploadFileVo());
        }
        BaseAdapter commonAdapter = new BaseAdapter(getContext()) {

            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_reply_list, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object itemData) {

                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {

                            }
                        });
                viewHolder.setItemChildViewClickListener(R.id.tv_back);
                return viewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_8dp));
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        try {
            if (recycleReply.getItemDecorationAt(0) != null) {
                recycleReply.removeItemDecorationAt(0);
            }
        } catch (Exception e) {
        }
        // As in setImageRecycle, an earlier decoration is removed first so repeated binds keep a
        // single 8dp bottom gap per row.
        recycleReply.addItemDecoration(commonAdapter.getItemDecoration());

        recycleReply.setLayoutManager(linearLayoutManager);
        recycleReply.setAdapter(commonAdapter);
        recycleReply.setHasFixedSize(true);
        commonAdapter.setData(fileVoList);
    }

    public void showShare() {
        if (mTravelNoteVo == null) {
            return;
        }
        // A guest shares with user type 0 and an empty recommend code; a logged-in user's type and
        // code go into the share link.
        int userType = 0;
        String userRecomCode = "";
        if (AccountUtil.getInstance().hasLogin()) {
            userType = AccountUtil.getInstance().getUserType();
            userRecomCode = AccountUtil.getInstance().getUserRecomCode();
        }
        // The cover image comes from indexImage, or from images when indexImage is empty, and pic
        // becomes an empty string when no URL can be parsed from it.
        String img = TextUtils.isEmpty(mTravelNoteVo.indexImage) ? mTravelNoteVo.images : mTravelNoteVo.indexImage;
        UploadFileVo singleUrl = UpdateFileMgr.getSingleUrl(img);
        String pic = singleUrl != null ? singleUrl.url : "";
        ShareInfoBean shareInfoBean = new ShareInfoBean();
        shareInfoBean.type = 11;
        String title = "自驾生活服务运营商";
        // The note title is used when present; otherwise a fixed title is used.
        shareInfoBean.title = TextUtils.isEmpty(mTravelNoteVo.title) ? title : mTravelNoteVo.title;
        shareInfoBean.content = mTravelNoteVo.content;
        shareInfoBean.pic = pic;
        // The note's type and media type are appended as query parameters after the URL built by
        // getShareUrl.
        shareInfoBean.url = shareInfoBean.getShareUrl(6, mId, userType, userRecomCode) + "&travelNoteType=" +
                mTravelNoteVo.type + "&mediaType=" + mTravelNoteVo.mediaType;
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .asCustom(new SharePopup(getBaseActivity(), shareInfoBean, new SharePopup.OnSharePopupListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }))
                .show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the share menu; its action_share item opens the same popup as the share entry in
        // the more menu.
        inflater.inflate(R.menu.menu_share, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            showShare();
        }
        return super.onOptionsItemSelected(item);
    }
}
