/*
 * Shows the user's saved addresses in a paged, pull-to-refresh list where rows can be deleted,
 * edited or made the default. Refresh and load-more both store the requested page in mPage before
 * asking the appointer. respListData then replaces the data for page 1 or appends it otherwise,
 * and decides whether more pages exist. Delete replies drop the row locally through
 * respDelAddress. A default change or a successful return from the editor reloads the list through
 * the refresh widget.
 */
package com.telvivo.djlx.drive.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.AddressListVO;
import com.telvivo.djlx.drive.model.bean.AddressVO;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.AddressListAppointer;

public class AddressListFragment extends DriveBaseFragment {
    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;
    private LinearLayout ll_empty;
    private AddressListAppointer appointer = new AddressListAppointer(this);
    private boolean isChoiceModel;

    /**
     * Page last requested; respListData reads it to choose between replacing and appending, so
     * both actions set it before each request.
     */
    private int mPage;
    /**
     * Requested page size; a reply of any other length marks the last page.
     */
    private int mPageSize = 30;//每页返回的数量
    private static final int REQUEST_CODE_EDIT = 100;

    public static AddressListFragment newInstance() {
        return new AddressListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isChoiceModel = getActivity().getIntent().getBooleanExtra("key_flag", false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_list, container, false);
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        visibleLoading();

        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(false);
        //初始化刷新
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int currNextPageNo) {
                // Refresh and load-more run the same request; only the page number the widget
                // supplies differs.
                mPage = currNextPageNo;
                appointer.address_list(mPage, mPageSize);
            }
        });
        //初始化加载更多
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int currNextPageNo) {
                mPage = currNextPageNo;
                appointer.address_list(mPage, mPageSize);
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());

        //RecyclerView 初始化设置
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        View rl_add = Views.find(view, R.id.rl_add);
        rl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginAddressEditActivity(AddressListFragment.this, REQUEST_CODE_EDIT,null);
            }
        });
        ll_empty = (LinearLayout) Views.find(view, R.id.ll_empty);

    }


    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            protected void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
                // Adds only a bottom offset the size of the height_1dp dimension, separating
                // consecutive rows.
                outRect.set(0, 0, 0, AddressListFragment.this.getResources().getDimensionPixelSize(R.dimen.height_1dp));
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(AddressListFragment.this.getContext()).inflate(R.layout.item_address_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        final AddressVO vo = (AddressVO) item;

                        holder.setText(R.id.tv_name, vo.username);
                        holder.setText(R.id.tv_phone, vo.telephone);
                        TextView vv = (TextView) holder.getView(R.id.tv_default);
                        // The default mark is shown through the selected state, so tv_default
                        // stays visible on every row and can be tapped to make that address the
                        // default.
                        vv.setSelected(vo.isDefault == 1);
                        holder.setText(R.id.tv_addr,vo.province + vo.city + vo.district
                                + vo.addressDetail);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        AddressVO resultVO = (AddressVO) getData(position);
                        // Either delete id starts a delete request carrying the adapter position,
                        // which respDelAddress later removes.
                        if (v.getId() == R.id.tv_delete || v.getId() == R.id.tv_del) {
                            appointer.del_address(position, resultVO.id);
                        } else if (v.getId() == R.id.tv_edit) {
                            AppPageDispatch.beginAddressEditActivity(AddressListFragment.this, REQUEST_CODE_EDIT,resultVO);
                        } else if (v.getId() == R.id.tv_default) {
                            appointer.user_updateUserdefaultReceiveAddress(position,resultVO.id);
                        } else {

                             // Taps on the row body (R.id.layout) open the editor for that
                             // address.
                             AppPageDispatch.beginAddressEditActivity(AddressListFragment.this, REQUEST_CODE_EDIT,resultVO);

                        }
                    }


                });
                // Only these child ids reach onItemClick; this set adds tv_default so rows can be
                // made the default.
                holder.setItemChildViewClickListener(R.id.tv_delete, R.id.layout, R.id.tv_edit, R.id.tv_del,R.id.tv_default);

                return holder;
            }
        };
    }

    @Override
    public void loadData() {
        // Loading is started through the refresh widget, the same call used after an edit or a
        // default change.
        mRefreshRecyclerView.showSwipeRefresh();
    }


    /**
     * Handles the appointer's list reply. Example with mPageSize 30: a first page of 30 items
     * replaces the data and calls showNextMore(1); a second page of 5 items is appended and
     * showNoMore stops paging.
     */
    public void respListData(AddressListVO domain) {
        // endPage runs first so the loading state ends even when the method returns early on a
        // null reply.
        mRefreshRecyclerView.endPage();
        if (domain == null || domain.list == null) {
            // The empty view is shown for a null or empty reply on any page, not only on page 1.
            ll_empty.setVisibility(View.VISIBLE);
            return;
        }
        if (domain.list.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
        }
        if (mPage == 1) {
            mBaseAdapter.setData(domain.list);
        } else {
            mBaseAdapter.addItems(domain.list);
        }
        // Any size other than mPageSize, including 0, is treated as the last page.
        if (domain.list.size() != mPageSize) {//最后一页
            mRefreshRecyclerView.showNoMore();
        } else {//此次加载完之后还有更多数据
            mRefreshRecyclerView.showNextMore(mPage);
        }

    }

    /**
     * Removes the row at the position sent with the delete request without reloading.
     */
    public void respDelAddress(int postion) {
        mBaseAdapter.removeData(postion);
    }

    public void choiceAddress(AddressVO bean) {
        Intent intent = new Intent();
        intent.putExtra("KEY_BEAN", bean);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the editor reloads; a cancelled edit leaves the list
        // unchanged.
        if (requestCode == REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK) {
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }

    /**
     * The position is not used; the whole list is reloaded so every row's default mark is redrawn
     * from the server data.
     */
    public void respUpdateUserdefault(int position) {
        mRefreshRecyclerView.showSwipeRefresh();
    }
}
