/*
 * Shows the user's addresses in a paged, pull-to-refresh list. A tapped address is either returned
 * to the calling activity or opened for editing. Refresh and load-more both store the requested
 * page in mPage and ask the appointer for that page. The appointer's reply arrives in
 * respListData, which replaces or appends rows depending on whether mPage is 1 and decides whether
 * more pages exist. Delete replies come back through respDelAddress with the adapter position, and
 * a successful return from the editor reloads the list through the refresh widget.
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.base.lib.widget.SwipeItemLayout;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.AddressListVO;
import com.telvivo.djlx.drive.model.bean.AddressVO;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.AddressChoiceListAppointer;

public class AddressChoiceListFragment extends DriveBaseFragment {
    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;
    private LinearLayout ll_empty;
    private AddressChoiceListAppointer appointer = new AddressChoiceListAppointer(this);
    /**
     * Id of the address to show as selected, taken from the launching intent's key_id extra; it is
     * 0 when the extra is absent.
     */
    private int mId;
    /**
     * When true, tapping a row body returns that address to the caller instead of opening the
     * editor.
     */
    private boolean isChoiceModel;

    /**
     * Page last requested. respListData reads it to tell a first page from a later one, so it is
     * set before every request.
     */
    private int mPage;
    /**
     * Requested page size; any reply of a different length is treated as the last page.
     */
    private int mPageSize = 30;//每页返回的数量
    private static final int REQUEST_CODE_EDIT = 100;

    public static AddressChoiceListFragment newInstance() {
        return new AddressChoiceListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read from the host activity's intent, not from fragment arguments;
        // missing extras yield false and 0.
        isChoiceModel = getActivity().getIntent().getBooleanExtra("key_flag", false);

        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_choice_list, container, false);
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
                // Refresh and load-more share the same request path. Only the page number the
                // widget supplies differs, and respListData uses it to choose between replacing
                // and appending.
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
        // Routes row touches to swipeable item layouts so the per-row actions such as delete can
        // be revealed.
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));

        //RecyclerView 初始化设置
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        View rl_add = Views.find(view, R.id.rl_add);
        rl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginAddressEditActivity(AddressChoiceListFragment.this, REQUEST_CODE_EDIT,null);
            }
        });
        ll_empty = (LinearLayout) Views.find(view, R.id.ll_empty);
    }


    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            protected void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
                // Adds only a bottom offset the size of the height_1dp dimension, which separates
                // consecutive rows.
                outRect.set(0, 0, 0, AddressChoiceListFragment.this.getResources().getDimensionPixelSize(R.dimen.height_1dp));
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(AddressChoiceListFragment.this.getContext()).inflate(R.layout.item_address_choice_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        final AddressVO vo = (AddressVO) item;

                        holder.setText(R.id.tv_name, vo.username);
                        holder.setText(R.id.tv_phone, vo.telephone);
                        View vv = holder.getView(R.id.tv_default);
                        // INVISIBLE rather than GONE keeps the badge's space, so the row layout
                        // does not shift between default and non-default addresses.
                        vv.setVisibility(vo.isDefault == 1?View.VISIBLE:View.INVISIBLE);
                        holder.setText(R.id.tv_addr,vo.province + vo.city + vo.district
                                + vo.addressDetail);
                        View tvSelect = holder.getView(R.id.tv_select);
                        // Marks the row whose id matches the key_id extra as the current choice.
                        tvSelect.setSelected(mId == vo.id);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        AddressVO resultVO = (AddressVO) getData(position);
                        // Either delete id starts a delete request. The adapter position travels
                        // with it so respDelAddress can later remove the same row.
                        if (v.getId() == R.id.tv_delete || v.getId() == R.id.tv_del) {
                            appointer.del_address(position, resultVO.id);
                        } else if (v.getId() == R.id.tv_edit) {
                            AppPageDispatch.beginAddressEditActivity(AddressChoiceListFragment.this, REQUEST_CODE_EDIT,resultVO);
                        } else {
                            // Taps on the row body (registered through R.id.layout) pick the
                            // address in choice mode and open the editor otherwise.
                            if (isChoiceModel) {
                                choiceAddress(resultVO);
                            } else {
                                AppPageDispatch.beginAddressEditActivity(AddressChoiceListFragment.this, REQUEST_CODE_EDIT,resultVO);
                            }
                        }
                    }


                });
                // Only these child ids reach onItemClick; other views in the row produce no
                // callback.
                holder.setItemChildViewClickListener(R.id.tv_delete, R.id.layout, R.id.tv_edit, R.id.tv_del);

                return holder;
            }
        };
    }

    @Override
    public void loadData() {
        // Loading is started through the refresh widget, the same call used to reload after a
        // successful edit.
        mRefreshRecyclerView.showSwipeRefresh();
    }


    /**
     * Handles the appointer's list reply. Example with mPageSize 30: a first page of 30 items
     * replaces the data and calls showNextMore(1); a second page of 12 items is appended and
     * showNoMore stops further loading.
     */
    public void respListData(AddressListVO domain) {
        // endPage runs first so the loading state ends even when the reply is null and the method
        // returns early.
        mRefreshRecyclerView.endPage();
        if (domain == null || domain.list == null) {
            // The empty view appears only for page 1, so a null or empty later page keeps the rows
            // already loaded visible.
            if (mPage == 1) {
                ll_empty.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (domain.list.size() == 0) {
            if (mPage == 1) {
                ll_empty.setVisibility(View.VISIBLE);
            }
        } else {
            // Any non-empty page hides the empty view again, for example after an add on a
            // previously empty list.
            ll_empty.setVisibility(View.GONE);
        }
        if (mPage == 1) {
            mBaseAdapter.setData(domain.list);
        } else {
            mBaseAdapter.addItems(domain.list);
        }
        // Any size other than mPageSize, including 0, ends paging.
        if (domain.list.size() != mPageSize) {//最后一页
            mRefreshRecyclerView.showNoMore();
        } else {//此次加载完之后还有更多数据
            mRefreshRecyclerView.showNextMore(mPage);
        }

    }

    /**
     * Removes the row at the position sent with the delete request without reloading the list.
     */
    public void respDelAddress(int postion) {
        mBaseAdapter.removeData(postion);
    }

    /**
     * Hands the chosen address back under KEY_BEAN with RESULT_OK and closes the host activity, so
     * the caller reads it in its own result handler.
     */
    public void choiceAddress(AddressVO bean) {
        Intent intent = new Intent();
        intent.putExtra("KEY_BEAN", bean);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the editor reloads; a cancelled edit leaves the list as it
        // was.
        if (requestCode == REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK) {
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }
}
