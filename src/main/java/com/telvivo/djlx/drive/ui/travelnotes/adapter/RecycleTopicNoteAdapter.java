/*
 * Shows topics as "#name" chips laid out by a FlowLayoutManager, each with its delete icon hidden.
 * Tapping a chip opens the topic expand page for that topic's topicId. The BaseAdapter is created
 * once in the constructor. The first setData call attaches it, with its decoration and layout
 * manager, to the given RecyclerView, and later calls only swap the data.
 */
package com.telvivo.djlx.drive.ui.travelnotes.adapter;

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

import java.util.List;

public class RecycleTopicNoteAdapter {

    private BaseAdapter mBaseAdapter;
    /**
     * Holds the RecyclerView from the first setData call and is never reset.
     */
    private RecyclerView  mRecyclerView;

    public RecycleTopicNoteAdapter(final Context context) {
        mBaseAdapter = new BaseAdapter<Object>(context) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_topic_flow_list, parent, false);
                BaseViewHolder viewHolder = new BaseViewHolder(view, new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object itemData) {
                        TopicVo data = (TopicVo) itemData;
                        // Prefixes the topic name with a hash sign, so "Beach" displays as
                        // "#Beach".
                        holder.setText(R.id.tv_title,"#"+data.name);
                        // The same layout has a delete icon, which is hidden in this read-only
                        // list.
                        holder.getView(R.id.iv_del).setVisibility(View.GONE);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder vh, View view, int position) {
                        // position is the clicked row's adapter position, used as the data index.
                        TopicVo data = (TopicVo) getData(position);
                        // Reads the tapped topic by position and passes its topicId to the expand
                        // page.
                        AppPageDispatch.beginTopicExpandActivity(context,data.topicId);
                    }
                });
                viewHolder.setItemChildViewClickListener(R.id.img_view);
                return viewHolder;
            }

            // Gives one view type per position.
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int intervalWidth = context.getResources().getDimensionPixelSize(R.dimen.height_5dp);
                int intervalHeight = context.getResources().getDimensionPixelSize(R.dimen.height_15dp);
                // Every chip gets height_5dp of space on its right and bottom, and none on its
                // left or top.
                outRect.set(0,0,intervalWidth,intervalWidth);
            }
        };
    }



    public void setData(RecyclerView  recyclerView, List<TopicVo> topicVos){
        if (mBaseAdapter==null){
            return;
        }

        // The decoration and layout manager are added only on the first call, so repeated calls
        // never stack decorations.
        if (this.mRecyclerView ==null){
            this.mRecyclerView =recyclerView;
            this.mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
            this.mRecyclerView.setLayoutManager(new FlowLayoutManager());
            this.mRecyclerView.setHasFixedSize(true);//设置固定大小
            this.mRecyclerView.setAdapter(mBaseAdapter);
        }

        // Replaces the whole topic list each time setData is called.
        mBaseAdapter.setData(topicVos);
    }

    
}
