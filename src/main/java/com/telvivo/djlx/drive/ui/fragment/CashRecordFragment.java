/*
 * Shows a paged list of cash-out records grouped under year-month headers. The refresh and
 * load-more actions store the page and call user_getCashRecordList with it and a page size of 10.
 * The appointer answers through respListData, which replaces the data on page 1, appends it on
 * later pages, and picks the empty, no-more or next-page state. loadData only shows the swipe
 * refresh; the request itself is sent from the refresh action.
 */
package com.telvivo.djlx.drive.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.CashRecordListVo;
import com.telvivo.djlx.drive.model.bean.CashRecordVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.CashRecordAppointer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CashRecordFragment extends DriveBaseFragment {
    private CashRecordAppointer appointer = new CashRecordAppointer(this);
    private BaseAdapter mBaseAdapter;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private int mPage;
    /**
     * Sent with every request and compared with the returned count to detect the last page.
     */
    private int mPageSize = 10;
    private long mTime;

    public CashRecordFragment() {
    }

    public static CashRecordFragment newInstance() {
        CashRecordFragment fragment = new CashRecordFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View contentView) {
        mRefreshRecyclerView = (RefreshRecyclerView) contentView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getCashRecordList(mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getCashRecordList(mPage, mPageSize);
            }
        });
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getBaseActivity()) {

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int adapterPosition = parent.getChildAdapterPosition(view);
                // Every row gets a 1dp bottom gap, which acts as the divider between records.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.view_margin_1dp));

            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = (new BaseViewHolder(LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_cash_record_list, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object item) {
                                // Assumes every item in the adapter is a CashRecordVo.
                                CashRecordVo vo = (CashRecordVo) item;
                                int adapterPosition = holder.getAdapterPosition();
                                TextView tv_date = holder.getView(R.id.tv_date);
                                // createTime is parsed with the same pattern for this row and for
                                // the previous row, so the two month labels are comparable.
                                Date date = DateUtil.StrToDate(vo.createTime,"yyyy-MM-dd HH:mm:ss");
                                String dateYear = getDateYear(date);
                                tv_date.setText(dateYear);
                                // Show the month header only when it differs from the previous item
                                if(adapterPosition==0){
                                    tv_date.setVisibility(View.VISIBLE);
                                }else{

                                    // Compares this row's month with the previous row's. For
                                    // example, two consecutive records from the same month show
                                    // the header only on the first. The grouping relies on the
                                    // server returning records in month order; otherwise a month
                                    // header appears again at each change.
                                    int po = adapterPosition-1;
                                    CashRecordVo data = (CashRecordVo) getData(po);
                                    Date date1 = DateUtil.StrToDate(data.createTime,"yyyy-MM-dd HH:mm:ss");
                                    String dateYear1 = getDateYear(date1);
                                    if(dateYear.equalsIgnoreCase(dateYear1)){
                                        tv_date.setVisibility(View.GONE);
                                    }else{
                                        tv_date.setVisibility(View.VISIBLE);
                                    }

                                }

                                // The title combines the payout method with the last four
                                // characters of the account, as produced by getLast4Bit.
                                holder.setText(R.id.tv_name, "佣金提现-到" + vo.getCashWay() + "（尾号" + getLast4Bit(vo.account) + "）");
                                holder.setText(R.id.tv_time, vo.createTime);
                                // The fee goes through F.getFormatPrice and gets a yuan sign in
                                // front.
                                holder.setText(R.id.tv_money, "￥" + F.getFormatPrice(vo.fee));
                                holder.setText(R.id.tv_state, vo.getStatusName());
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View v, int position) {
                            }
                        }));
                // tv_title is registered for clicks, but onItemClick does nothing.
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so holders are not reused across positions.
                return position;
            }
        };
    }

    /**
     * Empty or null input gives "****", an account of four characters or fewer is returned whole,
     * and longer ones keep only their last four, so "ABCDEFG" becomes "DEFG".
     */
    public String getLast4Bit(String account) {
        if (TextUtils.isEmpty(account)) {
            return "****";
        }

        if (account.length() <= 4) {
            return account;
        }

        return account.substring(account.length() - 4);

    }

    public String getDateYear(Date date) {
        // A new formatter is built on each call. The pattern gives the four-digit year and
        // two-digit month with their Chinese unit characters, and this string is used both for the
        // header text and for comparing months.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        String time = format.format(date);
        return time;
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(CashRecordListVo vo) {
        // Paging is ended before any other checks, so the loading state clears even when the
        // response is null.
        mRefreshRecyclerView.endPage();
        // A null response or list only affects the view on page 1, where the no-data view is
        // shown. On later pages it just stops without changing the list.
        if ((vo == null || vo.list == null) && mPage == 1) {
            visibleNoData();
        }
        if (vo == null || vo.list == null) {
            return;
        }
        if (mPage == 1) {
            if (vo.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleAll();
            }
        }
        if (mPage == 1) {
            mBaseAdapter.setData(vo.list);
        } else {
            mBaseAdapter.addItems(vo.list);
        }
        // A short page ends paging. For example, 7 records on page 2 call showNoMore, while
        // exactly 10 call showNextMore(2). If the last page holds exactly 10 records, one more
        // request is made, and its empty result ends paging.
        if (vo.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }
}
