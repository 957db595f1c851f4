/*
 * Lists linked travel activities by name in a vertical RecyclerView. The constructor attaches the
 * adapter, a spacing decoration and a linear layout manager to the given view. Tapping a title
 * opens that activity's detail page. setData replaces the rows, and getSelectTravels returns the
 * rows with a nonzero activityId, or null if none have one.
 */
package com.telvivo.djlx.drive.ui.publish.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.TravelVo;

import java.util.ArrayList;
import java.util.List;

public class RecycleActLinkedAdapter {
    private BaseAdapter mBaseAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Wires everything into the passed RecyclerView at once, replacing any adapter or layout
     * manager it already had.
     */
    public RecycleActLinkedAdapter(Context context, RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mBaseAdapter= new BaseAdapter(context) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(context).inflate(R
                        .layout.item_textview_activity_linked_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        TravelVo travelVo = (TravelVo) item;
                        holder.setText(R.id.tv_title,travelVo.name);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int pos) {
                        TravelVo travelVo = (TravelVo) getData(pos);
                        // The row is looked up by the clicked position, so its activityId decides
                        // which detail page opens.
                        AppPageDispatch.beginTravelDetailActivity(context,travelVo.activityId);
                    }

                });
                // Only the title view forwards clicks to onItemClick.
                viewHolder.setItemChildViewClickListener(R.id.tv_title);
                return viewHolder;
            }

            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so holders are not shared between
                // positions.
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int index = parent.getChildAdapterPosition(view);
                // Every row gets a bottom gap of height_5dp and no other offset.
                int itemMargin = context.getResources().getDimensionPixelSize(R.dimen.height_5dp);
                outRect.set(0,0,0,itemMargin);
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that changes to its content never change its own size.
        mRecyclerView.setHasFixedSize(true);
    }

    public void setData(List<TravelVo> travelVos ) {
        if(mBaseAdapter == null) {
            return;
        }
        mBaseAdapter.setData(travelVos);
    }

    /**
     * Rows are assumed to be TravelVo, and an activityId of 0 counts as not selected. For example,
     * ids [0, 12, 30] give [12, 30], and an empty or all-zero list gives null.
     */
    public List<TravelVo> getSelectTravels() {
        List<TravelVo> list = mBaseAdapter.getData();
        List<TravelVo> selectList = new ArrayList<>();
        for(TravelVo vo : list) {
            if(vo.activityId != 0){
                selectList.add(vo);
            }
        }

        return selectList.size() == 0 ? null : selectList;
    }
}
