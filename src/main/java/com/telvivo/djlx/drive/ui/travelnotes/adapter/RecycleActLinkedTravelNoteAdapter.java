/*
 * Shows a vertical list of linked activities (TravelVo), one title per row, inside a RecyclerView
 * supplied later. Tapping a row opens the travel detail page for that item's activityId. The
 * BaseAdapter is built once in the constructor. The first setData call wires it into the given
 * RecyclerView, and later calls only replace the data.
 */
package com.telvivo.djlx.drive.ui.travelnotes.adapter;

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

import java.util.List;

public class RecycleActLinkedTravelNoteAdapter {

    /**
     * Created in the constructor and never reassigned, so the null check in setData does not trip
     * after construction.
     */
    private BaseAdapter mBaseAdapter;
    /**
     * Stays null until the first setData call, and that call decides which RecyclerView is used
     * from then on.
     */
    private RecyclerView  mRecyclerView;
    private Context context;

    public RecycleActLinkedTravelNoteAdapter(final Context context) {
        this.context = context;
        mBaseAdapter = new BaseAdapter<Object>(context) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_textview_activity_linked_list, parent, false);

                BaseViewHolder viewHolder = new BaseViewHolder(view, new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object itemData) {
                        // Items must be TravelVo, because the adapter is typed as Object and the
                        // cast is unchecked.
                        TravelVo data = (TravelVo) itemData;
                        holder.setText(R.id.tv_title,data.name);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder vh, View view, int position) {
                        // position is the clicked row's adapter position, used to look up the
                        // data.
                        TravelVo data = (TravelVo) getData(position);
                        // Looks up the tapped item by position and opens the detail page with its
                        // activityId.
                        AppPageDispatch.beginTravelDetailActivity(context,data.activityId);
                    }
                });
                viewHolder.setItemChildViewClickListener(R.id.img_view);
                return viewHolder;
            }

            // Gives every row its own view type, so holders are never reused across positions.
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int intervalHeight = context.getResources().getDimensionPixelSize(R.dimen.height_5dp);
                // Adds height_5dp of space below every row and nothing on the other sides.
                outRect.set(0,0,0,intervalHeight);

            }
        };
    }



    public void setData(RecyclerView  recyclerView, List<TravelVo> travelVos){
        if (mBaseAdapter==null){
            return;
        }

        // Setup runs only once, and later calls ignore their recyclerView argument even if it is a
        // different view.
        if (this.mRecyclerView ==null){
            this.mRecyclerView =recyclerView;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

            this.mRecyclerView.setAdapter(mBaseAdapter);
            this.mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
            this.mRecyclerView.setLayoutManager(linearLayoutManager);
            this.mRecyclerView.setHasFixedSize(true);//设置固定大小
        }

        // Replaces the adapter's data on every call, including the first.
        mBaseAdapter.setData(travelVos);
    }


}
