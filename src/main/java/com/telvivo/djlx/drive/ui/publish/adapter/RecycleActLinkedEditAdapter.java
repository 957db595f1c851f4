/*
 * Lists travel activities, each with a check toggle. Selection lives in a map keyed by activityId
 * that the caller supplies through setTravleMap. Binding reads the map to show each check's state,
 * and tapping the check adds or removes that activity and flips the view. Tapping the title opens
 * the activity's detail page. The map must be set before any row binds or is clicked, because both
 * paths read it without a null check.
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

public class RecycleActLinkedEditAdapter {
    private BaseAdapter mBaseAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Shared by reference with the caller, so the caller sees every toggle directly. A new map
     * only affects rows as they are bound again.
     */
    private Map<Integer, TravelVo> mTravleMap;

    public void setTravleMap(Map<Integer, TravelVo> travleMap) {
        mTravleMap = travleMap;
    }

    /**
     * Attaches the adapter, decoration and linear layout manager to the passed RecyclerView at
     * once.
     */
    public RecycleActLinkedEditAdapter(Context context, RecyclerView recyclerView) {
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
                        // The check state comes from the map rather than from the recycled view,
                        // so rebound rows stay correct.
                        textView.setSelected(mTravleMap.containsKey(travelVo.activityId));
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int pos) {
                        final TravelVo travelVo = (TravelVo) getData(pos);
                        TextView textView = holder.getView(R.id.tv_check);
                        if(view.getId() == R.id.tv_title) {
                            AppPageDispatch.beginTravelDetailActivity(context,travelVo.activityId);
                        }else if(view.getId() == R.id.tv_check) {
                            // Entries are keyed by activityId, so two rows with the same id share
                            // one entry. Toggling one changes both once they are rebound, though
                            // only the tapped view flips now.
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
                // Title and check are the only child views that forward clicks.
                viewHolder.setItemChildViewClickListener(R.id.tv_title,R.id.tv_check);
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
                // Rows are laid out with no added offsets.
                outRect.set(0,0,0,0);
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that content changes do not change its own size.
        mRecyclerView.setHasFixedSize(true);
    }

    public void setData(List<TravelVo> travelVos ) {
        if(mBaseAdapter == null) {
            return;
        }
        // Replaces all rows. The selection map is untouched, so ids already in it stay checked
        // when matching rows appear.
        mBaseAdapter.setData(travelVos);
    }
}
