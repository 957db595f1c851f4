/*
 * Shows goods categories as a single-choice list in a RecyclerView, one TextView per row. The
 * anonymous BaseAdapter built in the constructor tracks the chosen row in mPosiSelected: bind
 * marks only that row selected, and a tap on another row moves the selection, rebinds every row
 * and reports the new category to the listener. The selection starts at row 0.
 */
package com.telvivo.djlx.drive.ui.navigation.adapter;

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
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.GoodsCategoryVo;

import java.util.List;

public class GoodLineHomeTypeAdapter {
    /**
     * Index of the selected row, default 0; setData does not reset it, so after new data the same
     * index stays selected.
     */
    private int mPosiSelected;
    private BaseAdapter mBaseAdapter;
    private RecyclerView mRecyclerView;

    public void setData(List<GoodsCategoryVo> list) {
        if (mBaseAdapter == null) return;
        // Replaces the displayed categories; mPosiSelected is left as it is.
        mBaseAdapter.setData(list);

    }

    public interface OnItemClickListener {
        void onItemClick(GoodsCategoryVo item);
    }

    public GoodLineHomeTypeAdapter(final Context context, RecyclerView recyclerView, OnItemClickListener listener) {
        mRecyclerView = recyclerView;
        final BaseAdapter adapter = new BaseAdapter<Object>(context) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tag_type_textview, parent, false),
                        new BaseViewHolder.Callbacks2() {

                            public void bind(BaseViewHolder holder, Object data) {
                                if (!(data instanceof GoodsCategoryVo))
                                    return;
                                GoodsCategoryVo good = (GoodsCategoryVo) data;
                                // The inflated layout's root is used directly as the TextView, so
                                // that layout must have a TextView as its root view.
                                TextView tv_city = (TextView) holder.itemView;
                                tv_city.setText(good.name);

                                // setSelected on every bind clears stale selection on recycled
                                // rows as well as setting the current one.
                                if (holder.getAdapterPosition() == mPosiSelected) {
                                    tv_city.setSelected(true);
                                } else {
                                    tv_city.setSelected(false);
                                }
                            }

                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                GoodsCategoryVo model = (GoodsCategoryVo) getData(position);
                                // Tapping the row that is already selected does nothing, and the
                                // listener is not called again.
                                if (mPosiSelected == position) {
                                    return;
                                }

                                mPosiSelected = position;
                                // Rebinds all rows so the old row loses its selected state.
                                // Example: selection 0, tap row 2: mPosiSelected becomes 2, rows 0
                                // and 2 repaint, and the listener gets the category at index 2.
                                notifyDataSetChanged();
                                if (listener != null) {
                                    listener.onItemClick(model);
                                }

                            }

                        });
                holder.setItemChildViewClickListener(R.id.tv_title, R.id.img);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // No spacing is added between rows by the item decoration.
                outRect.set(0, 0, 0, 0);
            }


            // every position gets its own view type
            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
        mRecyclerView.addItemDecoration(adapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);

        mBaseAdapter = adapter;
    }

}
