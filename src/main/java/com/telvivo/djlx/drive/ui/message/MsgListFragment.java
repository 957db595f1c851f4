/*
 * Shows one category of message as a paged, pull-to-refresh list. The category number comes from
 * the host activity's intent and sets both the toolbar title and the single view type used for
 * every row. Refresh and load-more actions record the requested page in mPage and ask
 * MsgListAppointer for it. Each returned page arrives at respListData, which replaces rows on page
 * 1 and appends them otherwise. Category 1 rows are likes and comments on notes: their
 * dash-separated objectId decides both the label and where a tap goes, and a tap on a reply link
 * can open a bottom popup whose text is sent back through the appointer as a comment.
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
import com.telvivo.djlx.drive.ui.dialog.CommentEditBottomPop;
import com.telvivo.djlx.drive.ui.dialog.CommentEditBottomPopup;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.List;

/**
 * 系统通知、动态消息、行程管家、我的钱包、订单服务、活动推送
 */
public class MsgListFragment extends DriveBaseFragment {

    private int mid;
    /**
     * Category number from the intent extra key_type, 0 when absent; it picks the title, the row
     * layout and the type sent with each list request.
     */
    private int infoType;

    /**
     * Created with this fragment as its view; every list, notice and comment request goes through
     * it.
     */
    private MsgListAppointer appointer = new MsgListAppointer(this);
    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;

    /**
     * Page last requested by a refresh or load-more action; respListData reads it to choose
     * between replacing and appending rows, so it must be set before each request.
     */
    private int mPage;
    /**
     * A page that returns exactly this many rows means more may follow; any other count ends
     * paging.
     */
    private int mPageSize = 30;
    private long mTime;

    public static MsgListFragment newInstance() {
        MsgListFragment fragment = new MsgListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the extras from the hosting activity's intent, not from fragment arguments, since
        // newInstance sets none.
        mid = getBaseActivity().getIntent().getIntExtra("key_id", 0);
        infoType = getBaseActivity().getIntent().getIntExtra("key_type", 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard that the reply popup opens on its own, so it does not stay up when
        // the screen leaves the foreground.
        hideSoftKeyboard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the destroy event on to the appointer created for this fragment.
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated unattached and handed to the base class in place of the real
        // container.
        ViewGroup mainView = (ViewGroup) inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, mainView, savedInstanceState);
    }

    @Override
    protected void initView(View mainView) {

        mRefreshRecyclerView = mainView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Top padding with clipToPadding off leaves a 12dp gap above the first row while still
        // letting rows scroll through that gap.
        mRecyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.view_margin_12dp), 0, 0);
        // Keeps the rows' child views from taking focus ahead of the list itself.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);

        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Stored before the request so the response handler knows which page it is
                // filling.
                mPage = page;
                appointer.msg_list(infoType, mPage, mPageSize);
            }
        });
        // Load-more sends the same request as refresh; only the page number passed in by the
        // widget differs.
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.msg_list(infoType, mPage, mPageSize);
            }
        });

        // The adapter must exist before its item decoration is fetched on the lines below.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
    }

    private int tempToTravelAccountId;

    /**
     * Builds one adapter whose view holders depend on infoType: 0 binds SystemMessageVo rows, 1
     * binds BusinessMessageVo likes and comments, and any other value binds BusinessMessageVo rows
     * in the plain message layout.
     */
    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getBaseActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
                BaseViewHolder holder;
                if (viewType == 0) {
                    holder = new BaseViewHolder(LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_msg_list, viewGroup, false),
                            new BaseViewHolder.Callbacks2() {
                                @Override
                                public void bind(BaseViewHolder holder, Object data) {
                                    SystemMessageVo bean = (SystemMessageVo) data;
                                    // createTime is parsed with the pattern yyyy-MM-dd HH:mm:ss
                                    // before DateUtil formats it for display.
                                    holder.setText(R.id.tv_time, DateUtil.getDateYear7(DateUtil.str2Date(bean.createTime, "yyyy-MM-dd HH:mm:ss")));

                                    holder.setText(R.id.tv_title, bean.title);
                                    holder.setText(R.id.tv_content, bean.content);
                                    // System rows never show the see-order area.
                                    holder.getView(R.id.ll_see_order).setVisibility(View.GONE);
                                }

                                @Override
                                public void onItemClick(BaseViewHolder holder, View view, int position) {
                                }
                            });
                    holder.setItemChildViewClickListener(R.id.tv_title);
                } else if (viewType == 1) {
                    holder = new BaseViewHolder(LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_zan_comment_list, viewGroup, false),
                            new BaseViewHolder.Callbacks2() {
                                @Override
                                public void bind(BaseViewHolder holder, Object data) {
                                    BusinessMessageVo messageVo = (BusinessMessageVo) data;
                                    ImageDisplayUtil.displayAvatarFormUrl(messageVo.targetUserAvatar, (ImageView) holder.getView(R.id.cimg_head));
                                    holder.setText(R.id.tv_name, messageVo.title);
                                    // An empty createTime shows 未知 instead of a relative time.
                                    holder.setText(R.id.tv_date, TextUtils.isEmpty(messageVo.createTime) ? "未知" : DateUtil.getReleaseTime(DateUtil.StrToDate2(messageVo.createTime)));
                                    TextView tvZanState = (TextView) holder.getView(R.id.tv_zan_state);
                                    TextView tvContent = (TextView) holder.getView(R.id.tv_content);
                                    TextView tvPic = (TextView) holder.getView(R.id.tv_pic);

                                    FrameLayout flPicTxt = (FrameLayout) holder.getView(R.id.fl_pic_txt);
                                    ImageView imgBreaf = (ImageView) holder.getView(R.id.img_breaf);
                                    TextView tvBreaf = (TextView) holder.getView(R.id.tv_breaf);

                                    // Every optional view is hidden first because holders are
                                    // recycled; the checks below turn on only what this message
                                    // needs.
                                    tvContent.setVisibility(View.GONE);
                                    tvPic.setVisibility(View.GONE);
                                    flPicTxt.setVisibility(View.GONE);
                                    imgBreaf.setVisibility(View.GONE);
                                    tvBreaf.setVisibility(View.GONE);

                                    // objectId is split on dashes; here the second part is read as
                                    // noteId and the third as commentId, each parsed by
                                    // DateUtil.isInteger. For "12-34-56" that gives noteId 34 and
                                    // commentId 56.
                                    int noteId = 0;
                                    int commentId = 0;
                                    if (!TextUtils.isEmpty(messageVo.objectId)) {
                                        String[] splits = messageVo.objectId.split("-");
                                        if (splits.length >= 1) {
                                            int info_id = DateUtil.isInteger(splits[0]);
                                        }
                                        if (splits.length >= 2) {
                                            noteId = DateUtil.isInteger(splits[1]);
                                        }
                                        if (splits.length >= 3) {
                                            commentId = DateUtil.isInteger(splits[2]);
                                        }
                                    }
                                    // Both numbers non-zero marks a comment, which shows the reply
                                    // link and any comment text; otherwise the row reads as a
                                    // like. With objectId "12-34", commentId stays 0, so the row
                                    // says 赞了你.
                                    if (noteId != 0 && commentId != 0) {
                                        tvZanState.setText("评论了你");
                                        tvPic.setVisibility(View.VISIBLE);
                                        if (!TextUtils.isEmpty(messageVo.content)) {
                                            tvContent.setVisibility(View.VISIBLE);
                                            tvContent.setText(messageVo.content);
                                        }
                                    } else {
                                        tvZanState.setText("赞了你");
                                    }

                                    // indexImage is parsed into upload entries, and only the first
                                    // entry's url is shown as the preview.
                                    if (!TextUtils.isEmpty(messageVo.indexImage)) {
                                        List<UploadFileVo> uploadFileVos = UpdateFileMgr.parseUrls(messageVo.indexImage);
                                        if (uploadFileVos != null && uploadFileVos.size() > 0) {
                                            flPicTxt.setVisibility(View.VISIBLE);
                                            imgBreaf.setVisibility(View.VISIBLE);
                                            tvBreaf.setVisibility(View.GONE);
                                            holder.setNetImage(R.id.img_breaf, uploadFileVos.get(0).url);
                                        }
                                    }
                                }

                                @Override
                                public void onItemClick(BaseViewHolder holder, View view, int position) {
                                    // Here the same objectId is read differently: first part
                                    // noteId, second replyId, third commentId. For "12-34-56" that
                                    // is noteId 12, replyId 34 and commentId 56.
                                    BusinessMessageVo messageVo = (BusinessMessageVo) getData(position);
                                    int noteId = 0;
                                    int replyId = 0;
                                    int commentId = 0;

                                    if (!TextUtils.isEmpty(messageVo.objectId)) {
                                        String[] splits = messageVo.objectId.split("-");
                                        if (splits.length >= 1) {
                                            noteId = DateUtil.isInteger(splits[0]);
                                        }
                                        if (splits.length >= 2) {
                                            replyId = DateUtil.isInteger(splits[1]);
                                        }
                                        if (splits.length >= 3) {
                                            commentId = DateUtil.isInteger(splits[2]);
                                        }
                                    }

                                    // Head, name, label, content and preview all open the note
                                    // detail for noteId; only tv_pic can branch to the reply
                                    // popup.
                                    if (view.getId() == R.id.cimg_head || view.getId() == R.id.tv_name) {
                                        AppPageDispatch.beginFriendNoteDetailActivity(getBaseActivity(), noteId);
                                    } else if (view.getId() == R.id.tv_pic) {
                                        // 回复评论
                                        if (replyId != 0 && commentId != 0) {
                                            // Both replyId and commentId non-zero: for "12-34-56"
                                            // this opens a reply popup for note 12, with 56 passed
                                            // as toTravelAccountId and the message title as the
                                            // name shown.
                                            showComment(noteId, commentId, messageVo.title);
                                            return;
                                        }
                                        AppPageDispatch.beginFriendNoteDetailActivity(getBaseActivity(), noteId);

                                    } else if (view.getId() == R.id.tv_zan_state || view.getId() == R.id.tv_content) {
                                        AppPageDispatch.beginFriendNoteDetailActivity(getBaseActivity(), noteId);
                                    } else if (view.getId() == R.id.fl_pic_txt) {
                                        AppPageDispatch.beginFriendNoteDetailActivity(getBaseActivity(), noteId);
                                    }

                                }
                            });
                    // Registers taps on the six child views that onItemClick checks by id.
                    holder.setItemChildViewClickListener(R.id.cimg_head, R.id.tv_name, R.id.tv_pic, R.id.tv_zan_state, R.id.fl_pic_txt, R.id.tv_content);

                } else {
                    holder = new BaseViewHolder(LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_msg_list, viewGroup, false),
                            new BaseViewHolder.Callbacks2() {
                                @Override
                                public void bind(BaseViewHolder holder, Object data) {
                                    BusinessMessageVo bean = (BusinessMessageVo) data;
                                    holder.setText(R.id.tv_time, DateUtil.getDateYear7(DateUtil.str2Date(bean.createTime, "yyyy-MM-dd HH:mm:ss")));

                                    holder.setText(R.id.tv_title, bean.title);
                                    holder.setText(R.id.tv_content, bean.content);
                                    holder.getView(R.id.ll_see_order).setVisibility(View.GONE);

                                    ImageView imgHead = (ImageView) holder.getView(R.id.rimg);
                                    // Hidden by default and shown only when getSingleUrl returns
                                    // an entry for indexImage.
                                    imgHead.setVisibility(View.GONE);
                                    UploadFileVo fileVo = UpdateFileMgr.getSingleUrl(bean.indexImage);
                                    if (fileVo != null) {
                                        imgHead.setVisibility(View.VISIBLE);
                                        holder.setNetImage(R.id.rimg, fileVo.url);
                                    }
                                    // Only the 活动推送 category (infoType 5) shows the see-order
                                    // area; it is reset to hidden above for recycled holders.
                                    if (infoType == 5) {
                                        holder.getView(R.id.ll_see_order).setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onItemClick(BaseViewHolder holder, View view, int position) {
                                    BusinessMessageVo bean = (BusinessMessageVo) getData(position);
                                    // Taps on ll_msg route by the message's own type: 5 opens
                                    // travel detail and 4 opens order goods detail, each with
                                    // objectId parsed as one integer; 3 opens rebate detail, and
                                    // other types do nothing.
                                    int type = bean.type;
                                    if (view.getId() == R.id.ll_msg) {
                                        if (type == 5) {
                                            AppPageDispatch.beginTravelDetailActivity(getBaseActivity(), DateUtil.isInteger(bean.objectId));
                                        } else if (type == 4) {
                                            AppPageDispatch.beginOrderGoodDetailActivity(getBaseActivity(), DateUtil.isInteger(bean.objectId));
                                        } else if (type == 3) {
                                            AppPageDispatch.beginRebateDetailActivity(getBaseActivity());
                                        }
                                    }
                                }
                            });
                    holder.setItemChildViewClickListener(R.id.ll_msg);
                }
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Every row gets the same view type, so the whole list uses the one layout chosen
                // for this category.
                return infoType;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);

                // Leaves a 4dp gap below each row.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.view_margin_4dp));

            }
        };
    }

    @Override
    public void loadData() {
        // The title is set here, once infoType is known from onCreate.
        getBaseActivity().setToolBarTitle(getTitleName());
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * Maps categories 0 to 5 to the titles listed in the class comment; any other value falls back
     * to 消息.
     */
    public String getTitleName() {
        if (infoType == 0) {
            return "系统通知";
        } else if (infoType == 1) {
            return "动态消息";
        } else if (infoType == 2) {
            return "行程管家";
        } else if (infoType == 3) {
            return "我的钱包";
        } else if (infoType == 4) {
            return "订单服务";
        } else if (infoType == 5) {
            return "活动推送";
        } else {
            return "消息";
        }
    }

    /**
     * Ends the current page load, then on page 1 shows or hides the empty view and replaces the
     * rows, while later pages append. A missing result shows the empty view only on page 1 and
     * leaves existing rows alone on later pages. With mPageSize 30, page 2 returning 30 rows calls
     * showNextMore(2); returning 12 rows shows no more.
     */
    public void respListData(SystemMessageListVo result) {
        mRefreshRecyclerView.endPage();
        if (result == null || result.list == null) {
            if (mPage == 1) {
                visibleNoData();
            }
            return;
        }
        if (mPage == 1) {
            if (result.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleNoData();
            }
        }

        if (mPage == 1) {
            mBaseAdapter.setData(result.list);
        } else {
            mBaseAdapter.addItems(result.list);
        }
        if (result.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    /**
     * Same paging rules as the SystemMessageListVo overload, applied to BusinessMessageListVo
     * pages.
     */
    public void respListData(BusinessMessageListVo result) {
        mRefreshRecyclerView.endPage();
        if (result == null || result.list == null) {
            if (mPage == 1) {
                visibleNoData();
            }
            return;
        }
        if (mPage == 1) {
            if (result.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleNoData();
            }
        }

        if (mPage == 1) {
            mBaseAdapter.setData(result.list);
        } else {
            mBaseAdapter.addItems(result.list);
        }
        if (result.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    public void showRedpacketDialog(int position, ShopNoticeListVO.ListBean listBean) {
    }

    /**
     * Only info_type 1 and 2 send a look_notice request; other types do nothing.
     */
    public void clickMsg(int position, ShopNoticeListVO.ListBean bean) {
        if (bean.info_type == 1) {
            appointer.look_notice(position, bean);
        } else if (bean.info_type == 2) {
            appointer.look_notice(position, bean);
        }
    }

    public void respLookNotice(int position, ShopNoticeListVO.ListBean bean, LookNoticeVO listBean) {
        // Redraws only the row at position, so it is bound again from its data.
        mBaseAdapter.notifyItemChanged(position);
    }

    private CommentEditBottomPopup editBottomPopup;
    private CommentEditBottomPop editBottomPop;

    /**
     * Requires login: without it the login page opens and no popup appears. The second argument is
     * sent as toTravelAccountId with the comment.
     */
    public void showComment(int travelNotesId, int toTravelAccountId, String name) {

        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(getBaseActivity());
            return;
        }

        String title = "回复: " + name;
        editBottomPop = new CommentEditBottomPop(getBaseActivity(), title, new CommentEditBottomPop.OnCommentEditListener() {
            @Override
            public void onComment(String content) {
                // Submitted text goes straight to the appointer, together with the note and
                // account ids captured when the popup was built.
                appointer.user_doTravelNoteComment(travelNotesId, toTravelAccountId, content);
            }
        });

        // The popup opens the soft keyboard at once, which onPause later hides.
        new XPopup.Builder(getBaseActivity())
                .autoOpenSoftInput(true)
                .setPopupCallback(new SimpleCallback() {
                })
                .asCustom(editBottomPop).show();
    }

    /**
     * Called after a comment is accepted; clears the stored popup field and account id.
     */
    public void respTravelNoteComment() {
        editBottomPopup = null;
        tempToTravelAccountId = 0;
    }
}
