/*
 * Lists travel activities, each with a check toggle. Selection lives in a caller-supplied map
 * keyed by activityId, which bind reads and check taps update. Tapping a title opens the
 * activity's detail page instead. setData replaces the rows, while addItems appends to them.
 * setTravleMap must be called before any row binds or is clicked, since mTravleMap is read without
 * a null check.
 */
package com.telvivo.djlx.drive.ui.publish.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.TravelVo;

import java.util.List;
import java.util.Map;

public class RecycleActLinkedEditOtherAdapter {
    private BaseAdapter mBaseAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Held by reference, so toggles land directly in the caller's map. Replacing it changes check
     * states only as rows rebind.
     */
    private Map<Integer, TravelVo> mTravleMap;

    public void setTravleMap(Map<Integer, TravelVo> travleMap) {
        mTravleMap = travleMap;
    }

    /**
     * Attaches the adapter, decoration and linear layout manager to the passed RecyclerView. No
     * fixed-size hint is set, so RecyclerView measures itself again when content changes.
     */
    public RecycleActLinkedEditOtherAdapter(Context context, RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mBaseAdapter = new BaseAdapter(context) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(context).inflate(R
                        .layout.item_activity_linked_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        final TravelVo travelVo = (TravelVo) item;
                        holder.setText(R.id.tv_title, travelVo.name);

                        TextView textView = holder.getView(R.id.tv_check);
                        // The check reflects map membership, so a recycled holder takes on the
                        // state of its new row.
                        textView.setSelected(mTravleMap.containsKey(travelVo.activityId));
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int pos) {
                        // The row is found by clicked position; its activityId is both the map key
                        // and the detail page target.
                        final TravelVo travelVo = (TravelVo) getData(pos);
                        TextView textView = holder.getView(R.id.tv_check);
                        if(view.getId() == R.id.tv_title) {
                            AppPageDispatch.beginTravelDetailActivity(context,travelVo.activityId);
                        }
                        else if(view.getId() == R.id.tv_check) {
                            // Toggles the map entry and the view together. Rows sharing an
                            // activityId share one entry.
                            if(mTravleMap.containsKey(travelVo.activityId)){
                                mTravleMap.remove(travelVo.activityId);
                                textView.setSelected(false);
                            }else{
                                mTravleMap.put(travelVo.activityId,travelVo);
                                textView.setSelected(true);
                            }
                        }
                    }

                });
                // Only the title and the check forward clicks to onItemClick.
                viewHolder.setItemChildViewClickListener(R.id.tv_title, R.id.tv_check);
                return viewHolder;
            }

            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so holders are never reused across
                // positions.
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int index = parent.getChildAdapterPosition(view);
                int itemMargin = context.getResources().getDimensionPixelSize(R.dimen.height_5dp);
                // No offsets are added between rows.
                outRect.set(0,0,0,0);
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(linearLayoutManager);

    }

    public void setData(List<TravelVo> travelVos ) {
        if(mBaseAdapter == null) {
            return;
        }
        mBaseAdapter.setData(travelVos);
    }

    /**
     * Appends to the current rows. Appended items whose ids are already in the map appear checked.
     */
    public void addItems(List<TravelVo> travelVos) {
        if(mBaseAdapter == null) {
            return;
        }
        mBaseAdapter.addItems(travelVos);
    }

}
