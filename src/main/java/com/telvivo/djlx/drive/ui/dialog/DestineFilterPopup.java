/*
 * Shows the given city names as a single-column list below an anchor view and reports the tapped
 * city. mSelectPosi links two callbacks: the bind callback marks the matching row as selected, and
 * the click callback updates the index, redraws and notifies the listener. The index survives
 * dismissal, so reopening the same instance highlights the last pick. It starts at 0, so the first
 * city is highlighted before any tap.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.List;

public class DestineFilterPopup extends PartShadowPopupView {

    private RecyclerView mRecyclerView;

    /**
     * Handed to the adapter as is in onCreate. Rows show each entry's toString, and the index sent
     * to the listener is a position in this list.
     */
    private List<String> mCitys;

    private OnDestineFilterPopupListener mlistener;

    private BaseAdapter mBaseAdapter;

    private int mSelectPosi = 0;

    public DestineFilterPopup(@NonNull Context context, List<String> citys, OnDestineFilterPopupListener listener) {
        super(context);
        this.mCitys = citys;
        this.mlistener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_popup_destine_filter;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        mRecyclerView = Views.find(this, R.id.recycler_view);
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // Row spacing comes from the adapter's own item decoration, not from a grid decoration as
        // in the date grid.
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBaseAdapter.setData(mCitys);
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.view_margin_16dp));
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.widget_textview_destine, parent, false), new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        int pos = holder.getAdapterPosition();
                        String name = data.toString();
                        TextView tvTitle = holder.getView(R.id.tv_title);
                        holder.setText(R.id.tv_title, name);
                        // Compares the holder's adapter position, so the highlight follows
                        // mSelectPosi once notifyDataSetChanged redraws every row.
                        tvTitle.setSelected(pos == mSelectPosi);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        String name = getData(position).toString();
                        mSelectPosi = position;
                        notifyDataSetChanged();
                        // Dismissal sits inside the listener check, so without a listener a tap
                        // only moves the highlight and the list stays open.
                        if (mlistener != null) {
                            mlistener.onClick(position, name);
                            dismiss();
                        }
                    }
                });
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }
        };
    }


    public interface OnDestineFilterPopupListener {
        void onClick(int posi, String city);
    }
}
