/*
 * Shows a paged, pull-to-refresh list of travel customization items. The refresh and load-more
 * actions both store the page number they receive and request that page from the appointer, using
 * the intent's type and a page size of 30. respListData then either replaces or extends the
 * adapter's data and decides whether a further page can be loaded. Each row shows a
 * TravelCustomVo's image, title, stay length or ended label, tags and price, and a tap opens its
 * detail screen. initView must run before loadData or respListData, because both use the recycler
 * and adapter that initView creates.
 */
package com.telvivo.djlx.drive.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.widget.RecycleScrollDistance;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.fragment.appointer.TravelCustomListAppointer;
import com.telvivo.djlx.drive.model.TravelCustomListVo;
import com.telvivo.djlx.drive.model.TravelCustomVo;
import com.telvivo.djlx.drive.model.UploadFileVo;
import com.telvivo.djlx.drive.network.UpdateFileMgr;

/**
 * 旅行定制页面
 */
public class TravelCustomListFragment extends BaseFragment {

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private RecycleScrollDistance mRecycleScrollDistance;
    private LinearLayoutManager linearLayoutManager;
    private int type;
    //页面参数
    private String mSearch;
    /**
     * mPage is the page most recently requested, and respListData reads it to choose between
     * replacing and appending; mPageSize is both the request size and the threshold for a full
     * page.
     */
    private int mPage, mPageSize = 30;
    /**
     * Starts at 300 and is replaced in loadData by 320dp converted to pixels for the current
     * screen density.
     */
    private int mOffTop = 300;
    private TravelCustomListAppointer appointer = new TravelCustomListAppointer(this);

    public static TravelCustomListFragment newInstance(String search) {

        TravelCustomListFragment fragment = new TravelCustomListFragment();
        Bundle args = new Bundle();
        args.putString("key_info", search);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The search text arrives through the arguments set in newInstance, while type comes from
        // the host activity's intent and defaults to 0 when absent.
        mSearch = getArguments().getString("key_info");
        type = getBaseActivity().getIntent().getIntExtra("key_type", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_recycle_list, container, false);
        // The inflated layout is passed to the base class as the container instead of being
        // returned directly.
        return super.onCreateView(inflater, (ViewGroup) inflate, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // With clipping off, rows can scroll through the padding area. The bottom padding is 0
        // because each row's bottom gap comes from the item decoration.
        mRecyclerView.setClipToPadding(false);

        int space = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(space, space, space, 0);

        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {

            @Override
            public void onAction(int page) {
                // The page is stored before the request so that respListData can tell a first page
                // from a later one. The load-more action below does the same.
                mPage = page;
                appointer.getSaleList(type, mPage, mPageSize);
            }
        });

        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getSaleList(type, mPage, mPageSize);
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());

        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecycleScrollDistance = new RecycleScrollDistance(linearLayoutManager);
    }

    public void initAdapter() {
        // Rows are typed as Object, and bind and onItemClick cast each one to TravelCustomVo.
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {

                View itemView = LayoutInflater.from(TravelCustomListFragment.this.getContext()).inflate(R.layout.item_travel_custom_list, parent, false);
                BaseViewHolder baseViewHolder = new BaseViewHolder(itemView, new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        TravelCustomVo listVo = (TravelCustomVo) item;
                        UploadFileVo uploadFileVo = UpdateFileMgr.getSingleUrl(listVo.mainImage);
                        if (uploadFileVo != null) {
                            holder.setNetImage(R.id.img_view, uploadFileVo.url);
                        }
                        holder.setText(R.id.tv_title, listVo.name);

                        TextView tvDaysLeft = (TextView) holder.getView(R.id.tv_days_left);
                        // A status of 5 selects the view and shows the ended text. Any other
                        // status shows the stay length, for example a duration of 5 gives "5天4晚".
                        if (listVo.status == 5) {
                            tvDaysLeft.setSelected(true);
                            tvDaysLeft.setText("活动已结束");
                        } else {
                            tvDaysLeft.setSelected(false);
                            tvDaysLeft.setText(listVo.duration + "天" + (listVo.duration - 1) + "晚");
                        }

                        UploadFileVo uploadFileVo2 = UpdateFileMgr.getSingleUrl(listVo.mainImage);
                        if (uploadFileVo2 != null) {
                            holder.setNetImage(R.id.img_view, uploadFileVo2.url);
                        }
                        holder.setText(R.id.tv_title, listVo.name);
                        LinearLayout llLabel = (LinearLayout) holder.getView(R.id.ll_label);
                        // Rebuilds the tag row on every bind, because setAddData clears the
                        // previous row's tags first.
                        setAddData(llLabel, listVo.labels);

                        holder.setText(R.id.tv_price, F.getFormatPrice(listVo.price));
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // getData(position) is the adapter's item at the clicked position. Its
                        // activityId is the key for the detail screen.
                        TravelCustomVo travelCustomVo = (TravelCustomVo) getData(position);
                        AppPageDispatch.beginTravelDetailActivity(getBaseActivity(), travelCustomVo.activityId);
                    }
                });
                baseViewHolder.setItemChildViewClickListener(R.id.tv_title, R.id.tv_order_deliver);
                return baseViewHolder;
            }


            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row gets the same bottom gap of spacing_normal and no side offsets, since
                // the side spacing comes from the recycler's padding.
                int itemPosition = parent.getChildAdapterPosition(view);
                int itemCount = getData().size();
                int itemBottom = TravelCustomListFragment.this.getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                outRect.set(0, 0, 0, itemBottom);
            }

            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so a holder is reused only for the same
                // position.
                return position;
            }
        };
    }

    public void setAddData(LinearLayout linearLayoutList, String laberList) {
        // The row is cleared and hidden first, so empty or missing labels leave no stale tags from
        // a recycled view.
        linearLayoutList.removeAllViews();
        linearLayoutList.setVisibility(View.GONE);
        if (TextUtils.isEmpty(laberList)) return;
        // Splits on commas, for example "a,b" gives two tags. "," gives an empty array, because
        // trailing empty strings are dropped, so the row stays hidden.
        String[] labels = laberList.split(",");
        if (labels == null || labels.length == 0) {
            return;
        }
        linearLayoutList.setVisibility(View.VISIBLE);
        TextView textView;
        for (String label : labels) {
            // Each tag inflates a new TextView from widget_textview_tag with no parent and appends
            // it in order.
            textView = (TextView) View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
            textView.setText(label);
            linearLayoutList.addView(textView);
        }
    }

    @Override
    public void loadData() {
        // Shows the loading state and the swipe indicator while the first page is pending.
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();
        mOffTop = PxUtil.dip2px(getBaseActivity(), 320.0F);
    }

    public void respListData(TravelCustomListVo listVo) {
        // Ends the pending page state before any branch, including the early return for a null
        // response.
        mRefreshRecyclerView.endPage();
        if (listVo == null || listVo.list == null) {
            // Only a failed first page switches to the no-data view; a failed later page leaves
            // the rows already shown.
            if (mPage == 1) {
                visibleNoData();
            }
            return;
        }
        if (mPage == 1) {
            if (listVo.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleAll();
            }
        }
        // Page 1 replaces the adapter's data, so a refresh drops older pages, while later pages
        // append.
        if (mPage == 1) {
            mBaseAdapter.setData(listVo.list);
        } else {
            mBaseAdapter.addItems(listVo.list);
        }
        // A short page ends paging. For example, 12 items out of 30 shows "no more", while exactly
        // 30 enables the next page, even if no further items exist.
        if (listVo.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }
}
