/*
 * Shows a paged list of travel notes for one user and lets the user like a note or open it. The
 * pull-to-refresh and load-more actions store the requested page and call loadActionList, which
 * asks DynamicSubListAppointer for either the user's own notes or the leader notes, depending on
 * type. Results return through respListData, which replaces or extends the adapter's data and sets
 * the footer state; like toggles return through respAddUserLike. Like changes are gathered in
 * mUserLikeListBean, sent on destroy, and applied here when an EventUserLikeMsg of type "1"
 * arrives.
 */
package com.telvivo.djlx.drive.ui.copartner;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.LoadRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.CommentVo;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.bean.UserLikeBean;
import com.telvivo.djlx.drive.model.bean.UserLikeListBean;
import com.telvivo.djlx.drive.model.event.EventUserLikeMsg;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.luck.picture.lib.tools.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Des : 自驾团  好友游记
 */

public class DynamicSubListFragment extends DriveBaseFragment {
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private int mId;//userId
    private int authorId;//游记作者id
    private int mineUserID;//当前用户ID
    private DynamicSubListFragment mDreamDetailFragment;
    private LinearLayoutManager linearLayoutManager;
    private LoadRecyclerView mRefreshRecyclerView;
    /**
     * Used both as the request size and, in respListData, as the test for whether another page may
     * exist.
     */
    private int mPageSize = 30;
    /**
     * The page last asked for by the LoadRecyclerView actions; respListData treats 1 as the first
     * page.
     */
    private int mPage;
    private int type=1;//1=我的游记，2=游记记录
    private int sortField=1;//排序字段：1=创建时间，2=点赞数量，3=评论数量
    private int sortType=2;//排序方式：1=升序，2=降序
    private DynamicSubListAppointer appointer = new DynamicSubListAppointer(this);
    /**
     * Gathers every like toggle made on this screen, keyed by travel note, until onDestroy sends
     * them.
     */
    private UserLikeListBean mUserLikeListBean = new UserLikeListBean(1);

    public DynamicSubListFragment() {
    }

    /**
     * The short form leaves authorId, sortField and sortType unset, so onCreate falls back to 0, 1
     * and 2.
     */
    public static DynamicSubListFragment newInstance(int id,int type) {
        DynamicSubListFragment detail = new DynamicSubListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("type", type);
        detail.setArguments(bundle);
        return detail;
    }

    public static DynamicSubListFragment newInstance(int id, int authorId, int type,int sortField, int sortType) {
        DynamicSubListFragment detail = new DynamicSubListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("authorId", authorId);
        bundle.putInt("type", type);
        bundle.putInt("sortField", sortField);
        bundle.putInt("sortType", sortType);
        detail.setArguments(bundle);
        return detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; with the bare constructor there are
        // no arguments to read.
        Bundle bundle = getArguments();
        mId = bundle.getInt("id", 0);
        authorId = bundle.getInt("authorId", 0);
        type = bundle.getInt("type", 1);
        sortField = bundle.getInt("sortField", 1);
        sortType = bundle.getInt("sortType", 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The appointer is torn down first, then the like changes collected by respAddUserLike are
        // handed to sendMsgChange.
        appointer.onDestroy();
        mUserLikeListBean.sendMsgChange();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_base_list_with_empty, container, false);
        // The inflated list layout is passed to the base class as the container for its own view.
        return super.onCreateView(inflater, (ViewGroup) contentView, savedInstanceState);
    }

    private LinearLayout ll_empty;

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (LoadRecyclerView) view.findViewById(R.id.rrv_load_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(true);
        int spacingDefault = getResources().getDimensionPixelSize(R.dimen.width_1dp);
        mRecyclerView.setBackgroundResource(R.color.white);
        // Refresh and load-more share one path: each stores the page it is given, and the
        // appointer's reply later reads it in respListData.
        mRefreshRecyclerView.setRefreshAction(new LoadRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                loadActionList();
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new LoadRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                loadActionList();
            }
        });
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(linearLayoutManager = new LinearLayoutManager(getActivity()));
        ll_empty = (LinearLayout) Views.find(view, R.id.ll_empty);
    }

    /**
     * Any type other than 1 or 2 sends no request, so the list stays as it is.
     */
    public void loadActionList() {
        if (type == 1) {//我的游记
            appointer.user_getTravelNotesList(mId, mPage, mPageSize);
        } else if (type == 2) {//游记记录
            appointer.user_getLeaderNotes(mId, mPage, mPageSize);

        }
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(DynamicSubListFragment.this.getContext()).inflate(R.layout.item_dynamic_list, parent, false);
                BaseViewHolder baseViewHolder = new BaseViewHolder(view, new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder baseViewHolder, Object o) {
                        TravelNoteVo commoditySupplierVo = (TravelNoteVo) o;
                        int position = baseViewHolder.getAdapterPosition();

                        TextView tv_year = (TextView) baseViewHolder.getView(R.id.tv_year);
                        // Hidden first so that a recycled holder that showed a year header does
                        // not keep it.
                        tv_year.setVisibility(View.GONE);
                        String createTime = commoditySupplierVo.createTime;
                        Date date = DateUtil.str2Date(createTime, "yyyy-MM-dd HH:mm:ss");
                        String year = DateUtil.DateToStr(date, "yyyy");
                        String month_day = DateUtil.DateToStr(date, "MM-dd");
                        String time = DateUtil.DateToStr(date, "HH:mm");
                        // 仅在列表首项或年份变化时显示年份
                        if (position == 0) {
                            tv_year.setText(year);
                            tv_year.setVisibility(View.VISIBLE);
                        } else {
                            // The previous note's year is parsed again from its createTime, so
                            // each header depends on the adapter order of the loaded data.
                            TravelNoteVo lastNote = (TravelNoteVo) getData(position - 1);
                            String lastCreateTime = lastNote.createTime;
                            String lastYear = DateUtil.DateToStr(DateUtil.str2Date(lastCreateTime, "yyyy-MM-dd HH:mm:ss"), "yyyy");
                            if (!year.equalsIgnoreCase(lastYear)) {
                                tv_year.setText(year);
                                tv_year.setVisibility(View.VISIBLE);
                            }
                        }
                        baseViewHolder.setText(R.id.tv_date, month_day);
                        baseViewHolder.setText(R.id.tv_time, time);
                        baseViewHolder.setText(R.id.tv_title, commoditySupplierVo.content);

                        // likeCnt is turned into a string so it is shown as text rather than read
                        // as a resource id.
                        baseViewHolder.setText(R.id.tv_col_zan, "" + commoditySupplierVo.likeCnt);
                        baseViewHolder.getView(R.id.tv_col_zan).setSelected((commoditySupplierVo.isLike) == 1 ? true : false);
                        baseViewHolder.setText(R.id.tv_pinlun, "" + commoditySupplierVo.commentCnt);

                        String img;
                        // The index image is preferred, and the images field is used only when it
                        // is empty; when getSingleUrl returns null, the image frame is hidden and
                        // an empty URL is set.
                        if (TextUtils.isEmpty(commoditySupplierVo.indexImage)) {
                            img = commoditySupplierVo.images;
                        } else {
                            img = commoditySupplierVo.indexImage;
                        }
                        UploadFileVo image = UpdateFileMgr.getSingleUrl(img);
                        baseViewHolder.setNetImage(R.id.img, image == null ? "" : image.url);
                        baseViewHolder.getView(R.id.fl_img).setVisibility(image == null ? View.GONE : View.VISIBLE);
                        // The play icon and duration show only for mediaType 2.
                        baseViewHolder.getView(R.id.img_play).setVisibility(commoditySupplierVo.mediaType == 2 ? View.VISIBLE : View.GONE);
                        baseViewHolder.getView(R.id.tv_duration).setVisibility(commoditySupplierVo.mediaType == 2 ? View.VISIBLE : View.GONE);
                        // When type is 2 the duration view shows the live label; otherwise
                        // duration is read as seconds and multiplied by 1000L into milliseconds,
                        // so 90 becomes 90000 before formatting.
                        baseViewHolder.setText(R.id.tv_duration, commoditySupplierVo.type == 2 ? "直播" : DateUtils.formatDurationTime(DateUtil.isLong(commoditySupplierVo.duration) * 1000L));
                    }

                    @Override
                    public void onItemClick(BaseViewHolder baseViewHolder, View v, int index) {
                        TravelNoteVo item = (TravelNoteVo) getData(index);
                        // A click on the like count only sends the like request and keeps the list
                        // index, so respAddUserLike can refresh that row.
                        if (v.getId() == R.id.tv_col_zan) {
                            appointer.user_addUserLike(index, item);
                            return;
                        }

                        // Only a note that is both mediaType 2 and type 2 opens its videos URL in
                        // a web page; every other note opens the detail screen by travelId.
                        if (item.mediaType == 2 && item.type == 2) {
                            String liveUrl = item.videos;
                            AppPageDispatch.beginWebviewActivity(getBaseActivity(), "游记直播", liveUrl);
                            return;
                        }

                        // 进入游记详情界面
                        AppPageDispatch.beginFriendNoteDetailActivity(DynamicSubListFragment.this.getContext(), item.travelId);
                    }
                });
                // Registers tv_title and tv_col_zan as the child views that report clicks to
                // onItemClick.
                baseViewHolder.setItemChildViewClickListener(R.id.tv_title, R.id.tv_col_zan);
                return baseViewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                getData().size();
                int spacingDefault = DynamicSubListFragment.this.getResources().getDimensionPixelSize(R.dimen.height_1dp);
                // Every item gets a padding_16dp bottom gap and no other offset.
                int bottomSpacing = DynamicSubListFragment.this.getResources().getDimensionPixelSize(R.dimen.padding_16dp);

                if (position == 0) {
                    outRect.set(0, 0, 0, bottomSpacing);
                } else {
                    outRect.set(0, 0, 0, bottomSpacing);
                }
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
    }

    public void beginVideo(CommentVo commentVo) {
    }

    @Override
    public void visibleNoData() {
        ll_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void inVisibleNoData() {
        super.inVisibleNoData();
        ll_empty.setVisibility(View.GONE);
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showRefresh();
    }

    public void scrollToTop() {
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * The LoadRecyclerView's page state is closed before the result is applied.
     */
    public void respListData(List<TravelNoteVo> data) {
        mRefreshRecyclerView.endPage();

        // An empty list takes the place of a null list, so on the first page the empty view shows
        // and the adapter is cleared.
        if (null == data) {
            data = new ArrayList<>();
        }
        if (mPage == 1) {
            if (data.size() == 0) {
                visibleNoData();
            } else {
                inVisibleNoData();
            }
        }

        // Page 1 replaces the adapter's data, and later pages are appended.
        if (mPage == 1) {
            mBaseAdapter.setData(data);
        } else {
            mBaseAdapter.addItems(data);
        }

        // A page shorter or longer than mPageSize ends paging: with 30 items the footer offers
        // page mPage again as the next step, while with 12 it shows that there is no more.
        if (data.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    /**
     * Applies the server's like state to the note in place: with likeCnt 5, isLike 1 gives 6, and
     * any other isLike gives 4.
     */
    public void respAddUserLike(int index, int isLike, TravelNoteVo item) {
        item.isLike=isLike;
        int newLikeCnt = item.likeCnt;
        newLikeCnt = isLike == 1 ? newLikeCnt+1 : newLikeCnt-1;
        item.likeCnt=newLikeCnt;
        mBaseAdapter.notifyItemChanged(index);


        UserLikeBean userLikeBean = new UserLikeBean(item.travelId,isLike,item.likeCnt);
        // The change is also recorded so it can be sent when this fragment is destroyed.
        mUserLikeListBean.addChange(userLikeBean);

    }

    /**
     * Runs on the main thread because it changes adapter items and refreshes the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUserLikeMsg event) {
        if (event.getType().equals("1")) {
            UserLikeListBean newUserLikeListBean = (UserLikeListBean) event.getObject();
            if (null == newUserLikeListBean) {
                return;
            }
            if (null == mBaseAdapter) {
                return;
            }
            List<TravelNoteVo> data = (List<TravelNoteVo>) mBaseAdapter.getData();
            if (null == data) {
                return;
            }
            // Only notes whose travelId has an entry in the received list are changed; then the
            // whole list is redrawn once.
            for (TravelNoteVo note : data) {
                UserLikeBean userLikeBean = newUserLikeListBean.getData(note.travelId);
                if (null == userLikeBean) {
                    continue;
                }
                note.isLike = userLikeBean.isLike;
                note.likeCnt = userLikeBean.likeCnt;
            }
            mBaseAdapter.notifyDataSetChanged();
        }
    }
}
