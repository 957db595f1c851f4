/*
 * Turns a RecyclerView into a flow of tappable search-history keywords. The constructor builds an
 * anonymous BaseAdapter, attaches its item decoration, a FlowLayoutManager and the adapter to the
 * given view, and keeps the adapter for setData. Tapping a keyword copies it into the search box
 * and opens the search result screen with the type and city captured at construction.
 */
package com.telvivo.djlx.drive.ui.search.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.widget.FlowLayoutManager;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;

import java.util.List;

public class RecycleHistorykeyAdapter {
    private RecyclerView mRecyclerView;

    public RecycleHistorykeyAdapter(final Context context, final RecyclerView recyclerView, final EditText et_search,final int mType,final String mCity) {
        this.mRecyclerView = recyclerView;
        BaseAdapter<Object> baseAdapter = new BaseAdapter<Object>(context) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                // 设置列表样式
                int layoutId = R.layout.item_search_history_key_list;
                // 设置数据绑定
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object o) {
                                TextView tv = holder.getView(R.id.tv_title);
                                // Each item is shown through its toString(), so the String entries
                                // passed to setData appear exactly as given.
                                tv.setText(o.toString());
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int pos) {
                                // The keyword is re-read from the adapter data at the clicked
                                // position and written into the search box so the field matches.
                                // It is then used with mType and mCity to start the results page.
                                String content = getData(pos).toString();
                                et_search.setText(content);
                                AppPageDispatch.beginSearchResultActivity(context,mType,content,mCity);
                            }
                        });
                // 设置控件监听
                viewHolder.setItemChildViewClickListener(R.id.tv_title,R.id.img);
                return viewHolder;
            }

            @Override
            public int getItemViewType(int position) {
                // Returning the position gives every item its own view type, so RecyclerView does
                // not share a holder between positions.
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int offset = context.getResources().getDimensionPixelSize(R.dimen.height_10dp);
                // Only the right and bottom edges get the height_10dp gap, which spaces keywords
                // apart both along a row and between rows of the flow.
                outRect.set(0, 0, offset, offset);
            }
        };
        recyclerView.addItemDecoration(baseAdapter.getItemDecoration());
        recyclerView.setLayoutManager(new FlowLayoutManager());
        recyclerView.setAdapter(baseAdapter);
        recyclerView.setHasFixedSize(true);
        this.mBaseAdapter = baseAdapter;
    }

    private BaseAdapter mBaseAdapter;

    public void setData(List<String> data) {
        // Returns silently while no adapter is held; otherwise the strings replace the adapter's
        // data.
        if (mBaseAdapter == null) return;
        mBaseAdapter.setData(data);
    }
}
