/*
 * Shows topics as chips in a flow layout, together with an add tile. An item's view type is its
 * topicId, and a topicId of 0 is drawn as the add tile. Clicks on that tile's image go to the
 * listener passed in. Every other topic shows its name and a delete icon: tapping the icon removes
 * the chip, and tapping the name opens the topic's page. The constructor seeds the list with one
 * new TopicVo, and getSelectTopics returns the items with nonzero ids, or null if there are none.
 */
package com.telvivo.djlx.drive.ui.publish.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.widget.FlowLayoutManager;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.TopicVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecycleTopicAddAdapter {
    private BaseAdapter mBaseAdapter;
    private RecyclerView mRecyclerView;

    /**
     * The listener may be null, in which case taps on the add tile do nothing.
     */
    public RecycleTopicAddAdapter(Context context, RecyclerView recyclerView,View.OnClickListener listener) {
        mRecyclerView = recyclerView;
        mBaseAdapter = new BaseAdapter(context) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder;
                // viewType is the item's topicId, so 0 selects the add tile. Every nonzero id gets
                // its own type but the same chip layout.
                if(viewType == 0 ) {
                   viewHolder = new BaseViewHolder(LayoutInflater.from(context).inflate(R
                            .layout.item_topic_flow_add, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder holder, Object item) {
                            // The add tile shows nothing from its item, so binding reads no
                            // fields.
                            final TopicVo topicVo = (TopicVo) item;
                        }
                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int pos) {
                            if(listener != null){
                                listener.onClick(view);
                            }
                        }
                    });
                    // Only the tile's image forwards clicks, which then go on to the listener.
                    viewHolder.setItemChildViewClickListener(R.id.img_view);
                }else{
                    viewHolder = new BaseViewHolder(LayoutInflater.from(context).inflate(R
                            .layout.item_topic_flow_list, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder holder, Object item) {
                            final TopicVo topicVo = (TopicVo) item;
                            holder.setText(R.id.tv_title,topicVo.name);
                            // The delete icon is forced visible on every chip, whatever the
                            // layout's default.
                            holder.getView(R.id.iv_del).setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int pos) {
                            TopicVo topicVo = (TopicVo) getData(pos);
                            if(view.getId() == R.id.iv_del) {
                                // Removal is by the clicked position and touches only this
                                // adapter's list. There is no callback to the owner.
                                removeData(pos);
                            }else{
                                AppPageDispatch.beginTopicExpandActivity(context,topicVo.topicId);
                            }
                        }
                    });
                    // Both the name and the delete icon forward clicks; onItemClick tells them
                    // apart by view id.
                    viewHolder.setItemChildViewClickListener(R.id.tv_title ,R.id.iv_del);
                }
                return viewHolder;
            }

            @Override
            public int getItemViewType(int position) {
                // Uses topicId as the view type, so rows with equal ids share a type and holders
                // are reused between them.
                TopicVo topicVo = (TopicVo) getData(position);
                return topicVo.topicId;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int index = parent.getChildAdapterPosition(view);
                int hm = context.getResources().getDimensionPixelSize(R.dimen.height_5dp);
                int vm = context.getResources().getDimensionPixelSize(R.dimen.height_15dp);
                // Each chip gets a right gap of height_5dp and a bottom gap of height_15dp, which
                // spaces the chips in the flow.
                outRect.set(0,0,hm,vm);
            }
        };

        recyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        recyclerView.setLayoutManager(new FlowLayoutManager());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mBaseAdapter);

        // One new TopicVo is the starting item. It shows as the add tile when its topicId is 0.
        mBaseAdapter.setData(Collections.singletonList(new TopicVo()));
    }

    /**
     * Replaces every item, so the add tile remains only if the list passed in holds an item with
     * topicId 0.
     */
    public void setData(List<TopicVo> topicVos ) {
        if(mBaseAdapter == null) {
            return;
        }
        mBaseAdapter.setData(topicVos);
    }

    /**
     * Items with topicId 0, such as the add tile, are skipped. For example, ids [0, 7, 12] give
     * [7, 12], and [0] alone gives null.
     */
    public List<TopicVo> getSelectTopics(){
        List<TopicVo> vos = mBaseAdapter.getData();
        List<TopicVo> list = new ArrayList();
        for(TopicVo topicVo : vos) {
            if(topicVo.topicId != 0) {
                list.add(topicVo);
            }
        }

        return list.size() == 0 ? null : list;
    }
}
