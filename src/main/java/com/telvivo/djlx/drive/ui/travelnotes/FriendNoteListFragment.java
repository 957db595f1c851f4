/*
 * Shows a paged list of travel notes with a two-tab type switch, lets the user like a note or open
 * its detail page, and opens a comment popup. FriendNoteListAppointer makes the requests and calls
 * back into respListData, respAddUserLike and respTravelNoteComment. The refresh and load-more
 * actions store the page in mPage before each request, and respListData reads it to replace or
 * append rows. Likes made here are collected in mUserLikeListBean and handed to sendMsgChange when
 * the fragment is destroyed, while like changes arriving over EventBus are written into the loaded
 * rows.
 */
package com.telvivo.djlx.drive.ui.travelnotes;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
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
import com.luck.picture.lib.tools.DateUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendNoteListFragment extends DriveBaseFragment {
    private FriendNoteListAppointer appointer = new FriendNoteListAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private RecycleScrollDistance mRecycleScrollDistance;
    private LinearLayoutManager linearLayoutManager;
    private RadioGroup mGroup;
    private RadioButton rb_one, rb_two;
    private BaseAdapter mBaseAdapter;
    private String mSearch;
    /**
     * Number of notes requested per page; respListData compares each page's note count against it
     * to decide whether more pages exist.
     */
    private int mPageSize = 30;
    /**
     * Tab selector sent as the list request's type: 1 for rb_one and 2 for rb_two, set in the
     * radio listener.
     */
    private int mType = 1;
    private int mPage;
    private int mOffTop = 300;

    /**
     * Records each successful like change by travel note, so that onDestroy can pass them on
     * through sendMsgChange.
     */
    private UserLikeListBean mUserLikeListBean = new UserLikeListBean(1);
    private CommentEditBottomPopup editBottomPopup;
    /**
     * These start at -1 and are replaced only by showComment, just before the popup appears.
     */
    private int tempToTravelAccountId = -1;
    private int tempTravelNotesId = -1;

    /**
     * The info string travels in the arguments bundle under "key_info", which onCreate reads back
     * into mSearch.
     */
    public static FriendNoteListFragment newInstance(String info) {
        FriendNoteListFragment fragment = new FriendNoteListFragment();
        Bundle args = new Bundle();
        args.putString("key_info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mSearch = bundle.getString("key_info");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The appointer is told of the destruction after the base fragment, and then the collected
        // like changes are handed to sendMsgChange.
        appointer.onDestroy();
        mUserLikeListBean.sendMsgChange();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_friend_note_list, container, false);
        // The inflated root is handed to the base class's onCreateView as its container, and
        // whatever view that returns becomes the fragment's view.
        return super.onCreateView(inflater, (ViewGroup) root, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        Views.find(view, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });

        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // With clipping off, the side and top padding of spacing_normal leaves a margin that rows
        // scroll through instead of being cut at. The bottom gets no padding because each row
        // already adds spacing below itself in getItemOffsets.
        mRecyclerView.setClipToPadding(false);
        int dp14 = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(dp14, dp14, dp14, 0);
        mRecyclerView.setBackgroundResource(R.color.white);
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int refreshPage) {
                // mPage is set before the request because respListData reads it when the answer
                // arrives: page 1 replaces the list, and any other page appends to it.
                mPage = refreshPage;
                appointer.user_getTravelNotesList(mType, mPage, mPageSize);
            }
        });

        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int loadMorePage) {
                mPage = loadMorePage;
                appointer.user_getTravelNotesList(mType, mPage, mPageSize);
            }
        });
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(linearLayoutManager = new LinearLayoutManager(getActivity()));

        mRecycleScrollDistance = new RecycleScrollDistance(linearLayoutManager);

        rb_one = (RadioButton) Views.find(view, R.id.rb_one);
        rb_two = (RadioButton) Views.find(view, R.id.rb_two);
        mGroup = (RadioGroup) Views.find(view, R.id.group);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int index = radioGroup.indexOfChild(radioGroup.findViewById(i));
                switch (i) {
                    case R.id.rb_one: {
                        mType = 1;
                        rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                        rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    }
                    break;

                    case R.id.rb_two: {
                        mType = 2;
                        rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    }
                    break;
                }
                // mType is updated before showSwipeRefresh so that any list request that follows
                // uses the newly chosen tab. The selected tab is drawn at 18dp and the other at
                // 16dp.
                mRefreshRecyclerView.showSwipeRefresh();
            }
        });
        // This runs after the listener is attached, so the initial selection goes through the
        // listener and sets type 1 and the font sizes.
        mGroup.check(R.id.rb_one);
    }

    // 初始化 mBaseAdapter
    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = null;
                // getItemViewType returns the position, so only position 0 gets the header layout.
                // This matches the blank TravelNoteVo that respListData puts at index 0 of page 1,
                // and every other position gets the note row.
                if (viewType == 0) {
                    baseViewHolder = new BaseViewHolder(LayoutInflater.from(FriendNoteListFragment.this.getContext()).inflate(R.layout.item_travel_note_head_list, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder mHolder, Object item) {
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                        }
                    });
                    baseViewHolder.setItemChildViewClickListener(R.id.tv_title);
                } else {
                    baseViewHolder = new BaseViewHolder(LayoutInflater.from(FriendNoteListFragment.this.getContext()).inflate(R.layout.item_travel_note_list, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder mHolder, Object data) {
                            TravelNoteVo o = (TravelNoteVo) data;
                            ImageDisplayUtil.displayAvatarFormUrl(o.avatar, (ImageView) mHolder.getView(R.id.cimg_head));
                            mHolder.setText(R.id.tv_name, o.nickname);
                            mHolder.setText(R.id.tv_time, F.getDateTime(o.createTime));
                            mHolder.setText(R.id.tv_title, o.content);
                            mHolder.getView(R.id.tv_flag).setVisibility(o.publisherType == 2 ? View.VISIBLE : View.GONE);
                            mHolder.setText(R.id.tv_col_zan, o.likeCnt + "");
                            mHolder.getView(R.id.tv_col_zan).setSelected(o.isLike == 1);
                            mHolder.setText(R.id.tv_pinlun, o.commentCnt + "");

                            // indexImage is preferred, and the images field is used when it is
                            // null or empty. If getSingleUrl finds no file, the image is set to an
                            // empty URL and the media frame is hidden.
                            String url = TextUtils.isEmpty(o.indexImage) ? o.images : o.indexImage;
                            UploadFileVo fileVo = UpdateFileMgr.getSingleUrl(url);
                            mHolder.setNetImage(R.id.img, fileVo == null ? "" : fileVo.url);
                            mHolder.getView(R.id.fl_media).setVisibility(fileVo == null ? View.GONE : View.VISIBLE);

                            View img_play = mHolder.getView(R.id.img_play);
                            View tv_duration = mHolder.getView(R.id.tv_duration);
                            View tv_live = mHolder.getView(R.id.tv_live);
                            // All overlays are reset to GONE first because RecyclerView reuses
                            // holders; otherwise a row would keep the play, duration or live
                            // marker of an earlier note. mediaType 1 shows none, while mediaType 2
                            // shows play and duration for type 1 or the live tag for type 2.
                            img_play.setVisibility(View.GONE);
                            tv_duration.setVisibility(View.GONE);
                            tv_live.setVisibility(View.GONE);
                            if (o.mediaType == 1) {

                            } else if (o.mediaType == 2) {
                                if (o.type == 1) {
                                    img_play.setVisibility(View.VISIBLE);
                                    tv_duration.setVisibility(View.VISIBLE);
                                    // The duration value is multiplied by 1000L before formatting,
                                    // so 75 is passed on as 75000.
                                    mHolder.setText(R.id.tv_duration, DateUtils.formatDurationTime(1000L * DateUtil.isLong(o.duration)));
                                } else if (o.type == 2) {
                                    tv_live.setVisibility(View.VISIBLE);
                                }
                            }

                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                            TravelNoteVo bean = (TravelNoteVo) getData(position);
                            // Only the like button toggles the like. Any other click reported
                            // here, such as on tv_title or tv_comment, opens the detail page for
                            // bean.travelId.
                            if (view.getId() == R.id.tv_col_zan) {
                                appointer.user_addUserLike(position, bean);
                            } else {
                                AppPageDispatch.beginFriendNoteDetailActivity(FriendNoteListFragment.this.getContext(),bean.travelId);
                            }

                        }
                    });
                    baseViewHolder.setItemChildViewClickListener(R.id.tv_title, R.id.tv_col_zan, R.id.tv_comment);// 设置Item的Id级监听
                }

                return baseViewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int size = getData().size();

                int dp14 = FriendNoteListFragment.this.getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                // Every row, header included, gets spacing_normal below it and no other offset.
                outRect.set(0, 0, 0, dp14);
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
        // mOffTop starts at 300 and is recomputed here as 320dp converted to pixels for this
        // screen's density.
        mOffTop = PxUtil.dip2px(getBaseActivity(), 320);
    }

    // 获取游记列表
    public void respListData(TravelNotesListVo vo) {
        // endPage runs before the null check, so a failed request with vo null still closes the
        // refresh or load-more state.
        mRefreshRecyclerView.endPage();
        if (vo == null || vo.list == null) return;
        int size = vo.list.size();

        // Page 1 replaces every row, so 30 notes become 31 rows with the header, and later pages
        // are appended with no header. With mPageSize 30, a page of 30 notes calls
        // showNextMore(mPage) and a page of 12 calls showNoMore.
        if (mPage == 1) {
            // 第一页前插入一个空项作为列表头
            vo.list.add(0, new TravelNoteVo());
            mBaseAdapter.setData(vo.list);
        } else mBaseAdapter.addItems(vo.list);
        // The count is taken before the header is inserted, so it covers notes only.
        if (size < mPageSize) mRefreshRecyclerView.showNoMore();
        else mRefreshRecyclerView.showNextMore(mPage);
    }

    //评论
    public void showComment(int travelNotesId, int toTravelAccountId,String hint_message) {
        // Without a login, the user is sent to the login page and no popup opens, so the stored
        // targets stay unchanged.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(getBaseActivity());
            return;
        }
        // The popup and its listener are built only once. Each comment goes to the
        // travelNotesId and toTravelAccountId of the latest call.
        tempTravelNotesId = travelNotesId;
        tempToTravelAccountId = toTravelAccountId;
        if (editBottomPopup == null) {
            editBottomPopup = new CommentEditBottomPopup(getBaseActivity(), null, new CommentEditBottomPopup.OnCommentEditListener() {
                @Override
                public void onComment(String content) {
                    appointer.user_doTravelNoteComment(tempTravelNotesId, tempToTravelAccountId, content);
                }
            },R.style.BottomSheetStyle);
        }
        editBottomPopup.show();
    }

    // 评论成功
    public void respTravelNoteComment() {
        showToast("评价成功");
    }

    public void respAddUserLike(int position, int isLike,TravelNoteVo bean) {
        // This runs only after the server accepted the change. isLike is the value that was sent,
        // so likeCnt moves by one in its direction: 5 becomes 6 with isLike 1 and 4 with isLike 0.
        bean.isLike = isLike; //状态改变
        bean.likeCnt = (isLike == 1 ? bean.likeCnt + 1 : bean.likeCnt-1);// 计数改变
        // Only the tapped row is redrawn, using the position passed through the like request.
        mBaseAdapter.notifyItemChanged(position);
        UserLikeBean userLikeBean = new UserLikeBean(bean.travelId,isLike,bean.likeCnt);
        // 通知改变
        mUserLikeListBean.addChange(userLikeBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUserLikeMsg msgBean) {
        // Only messages of type "1" are handled. The object is cast to UserLikeListBean, and the
        // method returns early if it, the adapter or the adapter's data is null.
        if(msgBean.getType().equals("1")){
            UserLikeListBean userLikeListBean = (UserLikeListBean) msgBean.getObject();
            if (userLikeListBean == null) return;
            if(mBaseAdapter == null) return;
            List<TravelNoteVo> list = mBaseAdapter.getData();
            if (list == null) return;
            // Each loaded row is looked up by travelId. Rows with a recorded change take its like
            // state and count, the others stay as they are, and the whole list is then redrawn.
            for (TravelNoteVo item : list) {
                UserLikeBean userLikeBean = userLikeListBean.getData(item.travelId);
                if(userLikeBean != null){
                    item.isLike = userLikeBean.isLike;
                    item.likeCnt = userLikeBean.likeCnt;
                }
            }
            mBaseAdapter.notifyDataSetChanged();
        }
    }


}
