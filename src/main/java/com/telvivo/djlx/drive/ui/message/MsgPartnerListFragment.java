/*
 * Shows a paged list of messages for one category, read as infoType from the host activity's
 * intent, and handles the clicks, comment replies and notice views on it. The
 * RefreshRecyclerView's refresh and load-more actions store the page they are given and ask the
 * appointer for that page. The appointer answers through the respListData overloads. These replace
 * the rows on page 1, append them on later pages, and use the page size to decide whether more
 * pages remain. Every row uses infoType as its view type, so the whole list has one layout: system
 * message, like/comment or business message.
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

public class MsgPartnerListFragment extends DriveBaseFragment {
    /**
     * Built with this fragment as its view, so responses call back into the resp* methods below;
     * it is torn down in onDestroy.
     */
    private MsgPartnerListAppointer appointer = new MsgPartnerListAppointer(this);
    private BaseAdapter mBaseAdapter;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;

    /**
     * Page last requested by the refresh widget; the response handlers treat 1 as a first load
     * that replaces rows and may show the empty view.
     */
    private int mPage;
    /**
     * A response whose list size is not exactly 30 ends paging; a full 30 means another page may
     * follow.
     */
    private int mPageSize = 30;

    private int mid;

    public static MsgPartnerListFragment newInstance() {
        return new MsgPartnerListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from the host activity's intent rather than fragment arguments; a
        // missing extra yields 0, which makes infoType pick the system notice row and title.
        mid = getBaseActivity().getIntent().getIntExtra("key_id", 0);
        infoType = getBaseActivity().getIntent().getIntExtra("key_type", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared refresh-list layout is inflated here and handed to the base class as its
        // container, so the base view wraps this layout.
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, contentView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Top padding with clipToPadding off gives a 12dp gap above the first row that scrolls
        // away with the content instead of clipping it.
        mRecyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.view_margin_12dp), 0, 0);
        // Keeps row children from taking focus ahead of the list itself.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);

        // Refresh and load-more run the same request; only the page number the widget passes in
        // differs, and it is stored so respListData knows whether to replace or append.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int mPage) {
                MsgPartnerListFragment.this.mPage = mPage;
                appointer.msg_list(infoType, MsgPartnerListFragment.this.mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int mPage) {
                MsgPartnerListFragment.this.mPage = mPage;
                appointer.msg_list(infoType, MsgPartnerListFragment.this.mPage, mPageSize);
            }
        });

        // Must run before setAdapter and getItemDecoration, since mBaseAdapter is null until
        // initAdapter assigns it.
        initAdapter();

        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
    }

    /**
     * Message category fixed in onCreate; it selects the request category, the toolbar title and
     * the row layout for every item.
     */
    private int infoType;

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getBaseActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = null;
                // Type 0 rows bind SystemMessageVo, so for this type the adapter data must hold
                // that class or the cast fails.
                if (viewType == 0) {
                    holder = new BaseViewHolder(LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_msg_list, parent, false), new BaseViewHolder.Callbacks2() {

                        @Override
                        public void bind(BaseViewHolder holder, Object data) {
                            SystemMessageVo bean = (SystemMessageVo) data;
                            // createTime must match "yyyy-MM-dd HH:mm:ss" to be parsed before
                            // getDateYear7 formats it.
                            holder.setText(R.id.tv_time, DateUtil.getDateYear7(DateUtil.str2Date(bean.createTime, "yyyy-MM-dd HH:mm:ss")));
                            holder.setText(R.id.tv_title, bean.title);
                            holder.setText(R.id.tv_content, bean.content);
                            holder.getView(R.id.ll_see_order).setVisibility(View.GONE);
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View v, int position) {
                        }
                    });
                    // Only the title is registered for child clicks, and the click callback is
                    // empty, so these rows do nothing on tap.
                    holder.setItemChildViewClickListener(R.id.tv_title);
                } else if (viewType == 4) {
                    holder = new BaseViewHolder(LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_zan_comment_list, parent, false), new BaseViewHolder.Callbacks2() {

                        @Override
                        public void bind(BaseViewHolder holder, Object data) {
                            BusinessMessageVo bean = (BusinessMessageVo) data;
                            ImageView cimgHead = holder.getView(R.id.cimg_head);
                            ImageDisplayUtil.displayAvatarFormUrl(bean.targetUserAvatar,cimgHead);
                            holder.setText(R.id.tv_name, bean.title);

                            // An empty createTime shows a fixed placeholder instead of being
                            // parsed; otherwise StrToDate2 parses it and getReleaseTime formats
                            // it.
                            holder.setText(R.id.tv_date, TextUtils.isEmpty(bean.createTime) ? "未知" : DateUtil.getReleaseTime(DateUtil.StrToDate2(bean.createTime)));
                            TextView tvZanState = holder.getView(R.id.tv_zan_state);
                            TextView tvContent = holder.getView(R.id.tv_content);
                            TextView tvPic = holder.getView(R.id.tv_pic);
                            FrameLayout flPic = holder.getView(R.id.fl_pic_txt);
                            ImageView imgBreaf = holder.getView(R.id.img_breaf);
                            TextView breafTxt = holder.getView(R.id.tv_breaf);
                            // Rows are recycled, so every optional view is hidden first and
                            // re-shown only when this item needs it; otherwise a previous item's
                            // text or picture could leak through.
                            tvContent.setVisibility(View.GONE);
                            tvPic.setVisibility(View.GONE);
                            flPic.setVisibility(View.GONE);
                            imgBreaf.setVisibility(View.GONE);
                            breafTxt.setVisibility(View.GONE);
                            //objectId 格式: 游记id-评论目的用户id-评论id
                            int userTargetId = 0;//评论目的用户
                            int noteId = 0;// 属于游记id
                            int commentId = 0;//评论id
                            // objectId is split on "-" and each part read with DateUtil.isInteger,
                            // leaving missing parts at 0; for example "12-34-56" gives note 12,
                            // target user 34, comment 56, while "12" gives note 12 only.
                            if(!TextUtils.isEmpty(bean.objectId)) {
                                String[] datas = bean.objectId.split("-");
                                if (datas.length >= 1)
                                    noteId = DateUtil.isInteger(datas[0]);
                                if (datas.length >= 2)
                                    userTargetId = DateUtil.isInteger(datas[1]);
                                if (datas.length >= 3)
                                    commentId = DateUtil.isInteger(datas[2]);
                            }

                            // An item counts as a comment only when both the target user and the
                            // comment id are non-zero; with "12-34-56" the comment label, the
                            // picture text and any non-empty content show, while "12" falls to the
                            // like label.
                            if (userTargetId != 0 && commentId != 0) {
                                tvZanState.setText("评论了你");
                                tvPic.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(bean.content)){
                                    tvContent.setVisibility(View.VISIBLE);
                                    tvContent.setText(bean.content);
                                }
                            } else {
                                tvZanState.setText("赞了你");
                            }
                            if (!TextUtils.isEmpty(bean.indexImage)) {
                                // Only the first parsed image is shown as the thumbnail; an empty
                                // or null result leaves the picture frame hidden.
                                List<UploadFileVo> imgs = UpdateFileMgr.parseUrls(bean.indexImage);
                                if (imgs != null && imgs.size() > 0) {
                                    flPic.setVisibility(View.VISIBLE);
                                    imgBreaf.setVisibility(View.VISIBLE);
                                    breafTxt.setVisibility(View.GONE);
                                    holder.setNetImage(R.id.img_breaf, imgs.get(0).url);
                                }
                            }
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View v, int position) {
                            // Click handling re-parses objectId from the item at the clicked
                            // position, because bind keeps none of the parsed ids.
                            BusinessMessageVo bean = (BusinessMessageVo) getData(position);
                            int userTargetId = 0;//评论目的用户
                            int noteId = 0;// 属于游记id
                            int commentId = 0;//评论id
                            if(!TextUtils.isEmpty(bean.objectId)) {
                                String[] datas = bean.objectId.split("-");
                                if (datas.length >= 1)
                                    noteId = DateUtil.isInteger(datas[0]);
                                if (datas.length >= 2)
                                    userTargetId = DateUtil.isInteger(datas[1]);
                                if (datas.length >= 3)
                                    commentId = DateUtil.isInteger(datas[2]);
                            }

                            // Every registered child, and any other view id, opens the note detail
                            // page for noteId.
                            switch (v.getId()) {
                                case R.id.cimg_head://头像
                                case R.id.tv_name:
                                    AppPageDispatch.beginFriendNoteDetailActivity(getBaseActivity(), noteId);
                                    break;
                                case R.id.tv_pic:
                                case R.id.tv_zan_state:
                                case R.id.fl_pic_txt:
                                case R.id.tv_content:
                                default:
                                    AppPageDispatch.beginFriendNoteDetailActivity(getBaseActivity(), noteId);
                                    break;
                            }

                        }
                    });
                    // These ids are the children whose taps reach onItemClick above.
                    holder.setItemChildViewClickListener(R.id.cimg_head, R.id.tv_name, R.id.tv_pic, R.id.tv_zan_state, R.id.fl_pic_txt, R.id.tv_content);
                } else {
                    // Any infoType other than 0 and 4, including 1 to 3, uses this business
                    // message row with an optional picture.
                    holder = new BaseViewHolder(LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_msg_list, parent, false), new BaseViewHolder.Callbacks2() {

                        @Override
                        public void bind(BaseViewHolder holder, Object data) {
                            BusinessMessageVo bean = (BusinessMessageVo) data;
                            holder.setText(R.id.tv_time, DateUtil.getDateYear7(DateUtil.str2Date(bean.createTime, "yyyy-MM-dd HH:mm:ss")));
                            holder.setText(R.id.tv_title, bean.title);
                            holder.setText(R.id.tv_content, bean.content);
                            holder.getView(R.id.ll_see_order).setVisibility(View.GONE);
                            ImageView imageView = holder.getView(R.id.rimg);
                            // The image is hidden before binding and shown only when getSingleUrl
                            // returns a file, so recycled rows never keep an old picture.
                            imageView.setVisibility(View.GONE);
                            UploadFileVo uploadFileVo = UpdateFileMgr.getSingleUrl(bean.indexImage);
                            if(uploadFileVo != null) {
                                imageView.setVisibility(View.VISIBLE);
                                holder.setNetImage(R.id.rimg, uploadFileVo.url);
                            }
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View v, int position) {
                        }
                    });
                    holder.setItemChildViewClickListener(R.id.tv_title);
                }


                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // The type ignores position, so all rows in this list share the single layout that
                // infoType selects.
                return infoType;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // Each row gets a 4dp bottom gap and no other offset.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.view_margin_4dp));
            }
        };
    }

    @Override
    public void loadData() {
        // The title depends on infoType, so it is set here after onCreate has read it; the list
        // then starts through the widget's swipe-refresh.
        getBaseActivity().setToolBarTitle(getTitleName());
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * Categories 0 to 4 have fixed titles, and any other value falls back to the generic message
     * title.
     */
    public String getTitleName() {
        if (infoType == 0) {
            return "系统通知";
        } else if (infoType == 1) {
            return "销售";
        } else if (infoType == 2) {
            return "会员";
        } else if (infoType == 3) {
            return "账户";
        } else if (infoType == 4) {
            return "动态";
        }
        return "消息";

    }

    /**
     * endPage runs first so the widget leaves its loading state whatever the outcome; a null body
     * or list shows the empty view only on page 1, and later pages keep the rows already loaded.
     */
    public void respListData(SystemMessageListVo data) {
        mRefreshRecyclerView.endPage();
        if (data == null || data.list == null) {
            if (mPage == 1) {
                visibleNoData();
            }
            return;
        }
        if (mPage == 1) {
            if (data.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleNoData();
            }
        }
        if (mPage == 1) {
            mBaseAdapter.setData(data.list);
        } else {
            mBaseAdapter.addItems(data.list);
        }
        // For example, 30 items on page 2 calls showNextMore(2), while 12 items calls showNoMore.
        if (data.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    /**
     * Same flow as the SystemMessageListVo overload, except that a non-empty first page calls
     * inVisibleAll instead of inVisibleNoData.
     */
    public void respListData(BusinessMessageListVo data) {
        mRefreshRecyclerView.endPage();
        if (data == null || data.list == null) {
            if (mPage == 1) {
                visibleNoData();
            }
            return;
        }
        if (mPage == 1) {
            if (data.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleAll();
            }
        }
        if (mPage == 1) {
            mBaseAdapter.setData(data.list);
        } else {
            mBaseAdapter.addItems(data.list);
        }
        if (data.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    public void showRedpacketDialog(int position, ShopNoticeListVO.ListBean bean) {
    }





    /**
     * Notices of info_type 1 or 2 are sent to look_notice; any other type is ignored.
     */
    public void clickMsg(int position, ShopNoticeListVO.ListBean bean) {
        if(bean.info_type == 1){
            appointer.look_notice(position, bean);
        }else if(bean.info_type == 2){
            appointer.look_notice(position, bean);
        }
    }

    /**
     * Cached reply popup, reused while the target note and account stay the same.
     */
    private CommentEditBottomPopup editBottomPopup;

    public void showComment(int travelNotesId,int toTravelAccountId,String toName){
        // Users who are not logged in are sent to login and no popup is built.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(getBaseActivity());
            return;
        }

        // 回复对象变化时重新创建弹窗
        if (editBottomPopup == null || tempToTravelAccountId != toTravelAccountId || tempTravelNotesId != travelNotesId) {
            // The listener captures the note and account ids, so a popup reused for another target
            // would post to the old one; that is why a change recreates it. A new toName with the
            // same ids keeps the old title.
            tempToTravelAccountId = toTravelAccountId;
            tempTravelNotesId = travelNotesId;
            editBottomPopup = new CommentEditBottomPopup(getBaseActivity(), "回复: " + toName, new CommentEditBottomPopup.OnCommentEditListener() {
                @Override
                public void onComment(String edit) {
                    appointer.user_doTravelNoteComment(travelNotesId, toTravelAccountId, edit);
                }
            }, R.style.BottomSheetStyle);
        }
        editBottomPopup.show();
    }

    /**
     * Ids the cached popup was built for; both start at 0.
     */
    private int tempToTravelAccountId;

    private int tempTravelNotesId;

    public void respLookNotice(int position, ShopNoticeListVO.ListBean bean, LookNoticeVO jsonObject) {
        // Only redraws the row at position; the notice and response are not read here.
        mBaseAdapter.notifyItemChanged(position);
    }

    public void respTravelNoteComment() {
        // After a reply is posted the list goes back into swipe-refresh so it can show the new
        // comment.
        mRefreshRecyclerView.showSwipeRefresh();
    }
}
