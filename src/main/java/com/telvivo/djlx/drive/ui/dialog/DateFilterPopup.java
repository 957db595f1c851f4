/*
 * Shows a four-column grid of date choices below an anchor view and reports a year-month pick to a
 * listener. setAllData builds a fixed list of sixteen cells. Position 0 is the all entry,
 * positions 1 to 3 hold the current year and the next two, and positions 4 to 15 hold months 1 to
 * 12. The bind and click callbacks share the selection indexes mYearPosi and mMonthPosi; a click
 * updates them, redraws the grid and calls setResult. setResult reports only when both indexes are
 * zero or both are set, and onDismiss clears a half-made selection.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;
import com.telvivo.djlx.drive.R;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.ArrayList;
import java.util.List;

public class DateFilterPopup extends PartShadowPopupView {

    private RecyclerView mRecyclerView;

    /**
     * Replaced by setAllData, which onCreate calls before it hands this list to the adapter.
     */
    private List<String> mDatas = new ArrayList<>();

    private BaseAdapter mBaseAdapter;

    private OnDateFilterPopupListener mlistener;

    /**
     * Index of the selected year cell: 0 is the all entry, 1 to 3 are years. mMonthPosi is the
     * selected month cell (4 to 15), or 0 for none. Both survive dismissal, so a reopened grid
     * still highlights the last complete pick.
     */
    private int mYearPosi = 0;
    private int mMonthPosi = 0;

    public DateFilterPopup(@NonNull Context context, OnDateFilterPopupListener listener) {
        super(context);
        this.mlistener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_popup_date_filter;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setAllData();
        mRecyclerView = Views.find(this, R.id.recycler_view);
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // The spacing decoration uses four columns to match the span count of the layout manager
        // below, and its gap comes from the 20dp dimension.
        int spanSize = getResources().getDimensionPixelSize(R.dimen.view_margin_20dp);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, spanSize, false));
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mBaseAdapter.setData(mDatas);
    }

    /**
     * Rebuilds the list on each call. With current year N, the list is the all entry, then N, N+1
     * and N+2, then labels 1 through 12 with the month suffix. The index arithmetic in setResult
     * and getViewHolder depends on this exact order.
     */
    public void setAllData() {
        mDatas = new ArrayList<>();
        mDatas.add("全部");
        int year = DateUtil.getCurrentDate_Year();
        mDatas.add(year + "");
        mDatas.add(++year + "");
        mDatas.add(++year + "");
        for (int i = 1; i <= 12; i++) {
            mDatas.add(i + "月");
        }
    }

    /**
     * Reports and dismisses only for a complete state. Both indexes zero sends 0 and an empty
     * string. Exactly one zero returns without dismissing, so the user can go on picking.
     */
    public void setResult() {
        if (mlistener == null) return;

        if (mYearPosi == 0 && mMonthPosi == 0) {
            mlistener.onClick(0, "");
        } else if (mYearPosi == 0 || mMonthPosi == 0) {
            return;
        } else {

            // Subtracting the three leading year cells maps a month cell back to its month. Cell 7
            // gives 4, padded to 04, so with year cell 2 the listener receives 2 and that cell's
            // year followed by -04. The first argument is the year cell index, not the year value.
            String year = mDatas.get(mYearPosi);
            if (mMonthPosi <= 3) return;
            int month = mMonthPosi - 3;
            String monthStr = "";
            if (month < 10) {
                monthStr = "0" + month;
            } else {
                monthStr = month + "";
            }
            mlistener.onClick(mYearPosi, year + "-" + monthStr);
        }

        dismiss();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // A dismissal with only half a selection resets both indexes to zero, so the grid reopens
        // on the all entry.
        if (mYearPosi == 0 || mMonthPosi == 0) {
            mYearPosi = 0;
            mMonthPosi = 0;
        }
        mBaseAdapter.notifyDataSetChanged();
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.view_margin_16dp));
            }

            // Each position gets its own view type, so getViewHolder can choose the layout from
            // the type alone. Types 0 to 3 use the year cell layout and higher types use the month
            // layout. Holders are never reused across positions.
            @Override
            public int getItemViewType(int posi) {
                return posi;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder;
                if (viewType <= 3) {
                    holder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.widget_textview_date_year, parent, false), new BaseViewHolder.Callbacks2() {

                        @Override
                        public void bind(BaseViewHolder holder, Object data) {
                            int pos = holder.getAdapterPosition();
                            String name = data.toString();
                            TextView tvTitle = holder.getView(R.id.tv_title);
                            holder.setText(R.id.tv_title, name);
                            // The highlight is read from the shared index on every bind, so
                            // notifyDataSetChanged moves it to the new pick.
                            tvTitle.setSelected(pos == mYearPosi);
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                            String name = getData(position).toString();

                            // Picking a year or the all entry clears the month. setResult then
                            // reports for the all entry and otherwise waits for a month.
                            mYearPosi = position;
                            mMonthPosi = 0;
                            notifyDataSetChanged();
                            setResult();
                        }
                    });
                    holder.setItemChildViewClickListener(R.id.tv_title);
                } else {
                    holder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.widget_textview_date_month, parent, false), new BaseViewHolder.Callbacks2() {

                        @Override
                        public void bind(BaseViewHolder holder, Object data) {
                            int pos = holder.getAdapterPosition();
                            String name = data.toString();
                            TextView tvTitle = holder.getView(R.id.tv_title);
                            holder.setText(R.id.tv_title, name);
                            tvTitle.setSelected(pos == mMonthPosi);
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                            String name = getData(position).toString();

                            // A month picked with no year defaults to cell 1, the current year, so
                            // setResult always sees a full pair from here.
                            if (mYearPosi == 0) {
                                mYearPosi = 1;
                            }
                            mMonthPosi = position;
                            notifyDataSetChanged();
                            setResult();
                        }
                    });
                    holder.setItemChildViewClickListener(R.id.tv_title);
                }

                return holder;
            }

        };
    }


    public interface OnDateFilterPopupListener {
        void onClick(int year, String date);
    }
}
