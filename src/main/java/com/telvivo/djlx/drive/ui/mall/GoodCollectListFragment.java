/*
 * Shows the user's collected mall goods as a two-column paged grid. Pull-to-refresh and load-more
 * both store the requested page in mPage and ask GoodCollectListAppointer for it. The reply
 * arrives in respListData, which uses mPage to decide whether to replace or append items and
 * whether to show the empty state. loadData starts the first load by triggering the refresh
 * indicator, and tapping an item opens the goods detail screen by its goodsId.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.GoodListVo;
import com.telvivo.djlx.drive.model.bean.GoodVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

public class GoodCollectListFragment extends DriveBaseFragment {

	private GoodCollectListAppointer appointer = new GoodCollectListAppointer(this);
	private RefreshRecyclerView mRefreshRecyclerView;
	private RecyclerView mRecyclerView;
	private BaseAdapter mBaseAdapter;
	private LinearLayoutManager linearLayoutManager;
	/**
	 * Holds the page last requested, which respListData reads when the reply arrives. A value of 1
	 * means a fresh list.
	 */
	private int mPage;
	private String mKey;
	/**
	 * A reply shorter than this is treated as the last page.
	 */
	private int mPageSize = 30;
	private int categoryId;
	private TextView tv_empty;
	private LinearLayout ll_empty;

	public static GoodCollectListFragment newInstance(int categoryId) {

		Bundle args = new Bundle();

		GoodCollectListFragment fragment = new GoodCollectListFragment();
		args.putInt("categoryId", categoryId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The category is kept for every request and defaults to 0 when the argument is absent.
		categoryId = getArguments().getInt("categoryId",0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		appointer.onDestroy();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.fragment_good_grid_list, container, false);
		return super.onCreateView(inflater, contentView, savedInstanceState);
	}


	@Override
	protected void initView(View contentView) {
		mRefreshRecyclerView = (RefreshRecyclerView) contentView.findViewById(R.id.rrv_refresh_recycleview);
		mRecyclerView = mRefreshRecyclerView.getRecyclerView();
		// Clipping is turned off so items scroll through the padding instead of being cut at its
		// edge.
		mRecyclerView.setClipToPadding(false);
		int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
		mRecyclerView.setPadding(dimensionPixelSize,dimensionPixelSize,dimensionPixelSize,dimensionPixelSize);
		mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
			@Override
			public void onAction(int curPage) {
				mPage = curPage;
				appointer.user_collectGoods(mKey, categoryId,mPage, mPageSize);
			}
		});
		mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
			@Override
			public void onAction(int curPage) {
				mPage = curPage;
				appointer.user_collectGoods(mKey, categoryId,mPage, mPageSize);
			}
		});

		initAdapter();
		mRecyclerView.setAdapter(mBaseAdapter);
		setItemGridlayMgr(mRecyclerView, 2);
		ll_empty = (LinearLayout) Views.find(contentView, R.id.ll_empty);
		tv_empty = (TextView) Views.find(contentView, R.id.tv_empty);
		tv_empty.setText("您还没有收藏商城商品\n收藏一下，更容易找到您感兴趣的商品哦~");
	}

	@Override
	public void visibleNoData() {
		ll_empty.setVisibility(View.VISIBLE);
	}

	@Override
	public void inVisibleNoData() {
		super.inVisibleNoData();
		ll_empty.setVisibility(View.GONE);
	}

	public void initAdapter() {
		mBaseAdapter = new BaseAdapter<Object>(getContext()) {
			@Override
			public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
				BaseViewHolder baseViewHolder = new BaseViewHolder(LayoutInflater.from(GoodCollectListFragment.this.getContext()).inflate(R.layout.item_grid_good_travel_list, parent, false), new BaseViewHolder.Callbacks2() {
					@Override
					public void bind(BaseViewHolder holder, Object data) {
						// Items come from GoodListVo.list and are cast to GoodVo.
						GoodVo vo = (GoodVo) data;
						holder.getView(R.id.tv_days_left).setVisibility(View.GONE);
						holder.setNetImage(R.id.img_view, vo.smallIndexImage);
						holder.setText(R.id.tv_title, vo.name);
						setAddData((LinearLayout) holder.getView(R.id.ll_label), vo.labels);
						TextView tv_generalize = (TextView) holder.getView(R.id.tv_shaohou_lizhuan);
						tv_generalize.setText(String.format("销售立返%s元", vo.promotionPrice));
						// The rebate text is filled but the view stays hidden, as does the
						// days-left view.
						tv_generalize.setVisibility(View.GONE);
						holder.setText(R.id.tv_price, vo.price);
						holder.setText(R.id.tv_col_zan, vo.readCnt + "");
						holder.setText(R.id.tv_collect, vo.collectCnt + "");
					}

					@Override
					public void onItemClick(BaseViewHolder holder, View itemView, int adapterPosition) {
						GoodVo vo = (GoodVo) getData(adapterPosition);
						AppPageDispatch.beginGoodDetailActivity(GoodCollectListFragment.this.getContext(), vo.goodsId);
					}
				});
				baseViewHolder.setItemChildViewClickListener(R.id.tv_title);
				return baseViewHolder;
			}

			@Override
			protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				int position = parent.getChildAdapterPosition(view);
				int dataSize = getData().size();
				int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.height_8dp);
				int dimensionPixelSize1 = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
				if (position == 0) {
					outRect.set(0, 0, 0, 0);
				} else {
					outRect.set(0, dimensionPixelSize1, 0, 0);
				}
			}

			@Override
			public int getItemViewType(int position) {
				return position;
			}
		};

	}


	/**
	 * Rebuilds the label row from a comma-separated string. The row is cleared and hidden first so
	 * a reused holder drops its old tags, and it is shown again only when there is text. For
	 * "a,b", two tag views are inflated and added in that order.
	 */
	public void setAddData(LinearLayout parent, String labels) {
		parent.removeAllViews();
		parent.setVisibility(View.GONE);
		if(TextUtils.isEmpty(labels)){
			return;
		}
		String[] str = labels.split(",");
		if(str == null || str.length == 0){
			return;
		}
		parent.setVisibility(View.VISIBLE);
		for (String label : str) {
			View inflate = View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
			((TextView) inflate).setText(label);
			parent.addView(inflate);
		}
	}

	@Override
	public void loadData() {
		mRefreshRecyclerView.showSwipeRefresh();
	}

	/**
	 * RecyclerView.getItemDecorationAt throws IndexOutOfBoundsException when no decoration exists.
	 * On a fresh view, the catch branch therefore adds the spacing decoration and the grid layout
	 * manager. When a decoration is already present, nothing is added.
	 */
	public void setItemGridlayMgr(RecyclerView recycler_view, int spanCount) {
		int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.view_margin_12dp);
		try {
			if (recycler_view.getItemDecorationAt(0) == null) {
				recycler_view.addItemDecoration(new GridSpacingItemDecoration(spanCount, dimensionPixelSize, false));
				recycler_view.setLayoutManager(new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false));
			}
		}catch (Exception e){
			recycler_view.addItemDecoration(new GridSpacingItemDecoration(spanCount, dimensionPixelSize, false));
			recycler_view.setLayoutManager(new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false));
		}
	}

	public void respListData(GoodListVo data) {
		// This runs before any branch, so it also happens for null replies.
		mRefreshRecyclerView.endPage();
		if (data != null && data.list != null) {
			if (mPage == 1) {
				if (data.list.size() == 0) {
					visibleNoData();
				} else {
					inVisibleAll();
				}
			}
			if (mPage == 1) {
				mBaseAdapter.setData(data.list);
			} else {
				mBaseAdapter.addItems(data.list);
			}
			// With mPageSize 30, a page of 30 items offers the next page through
			// showNextMore(mPage). A page of 12 items, or of 0, ends paging with showNoMore.
			if (data.list.size() != mPageSize) {
				mRefreshRecyclerView.showNoMore();
			} else {
				mRefreshRecyclerView.showNextMore(mPage);
			}
		} else {
			// A null reply or a missing list changes the view only on page 1, where it shows the
			// empty state. On later pages the items already shown stay.
			if (mPage == 1) {
				visibleNoData();
			}
		}
	}
}
