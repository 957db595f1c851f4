/*
 * Shows a paged list of partner travel notes under two tabs and lets the user like a note, open it
 * or comment on it. A tab change sets mType and shows the swipe refresh; the refresh and load-more
 * actions store the page in mPage and ask NaviTabTwo2Appointer for that page, whose reply comes
 * back through respListData to replace or extend the adapter's data. Confirmed likes are applied
 * to the bean in place and collected in mUserLikeListBean, which is sent on when the fragment is
 * destroyed, while incoming EventUserLikeMsg events update matching notes from such collections.
 * loadData also fetches the user centre, which can enable the live publishing option.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.model.UserTypeListBean;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RecycleScrollDistance;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.bean.TravelNotesListVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.bean.UserLikeBean;
import com.telvivo.djlx.drive.model.bean.UserLikeListBean;
import com.telvivo.djlx.drive.model.event.EventUserLikeMsg;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.CommentEditBottomPopup;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.telvivo.djlx.drive.widget.ItemPublishView;
import com.luck.picture.lib.tools.DateUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NaviTabTwo2Fragment extends DriveBaseFragment {
    /**
     * Created with this fragment as its view at construction time, so requests can be made as soon
     * as initView wires the callbacks.
     */
    private NaviTabTwo2Appointer appointer = new NaviTabTwo2Appointer(this);
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private RadioButton rb_one, rb_two;
    private RadioGroup mGroup;
    private ItemPublishView item_publish;
    private LinearLayoutManager linearLayoutManager;
    private RecycleScrollDistance mRecycleScrollDistance;

    private RefreshRecyclerView mRefreshRecyclerView;
    /**
     * Page number of the latest request, set by the refresh and load-more actions; respListData
     * treats 1 as replace and anything else as append.
     */
    private int mPage;
    /**
     * Requested page size and also the test for more data: a reply shorter than 30 items ends
     * paging.
     */
    private int mPageSize = 30;
    private String mSearch;
    private LinearLayout ll_all;
    private int mStatusbarHeight;
    private int mOffTop = 300;
    private CommentEditBottomPopup editBottomPopup;
    /**
     * Collects like changes made on this screen; its contents are sent on in onDestroy.
     */
    private UserLikeListBean mUserLikeListBean = new UserLikeListBean(1);
    /**
     * Target of the comment being written; both fields are set by showComment just before the
     * popup opens.
     */
    private int tempToTravelAccountId = -1;
    private int tempTravelNoteId = -1;

    public static NaviTabTwo2Fragment newInstance() {
        NaviTabTwo2Fragment fragment = new NaviTabTwo2Fragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
        // Sends the like changes gathered by respAddUserLike during this fragment's life as it
        // goes away.
        mUserLikeListBean.sendMsgChange();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_navi_tab_two2, container, false);
        return super.onCreateView(inflater, contentView, savedInstanceState);
    }

    @Override
    protected void initView(View fragmentRootView) {
        rb_one = Views.find(fragmentRootView, R.id.rb_one);
        rb_two = Views.find(fragmentRootView, R.id.rb_two);
        mGroup = Views.find(fragmentRootView, R.id.group);
        // The listener is attached here but first runs from the check at the end of initView,
        // after mRefreshRecyclerView has been assigned, which it needs.
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int index = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
                if (checkedId == R.id.rb_one) {
                    // mType is sent with every list request, 1 for the first tab and 2 for the
                    // second; the selected tab's label is enlarged to 18dp against 16dp for the
                    // other.
                    mType = 1;
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else if (checkedId == R.id.rb_two) {
                    mType = 2;
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                }
                // Switching tabs shows the swipe refresh; list requests read mType when they are
                // made, so later requests use the new tab.
                mRefreshRecyclerView.showSwipeRefresh();
            }
        });
        ll_all = Views.find(fragmentRootView, R.id.ll_all);
        mStatusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity());
        // Top padding equal to the status bar height keeps the content below the status bar.
        ll_all.setPadding(0, mStatusbarHeight, 0, 0);

        item_publish = Views.find(fragmentRootView, R.id.item_publish);
        mRefreshRecyclerView = fragmentRootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView(); //拿到RecyclerView对象
        // With clipping to padding off, items scroll through the side padding instead of being cut
        // off at it.
        mRecyclerView.setClipToPadding(false);
        int spacing = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(spacing, 0, spacing, 0);
        // Refresh and load-more run the same request; only the page handed in differs, and it is
        // stored first so respListData can tell them apart.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getTravelNotesList(mType, mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getTravelNotesList(mType, mPage, mPageSize);
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        //设置RecyclerView 布局
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mRecycleScrollDistance = new RecycleScrollDistance(linearLayoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll, in either direction, hides the publish item's type choice.
                if (item_publish != null) item_publish.showPublshType(false);
            }
        });
        // Checking the first tab last runs the listener once the list is set up, setting mType to
        // 1 and showing the refresh; if rb_one is already checked, the listener does not fire.
        mGroup.check(R.id.rb_one);
    }


    /**
     * Defaults to the first tab's type, so a request before any tab change sends 1.
     */
    private int mType = 1;

    @Override
    public void loadData() {
        // Shows the list refresh and fetches the user centre; the latter returns without a request
        // when no one is logged in.
        mRefreshRecyclerView.showSwipeRefresh();
        appointer.user_getPartnerUserCentre();
    }

    public void initAdapter() {
        // Every item is treated as a TravelNoteVo: bind and onItemClick cast without checking, so
        // only TravelNoteVo objects may be put into this adapter.
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(
                        R.layout.item_travel_note_list, parent, false), new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder holder, Object object) {
                        TravelNoteVo travelNoteVo = (TravelNoteVo) object;
                        ImageDisplayUtil.displayAvatarFormUrl(travelNoteVo.avatar, (ImageView) holder.getView(R.id.cimg_head));
                        holder.setText(R.id.tv_name, travelNoteVo.nickname);
                        holder.setText(R.id.tv_time, F.getDateTime(travelNoteVo.createTime));
                        holder.setText(R.id.tv_title, travelNoteVo.content);

                        // tv_flag is shown only for notes whose publisherType is 2.
                        holder.getView(R.id.tv_flag).setVisibility(travelNoteVo.publisherType == 2 ? View.VISIBLE : View.GONE);

                        holder.setText(R.id.tv_col_zan, "" + travelNoteVo.likeCnt);
                        // The like label's selected state follows isLike, so respAddUserLike's
                        // in-place change appears after notifyItemChanged.
                        holder.getView(R.id.tv_col_zan).setSelected(travelNoteVo.isLike == 1);
                        holder.setText(R.id.tv_pinlun, "" + travelNoteVo.commentCnt);

                        // Uses indexImage when it is non-empty and images otherwise; a null result
                        // from getSingleUrl loads an empty URL and hides the whole media area.
                        UploadFileVo imgUrl = UpdateFileMgr.getSingleUrl(TextUtils.isEmpty(travelNoteVo.indexImage) ? travelNoteVo.images : travelNoteVo.indexImage);
                        holder.setNetImage(R.id.img, imgUrl != null ? imgUrl.url : "");
                        holder.getView(R.id.fl_media).setVisibility(imgUrl == null ? View.GONE : View.VISIBLE);

                        View img_play = holder.getView(R.id.img_play);
                        View tv_duration = holder.getView(R.id.tv_duration);
                        View tv_live = holder.getView(R.id.tv_live);

                        // All three overlays are hidden first, so rebinding a holder does not keep
                        // overlays shown for an earlier note.
                        img_play.setVisibility(View.GONE);
                        tv_duration.setVisibility(View.GONE);
                        tv_live.setVisibility(View.GONE);
                        // Overlays appear only for mediaType 2: type 1 gets the play icon and
                        // duration, type 2 the live label; mediaType 1 and any other value show
                        // none.
                        switch (travelNoteVo.mediaType) {
                            case 2:
                                if (travelNoteVo.type == 1) {
                                    img_play.setVisibility(View.VISIBLE);
                                    tv_duration.setVisibility(View.VISIBLE);
                                    // duration goes through DateUtil.isLong and is multiplied by
                                    // 1000L to get milliseconds, e.g. 90 becomes 90000 before
                                    // formatting; the long literal keeps the product in long
                                    // arithmetic.
                                    holder.setText(R.id.tv_duration, DateUtils.formatDurationTime(DateUtil.isLong(travelNoteVo.duration) * 1000L));
                                } else if (travelNoteVo.type == 2) {
                                    tv_live.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 1:
                            default:
                                break;
                        }

                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, final int position) {
                        // The note is looked up by the clicked position in the adapter's current
                        // data.
                        final TravelNoteVo travelNoteVo = (TravelNoteVo) mBaseAdapter.getData(position);
                        // Only the like label sends a like; the other registered view, the title,
                        // opens the note's detail page by travelId.
                        if (v.getId() == R.id.tv_col_zan) {
                            appointer.user_addUserLike(position, travelNoteVo);
                        } else {
                            AppPageDispatch.beginFriendNoteDetailActivity(getContext(), travelNoteVo.travelId);
                        }
                    }
                });
                // Only these two child views get click handling through onItemClick.
                holder.setItemChildViewClickListener(R.id.tv_title, R.id.tv_col_zan);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(itemView);
                final int size = mBaseAdapter.getData().size();
                final int index = position;
                int bottomSpacing = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                // Every item, including the last, gets the same bottom gap of spacing_normal and
                // no other offsets.
                outRect.set(0, 0, 0, bottomSpacing);
            }

            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so holders are created per position and are
                // not shared between positions.
                return position;
            }
        };
    }

    /*********************************************************************************************************************************************
     *************** view *******************
     **********************************************************************************************************************************************/
    public void respListData(TravelNotesListVo travelNotesListVo) {
        // endPage runs first, so every reply, including the null sent after a failed request, ends
        // the list's loading state.
        mRefreshRecyclerView.endPage();
        if (travelNotesListVo == null || travelNotesListVo.list == null) return;

        if (mPage == 1) {
            int size = travelNotesListVo.list.size();
        }
        // Page 1 replaces the data; later pages are appended.
        if (mPage == 1) {
            mBaseAdapter.setData(travelNotesListVo.list);
        } else {
            mBaseAdapter.addItems(travelNotesListVo.list);
        }
        // A full page means more may follow: with mPageSize 30, a reply of 30 items keeps
        // load-more on for the next page, while 12 or 0 items shows no more.
        if (travelNotesListVo.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    /**
     * Keeps the comment target in fields rather than inside the popup's listener, because the
     * popup is created only once and must use the latest call's values when the user submits.
     * Logged-out users are sent to the login page instead.
     */
    public void showComment(int travelNoteId, int toTravelAccountId, String content) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(getBaseActivity());
            return;
        }
        tempTravelNoteId = travelNoteId;
        tempToTravelAccountId = toTravelAccountId;
        if (editBottomPopup == null) {
            editBottomPopup = new CommentEditBottomPopup(getBaseActivity(), null, new CommentEditBottomPopup.OnCommentEditListener() {
                @Override
                public void onComment(String content) {
                    // Reads the fields at submit time, so the target is the one set by the most
                    // recent showComment.
                    appointer.user_doTravelNoteComment(tempTravelNoteId, tempToTravelAccountId, content);
                }
            }, R.style.BottomSheetStyle);
        }
        editBottomPopup.show();
    }


    public void respTravelNoteComment() {
        showToast("评价成功");
    }

    /**
     * Runs after the server accepted the like: e.g. likeCnt 5 with isLike now 1 becomes 6, and
     * with isLike now 0 becomes 4. The change is also recorded by travelId in mUserLikeListBean
     * for onDestroy.
     */
    public void respAddUserLike(int position, int isLike, TravelNoteVo bean) {
        bean.isLike = isLike;
        bean.likeCnt = isLike == 1 ? bean.likeCnt + 1 : bean.likeCnt - 1;
        mBaseAdapter.notifyItemChanged(position);

        UserLikeBean likeBean = new UserLikeBean(bean.travelId, isLike, bean.likeCnt);
        mUserLikeListBean.addChange(likeBean);
    }

    public void respUserCentre(PartnerUserCentreVo vo) {
        // A null result, a null type list or a list without userType 2 leaves the live option
        // unchanged; the first match enables it and ends the loop.
        if (vo == null) return;
        final List<UserTypeListBean> userTypeList = vo.userTypeList;
        if (userTypeList == null) return;
        for (UserTypeListBean userTypeListBean : userTypeList) {
            if (userTypeListBean.userType == 2) {//是否成为直播
                if (item_publish != null) item_publish.setShowLive(true);
                break;
            }
        }
    }

    /**
     * 刷新局部数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUserLikeMsg msg) {
        // Only type "1" messages are handled; their object is read as a UserLikeListBean, each
        // loaded note whose travelId it contains takes its isLike and likeCnt, and notes it lacks
        // are left as they are.
        if (msg.getType().equals("1")) {
            UserLikeListBean listBean = (UserLikeListBean) msg.getObject();
            // Returns without effect when the message carries no list or the adapter or its data
            // is not ready.
            if (listBean == null) return;
            if (mBaseAdapter == null) return;
            final List<TravelNoteVo> data = mBaseAdapter.getData();
            if (data == null) return;
            for (TravelNoteVo vo : data) {
                final UserLikeBean userLikeBean = listBean.getData(vo.travelId);
                if (userLikeBean != null) {
                    vo.isLike = userLikeBean.isLike;
                    vo.likeCnt = userLikeBean.likeCnt;
                }
            }
            // The whole list is redrawn, since any number of rows may have changed.
            mBaseAdapter.notifyDataSetChanged();
        }
    }
}
