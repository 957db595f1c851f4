/*
 * Shows hot search keywords in a horizontal list, each with an optional icon and a name. Tapping
 * an entry opens its article when articleId is non-zero, and otherwise opens a search for the name
 * in the current city, which setCity can change after construction.
 */
package com.telvivo.djlx.drive.ui.navigation.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.HotSearchVo;

import java.util.List;

/**
 * 热门搜索 Adapter
 */
public class RecycleHotkeyAdapter {
    private BaseAdapter mBaseAdapter;
    private RecyclerView mRecyclerView;
    private String city;


    public RecycleHotkeyAdapter(Context context, RecyclerView recyclerView, String city) {
        mRecyclerView = recyclerView;
        this.city = city;
        mBaseAdapter = new BaseAdapter<Object>(context) {
            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so holders are never shared between
                // positions.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_key_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object obj) {
                        HotSearchVo item = (HotSearchVo) obj;
                        // An empty icon hides the logo view, so a recycled holder does not keep
                        // the previous icon.
                        if (TextUtils.isEmpty(item.icon)) {
                            holder.getView(R.id.img_logo).setVisibility(View.GONE);
                        } else {
                            holder.getView(R.id.img_logo).setVisibility(View.VISIBLE);
                            holder.setNetImage(R.id.img_logo, item.icon);
                        }
                        holder.setText(R.id.tv_title, item.name);
                    } //收到新数据的时候

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // city is read at tap time through the outer instance, so a setCity call
                        // takes effect without rebinding.
                        HotSearchVo item = (HotSearchVo) getData(position);
                        if (item.articleId == 0) {
                            AppPageDispatch.beginSearchResultActivity(context, 1, item.name, RecycleHotkeyAdapter.this.city);
                        } else {
                            AppPageDispatch.beginTravelHotDetailActivity(context, item.articleId);
                        }
                    }
                });
                // Only the img_view child is registered for clicks.
                holder.setItemChildViewClickListener(R.id.img_view);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                parent.getChildAdapterPosition(view);
                int right = context.getResources().getDimensionPixelSize(R.dimen.height_8dp);
                // Every item, the last included, gets the height_8dp dimension as a gap on its
                // right side only.
                outRect.set(0, 0, right, 0);
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setAdapter(mBaseAdapter);
        recyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setData(List<HotSearchVo> tables) {
        // Passes the list straight to the adapter, replacing what was shown.
        if (mBaseAdapter == null) {
            return;
        }
        mBaseAdapter.setData(tables);
    }
}
