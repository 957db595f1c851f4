/*
 * Shows a list of topics the user can select, and returns the chosen ones to the calling activity.
 * onCreate seeds the set of selected ids from a TopicsParam passed in the intent, and each row
 * binds its selected state from that set. Tapping a title toggles its id in the set, and tapping
 * the usage line opens that topic's page. Refresh and load-more both store the page number and ask
 * the appointer for the list, and respListData shows a received list. The complete menu action
 * keeps the loaded topics whose ids are selected, sets them as the activity result and finishes.
 */
package com.telvivo.djlx.drive.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.TopicVo;
import com.telvivo.djlx.drive.model.bean.TopicsParam;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TopicListFragment extends DriveBaseFragment {
    /**
     * Built with this fragment as its owner; onDestroy passes the fragment's destruction on to it.
     */
    private TopicListAppointer appointer = new TopicListAppointer(this);
    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * Set only when the launching intent carries a bean; otherwise it stays null and no topic
     * starts selected.
     */
    private TopicsParam mTopicsParam;
    private List<TopicVo> mTopicListAll;
    /**
     * Holds the page number from the last refresh or load-more action, stored before getTopicList
     * is called.
     */
    private int mPage;
    private int mPageSize = 10;
    private long mTime;
    /**
     * Ids of the selected topics. Because it is a set, adding an id twice is harmless. Rows read
     * their state from here on every bind, so the selection survives recycling and rebinding.
     */
    private HashSet<Integer> mTopicIds = new HashSet<>();

    public static TopicListFragment newInstance() {
        return new TopicListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The extra must be a TopicsParam with a non-null topicList; otherwise the cast or the
        // loop throws.
        Serializable bean = getBaseActivity().getIntent().getSerializableExtra("KEY_BEAN");
        if (bean != null) {
            mTopicsParam = (TopicsParam) bean;
            for (TopicVo vo : mTopicsParam.topicList) {
                mTopicIds.add(vo.topicId);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_recycle_list, container, false);
        // The inflated layout is handed to the base class as its container argument, in place of
        // the fragment's real parent.
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View contentView) {
        mRefreshRecyclerView = contentView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();

        int margin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        // Horizontal padding with clipToPadding turned off lets rows scroll through the padded
        // edges instead of being cut off at them.
        mRecyclerView.setPadding(margin,0,margin,0);
        mRecyclerView.setBackgroundResource(R.color.white);
        // Stops child views inside rows from taking focus ahead of the list.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);
        // Refresh and load-more share one handler: both record the page that RefreshRecyclerView
        // supplies, then request the list again.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getTopicList();
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getTopicList();
            }
        });
        initAdapter();
        // initAdapter must run first, because mBaseAdapter is null until it does and both the
        // adapter and its decoration are read here.
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter(getBaseActivity()) {
            @Override
            public int getItemViewType(int position) {
                // Every position gets its own view type, so holders are never reused across
                // positions, even though every type inflates the same layout.
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Even and odd positions both get zero offsets, so this decoration adds no
                // spacing.
                int index = parent.getChildAdapterPosition(view);
                int itemMargin = getResources().getDimensionPixelSize(R.dimen.view_margin_10dp);
                if (index % 2 == 0) { // left
                    outRect.set(0, 0, 0, 0);
                } else { // right
                    outRect.set(0, 0, 0, 0);
                }
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getBaseActivity()).inflate(R.layout
                        .item_topic_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        final TopicVo vo = (TopicVo) item;
                        int pos = holder.getAdapterPosition();


                        TextView title = holder.getView(R.id.tv_title);
                        title.setText(vo.name);
                        // The selected state comes from mTopicIds rather than the recycled view,
                        // so a rebound row shows the current selection.
                        title.setSelected(isTopic(vo.topicId));

                        TextView breaf = holder.getView(R.id.tv_breaf);
                        String breafStr = getTopicBreaf(vo.useCnt);
                        breaf.setText(breafStr);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int pos) {
                        // A title tap flips both the view and the id set together. A tap on the
                        // usage line opens the topic's expanded page.
                        final TopicVo vo = (TopicVo) getData(pos);
                        if(view.getId() == R.id.tv_title) {
                            TextView title = holder.getView(R.id.tv_title);
                            if(title.isSelected()) {
                                title.setSelected(false);
                                removeTopicId(vo.topicId);
                            }else{
                                title.setSelected(true);
                                addTopicId(vo.topicId);
                            }
                        }else if(view.getId() == R.id.tv_breaf) {
                            AppPageDispatch.beginTopicExpandActivity(TopicListFragment.this.getContext(),vo.topicId);
                        }
                    }

                });
                // Only these two child views deliver clicks to onItemClick.
                viewHolder.setItemChildViewClickListener(R.id.tv_breaf, R.id.tv_title);
                return viewHolder;
            }

        };
    }


    /**
     * Counts of 10000 or more are shown in units of ten thousand (万), truncated by integer
     * division. For example, 25600 gives "2万次选择", while 9999 gives "9999次选择".
     */
    public String getTopicBreaf(int useCnt) {
        if (useCnt >= 10000) {
            int wan = useCnt / 10000;
            return wan + "万次选择";
        } else {
            return useCnt + "次选择";
        }
    }

    @Override
    public void loadData() {
        // Loading goes through the refresh widget's indicator rather than calling the appointer
        // directly.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * The full list is kept for getTopicsSelect. endPage runs before the null check, so paging
     * finishes even when no list arrives; a null list keeps the rows shown and the kept list.
     */
    public void respListData(List<TopicVo> topicListAll) {
        mRefreshRecyclerView.endPage();
        if (topicListAll == null) {
            return;
        }
        mTopicListAll = topicListAll;
        // Each non-null response replaces all rows and marks the list as having no more pages, so
        // a single response is expected to hold the whole list.
        mBaseAdapter.setData(topicListAll);
        mRefreshRecyclerView.showNoMore();
    }

    public boolean isTopic(int topicId) {
        return mTopicIds.contains(topicId);
    }

    public void addTopicId(int topicId) {
        mTopicIds.add(topicId);
    }

    public void removeTopicId(int topicId) {
        mTopicIds.remove(topicId);
    }

    /**
     * Returns null both before any list has loaded and when no loaded topic is selected. Selected
     * ids missing from the loaded list are dropped, and the order follows the loaded list. For
     * example, loaded ids [3, 5, 8] with selected {5, 9} give [5].
     */
    public TopicsParam getTopicsSelect() {
        if(mTopicListAll == null) {
            return null;
        }
        List<TopicVo> topicVos = new ArrayList();
        for(TopicVo topicVo : mTopicListAll){
            if(mTopicIds.contains(topicVo.topicId)){
                topicVos.add(topicVo);
            }
        }

        if(topicVos.size() == 0) {
            return null;
        }
        TopicsParam topicsParam = new TopicsParam();
        topicsParam.topicList = topicVos;

        return topicsParam;
    }

    public void respResultOk() {
        TopicsParam topicsParam = getTopicsSelect();
        Intent intent = new Intent();
        // When nothing is selected, the extra is null but the result is still RESULT_OK.
        intent.putExtra("TopicsParam", topicsParam);
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_complete, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The complete action finishes the activity, yet the item still goes to the superclass,
        // and its return value is used.
        if (item.getItemId() == R.id.action_complete) {
           respResultOk();
        }
        return super.onOptionsItemSelected(item);
    }

}
