/*
 * Demo paged list that inflates a RefreshRecyclerView layout and gives its RecyclerView a vertical
 * layout and an adapter that draws numbered text rows. Refresh and load-more requests go to
 * DataTest with their page numbers. loadData, which BaseFragment calls once the view exists,
 * starts the first refresh.
 */
package com.telvivo.base.lib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.R;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DataTest;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

/**
 * 分页列表示例：数据由 DataTest 在本地生成
 */
public class AsDemoEmptyListFragment extends BaseFragment {

    private RefreshRecyclerView mRefreshRecyclerView;

    public static AsDemoEmptyListFragment newInstance() {
        return new AsDemoEmptyListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the layout has no parent and can be added to
        // BaseFragment's wrapper while keeping the layout params it got from the container.
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        // initView runs inside super.onCreateView, so this field is set before onViewCreated calls
        // loadData.
        mRefreshRecyclerView = view.findViewById(R.id.rrv_refresh_recycleview);
        RecyclerView recyclerView = mRefreshRecyclerView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // 16dp in pixels, for example 48 px at density 3.0.
                int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
                row.setPadding(padding, padding, padding, padding);
                return new BaseViewHolder(row, new BaseViewHolder.Callbacks2() {
                    // The row text comes from the holder's position, not from the item, so
                    // position 0 reads as item 1 and the item itself is unused.
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        ((TextView) holder.itemView).setText("第 " + (holder.getAdapterPosition() + 1) + " 项");
                    }

                    // Row clicks are reported but ignored.
                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                    }
                });
            }
        });
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Refresh receives this fragment as well as the list, while load-more receives
                // only the list.
                DataTest.refreshData(AsDemoEmptyListFragment.this, mRefreshRecyclerView, page);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                DataTest.loadMoreData(mRefreshRecyclerView, page);
            }
        });
    }

    @Override
    public void loadData() {
        // Relies on initView having set the field. It runs on every view creation, so a return
        // from the back stack refreshes again.
        mRefreshRecyclerView.showSwipeRefresh();
    }
}
