/*
 * Shows one paged message list whose kind comes from the launching intent's "key_type" extra,
 * stored in infoType, which picks the request, the row layout and the toolbar title.
 * Pull-to-refresh and load-more both record the requested page in mPage and ask the appointer for
 * that page. The respListData overloads take a returned page. They use the saved mPage to decide
 * whether to replace the list (page 1) or append to it, and whether more pages may follow. A
 * comment popup posts replies through the same appointer, and a successful reply triggers a list
 * refresh.
 */
package com.telvivo.djlx.drive.ui.message;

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

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.BusinessMessageListVo;
import com.telvivo.djlx.drive.model.bean.BusinessMessageVo;
import com.telvivo.djlx.drive.model.bean.LookNoticeVO;
import com.telvivo.djlx.drive.model.bean.ShopNoticeListVO;
import com.telvivo.djlx.drive.model.bean.SystemMessageListVo;
import com.telvivo.djlx.drive.model.bean.SystemMessageVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.CommentEditBottomPopup;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;

import java.util.List;

public class MsgLeaderListFragment extends DriveBaseFragment {
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * Created together with the fragment, so it exists before any view callback uses it; onDestroy
     * releases it.
     */
    private MsgLeaderListAppointer appointer = new MsgLeaderListAppointer(this);
    /**
     * Last page number handed over by the refresh or load-more action. The respListData overloads
     * compare it with 1, so it must be set before each request.
     */
    private int mPage;
    /**
     * Both the requested page size and the "full page" test in respListData depend on this value.
     */
    private int mPageSize = 30;
    private CommentEditBottomPopup editBottomPopup;

    private long mTime;
    private int mid;
    /**
     * The note and target account the current editBottomPopup was built for. Both start at 0 until
     * showComment first runs.
     */
    private int tempToTravelAccountId;
    private int tempTravelNotesId;
    private int infoType;

    public static MsgLeaderListFragment newInstance() {
        return new MsgLeaderListFragment();
    }


    /**
     * Both extras default to 0 when absent, so a bare launch shows the system-notice list (type
     * 0).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mid = getBaseActivity().getIntent().getIntExtra("key_id", 0);
        this.infoType = getBaseActivity().getIntent().getIntExtra("key_type", 0);

    }

    /**
     * Runs after the base teardown and hands cleanup of the fragment's requests to the appointer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, viewGroup, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // With clipToPadding off, the 12dp top gap scrolls away with the first row instead of
        // permanently clipping the content.
        mRecyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.view_margin_12dp), 0, 0);
        // Rows cannot take focus themselves, so touches reach the row click handling rather than
        // focusable children.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);
        // The refresh and load-more actions are identical: the page value supplied by
        // RefreshRecyclerView alone decides whether respListData replaces or appends.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.msg_list(infoType, mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.msg_list(infoType, mPage, mPageSize);
            }
        });
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));


    }

    /**
     * Builds the single adapter used for every message kind. Since getItemViewType always returns
     * infoType, every row in one list uses the same one of the three holder branches.
     */
    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getBaseActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = null;
                // Type 0 is the system-notice row. Items must be SystemMessageVo here, or the cast
                // in bind throws.
                if (viewType == 0) {
                    holder = new BaseViewHolder(LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_msg_list, parent, false), new BaseViewHolder.Callbacks2() {

                        @Override
                        public void bind(BaseViewHolder holder, Object item) {
                            SystemMessageVo bean = (SystemMessageVo) item;
                            // createTime is parsed with the pattern yyyy-MM-dd HH:mm:ss before
                            // DateUtil reformats it for display.
                            holder.setText(R.id.tv_time, DateUtil.getDateYear7(DateUtil.str2Date(bean.createTime, "yyyy-MM-dd HH:mm:ss")));
                            holder.setText(R.id.tv_title, bean.title);
                            holder.setText(R.id.tv_content, bean.content);
                            holder.getView(R.id.ll_see_order).setVisibility(View.GONE);
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {

                        }
                    });
                    holder.setItemChildViewClickListener(R.id.tv_title);
                } else if (viewType == 1) {
                    holder = new BaseViewHolder(LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_zan_comment_list, parent, false), new BaseViewHolder.Callbacks2() {

                        @Override
                        public void bind(BaseViewHolder holder, Object item) {
                            BusinessMessageVo bean = (BusinessMessageVo) item;
                            ImageView mCircleImage = (ImageView) holder.getView(R.id.cimg_head);
                            ImageDisplayUtil.displayAvatarFormUrl(bean.targetUserAvatar, mCircleImage);
                            holder.setText(R.id.tv_name, bean.title);
                            // An empty createTime shows "未知" instead of being parsed.
                            holder.setText(R.id.tv_date, TextUtils.isEmpty(bean.createTime) ? "未知" : DateUtil.getReleaseTime(DateUtil.StrToDate2(bean.createTime)));

                            TextView tv_zan_state = (TextView) holder.getView(R.id.tv_zan_state);
                            TextView tv_content = (TextView) holder.getView(R.id.tv_content);
                            TextView tv_pic = (TextView) holder.getView(R.id.tv_pic);
                            FrameLayout fl_pic_txt = (FrameLayout) holder.getView(R.id.fl_pic_txt);
                            ImageView img_breaf = (ImageView) holder.getView(R.id.img_breaf);
                            TextView tv_breaf = (TextView) holder.getView(R.id.tv_breaf);
                            // Every optional view is hidden first because holders are recycled.
                            // Without this reset, a row could keep the comment text or picture of
                            // an earlier item.
                            tv_content.setVisibility(View.GONE);
                            tv_pic.setVisibility(View.GONE);
                            fl_pic_txt.setVisibility(View.GONE);
                            img_breaf.setVisibility(View.GONE);
                            tv_breaf.setVisibility(View.GONE);

                            // objectId holds up to three ids joined by '-'
                            int noteId = 0;
                            int commentId = 0;
                            int toTravelAccountId = 0;
                            if (!TextUtils.isEmpty(bean.objectId)) {
                                String[] ids = bean.objectId.split("-");
                                if (ids.length >= 1) {
                                    noteId = DateUtil.isInteger(ids[0]);
                                }
                                if (ids.length >= 2) {
                                    commentId = DateUtil.isInteger(ids[1]);
                                }
                                if (ids.length >= 3) {
                                    toTravelAccountId = DateUtil.isInteger(ids[2]);
                                }
                            }

                            // A row counts as a comment only when both the comment id and the
                            // target account id are non-zero. So "12-34-56" shows "评论了你", while
                            // "12" or "12-34" shows "赞了你".
                            if (commentId == 0 || toTravelAccountId == 0) {
                                tv_zan_state.setText("赞了你");
                            } else {
                                tv_zan_state.setText("评论了你");
                                tv_pic.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(bean.content)) {
                                    tv_content.setVisibility(View.VISIBLE);
                                    tv_content.setText(bean.content);
                                }

                            }
                            // indexImage may hold several files; only the first parsed URL is
                            // shown in the preview frame.
                            if (TextUtils.isEmpty(bean.indexImage) == false) {
                                List<UploadFileVo> uploadFileVoList = UpdateFileMgr.parseUrls(bean.indexImage);
                                if (uploadFileVoList != null && uploadFileVoList.size() > 0) {
                                    fl_pic_txt.setVisibility(View.VISIBLE);
                                    img_breaf.setVisibility(View.VISIBLE);
                                    tv_breaf.setVisibility(View.GONE);
                                    holder.setNetImage(R.id.img_breaf, uploadFileVoList.get(0).url);
                                }
                            }

                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                            BusinessMessageVo bean = (BusinessMessageVo) getData(position);
                            int noteId = 0;
                            int commentId = 0;
                            int toTravelAccountId = 0;
                            if (!TextUtils.isEmpty(bean.objectId)) {
                                String[] ids = bean.objectId.split("-");
                                if (ids.length >= 1) {
                                    noteId = DateUtil.isInteger(ids[0]);
                                }
                                if (ids.length >= 2) {
                                    commentId = DateUtil.isInteger(ids[1]);
                                }
                                if (ids.length >= 3) {
                                    toTravelAccountId = DateUtil.isInteger(ids[2]);
                                }
                            }
                            AppPageDispatch.beginFriendNoteDetailActivity(getBaseActivity(), noteId);
                        }
                    });
                    // Registers these child views for click handling along with the row itself.
                    holder.setItemChildViewClickListener(R.id.cimg_head, R.id.tv_name, R.id.tv_pic, R.id.tv_zan_state, R.id.fl_pic_txt, R.id.tv_content);
                } else {
                    holder = new BaseViewHolder(LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_msg_list, parent, false), new BaseViewHolder.Callbacks2() {

                        @Override
                        public void bind(BaseViewHolder holder, Object item) {
                            BusinessMessageVo bean = (BusinessMessageVo) item;
                            holder.setText(R.id.tv_time, DateUtil.getDateYear7(DateUtil.str2Date(bean.createTime, "yyyy-MM-dd HH:mm:ss")));
                            holder.setText(R.id.tv_title, bean.title);
                            holder.setText(R.id.tv_content, bean.content);
                            holder.getView(R.id.ll_see_order).setVisibility(View.GONE);
                            ImageView imageView = (ImageView) holder.getView(R.id.rimg);
                            // The image is hidden by default for recycled holders and shown only
                            // when getSingleUrl yields a file.
                            imageView.setVisibility(View.GONE);
                            UploadFileVo  fileVo= UpdateFileMgr.getSingleUrl(bean.indexImage);
                            if(fileVo!=null)
                            {
                                imageView.setVisibility(View.VISIBLE);
                                holder.setNetImage(R.id.rimg,fileVo.url);
                            }
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {

                        }
                    });
                    holder.setItemChildViewClickListener(R.id.tv_title);
                }
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                return infoType;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Adds a 4dp gap below every row and no other offset.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.view_margin_4dp));
            }
        };

    }

    @Override
    public void loadData() {
        getBaseActivity().setToolBarTitle(getTitleName());
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public String getTitleName() {
        // Maps 0, 1 and 2 to their headings; any other infoType falls back to "消息".
        if (infoType == 0) {
            return "系统通知";
        } else if (infoType == 1) {
            return "动态";
        } else if (infoType == 2) {
            return "行程管家";
        } else {
            return "消息";
        }
    }

    /**
     * Handles one page of system notices. endPage is called first so the paging widget finishes
     * its current load even on an early return.
     */
    public void respListData(SystemMessageListVo bean) {
        mRefreshRecyclerView.endPage();
        // A missing body shows the empty view only on page 1; on later pages the items already
        // shown stay untouched.
        if (bean == null || bean.list == null) {
            if (mPage == 1) {
                visibleNoData();
            }
            return;
        }
        if (mPage == 1) {
            if (bean.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleNoData();
            }
        }
        if (mPage == 1) {
            mBaseAdapter.setData(bean.list);
        } else {
            mBaseAdapter.addItems(bean.list);
        }
        // Only an exactly full page allows another load. With mPageSize 30, a page of 30 items
        // calls showNextMore and a page of 12 calls showNoMore.
        if (bean.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    /**
     * Handles one page of business messages with the same paging rules as the system-notice
     * overload. The one difference: a non-empty first page calls inVisibleAll instead of
     * inVisibleNoData.
     */
    public void respListData(BusinessMessageListVo bean) {
        mRefreshRecyclerView.endPage();
        if (bean == null || bean.list == null) {
            if (mPage == 1) {
                visibleNoData();
            }
            return;
        }
        if (mPage == 1) {
            if (bean.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleAll();
            }
        }

        if (mPage == 1) {
            mBaseAdapter.setData(bean.list);
        } else {
            mBaseAdapter.addItems(bean.list);
        }
        if (bean.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    /**
     * Only notices with info_type 1 or 2 are reported as read; any other type is ignored.
     */
    public void clickMsg(int position, ShopNoticeListVO.ListBean bean) {
        if (bean.info_type == 1) {
            appointer.look_notice(position, bean);
        } else if (bean.info_type == 2) {
            appointer.look_notice(position, bean);
        }
    }

    public void respLookNotice(int position, ShopNoticeListVO.ListBean d, LookNoticeVO bean) {
        // Redraws just the clicked row after the read report returns.
        mBaseAdapter.notifyItemChanged(position);
    }

    public void showRedpacketDialog(int position, final ShopNoticeListVO.ListBean d) {
    }


    /**
     * Asks for login first. The popup is reused only when both the note and the target account
     * match the previous call; otherwise a new one is built so that its listener captures the new
     * ids and the reply prefix.
     */
    public void showComment(final int travelNotesId, final int toTravelAccountId, String toUserName) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(getBaseActivity());
            return;
        }
        if (editBottomPopup == null || tempToTravelAccountId != toTravelAccountId || tempTravelNotesId != travelNotesId) {
            tempToTravelAccountId = toTravelAccountId;
            tempTravelNotesId = travelNotesId;
            editBottomPopup = new CommentEditBottomPopup(getBaseActivity(), "回复: " + toUserName, new CommentEditBottomPopup.OnCommentEditListener() {
                @Override
                public void onComment(String content) {
                    appointer.user_doTravelNoteComment(travelNotesId, toTravelAccountId, content);
                }
            }, R.style.BottomSheetStyle);
        }
        editBottomPopup.show();
    }

    public void respTravelNoteComment() {
        // Reloads the list so that a newly posted comment appears.
        mRefreshRecyclerView.showSwipeRefresh();
    }

}
