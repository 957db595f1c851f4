/*
 * Shows the recommended trips for one article id as a single-page list. Both pull-to-refresh and
 * load-more send the same detail request through the appointer. respArticleDetail puts the
 * article's list into the adapter and marks the list as having no more pages. Each row is bound
 * from a TravelVo: image, title, route, labels, duration, mileage and a price chosen by isAdvanced
 * and isSeePrice. Tapping a row opens the trip detail with the QR bean taken from the host
 * activity's intent.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.widget.LoadRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.ArticleDetailVo;
import com.telvivo.djlx.drive.model.bean.CommentVo;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.bean.TravelVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推荐行程
 */
public class TravelRecommendSubListFragment extends DriveBaseFragment {
    /**
     * Built with this fragment as its view; onDestroy forwards to the appointer's own onDestroy.
     */
    private TravelRecommendSubListAppointer appointer = new TravelRecommendSubListAppointer(this);

    private RecyclerView mRecyclerView;
    private LoadRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;
    private LinearLayoutManager linearLayoutManager;
    private int mPage;
    private int mPageSize = 30;

    private TravelRecommendSubListFragment mDreamDetailFragment;
    /**
     * Read from the host activity's "KEY_BEAN" extra in onCreate; stays null when the extra is
     * absent, and is passed along unchanged on item click.
     */
    private QrCodeBean mQrCodeBean;

    private int articleId;

    /**
     * The id is stored under "id", the key onCreate reads back into articleId.
     */
    public static TravelRecommendSubListFragment newInstance(int id) {
        TravelRecommendSubListFragment fragment = new TravelRecommendSubListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set by newInstance; a bundle without "id" yields 0.
        articleId = getArguments().getInt("id", 0);
        // The bean comes from the activity's intent, not from the fragment arguments.
        Serializable serializable = getBaseActivity().getIntent().getSerializableExtra("KEY_BEAN");
        if (serializable != null) {
            mQrCodeBean = (QrCodeBean) serializable;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list layout is inflated without being attached and handed to the base class in place
        // of the container.
        ViewGroup inflater_ = (ViewGroup) inflater.inflate(R.layout.libbase_fragment_common_loadrecyclerview, container, false);
        return super.onCreateView(inflater, inflater_, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = view.findViewById(R.id.rrv_load_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(true);
        int spacing_normal = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        // Horizontal padding only, so rows are inset from both sides with no extra space at top or
        // bottom.
        mRecyclerView.setPadding(spacing_normal, 0, spacing_normal, 0);
        mRecyclerView.setBackgroundResource(R.color.white);
        // The refresh action and the load-more action send the same request, which carries only
        // articleId. The page number is kept in mPage but not sent.
        mRefreshRecyclerView.setRefreshAction(new LoadRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                //刷新
                mPage = page;
                appointer.user_articleDetail(articleId);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new LoadRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                //加载更多
                mPage = page;
                appointer.user_articleDetail(articleId);
            }
        });
        // The adapter must exist before it is set on the list and asked for its item decoration.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                final BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(TravelRecommendSubListFragment.this.getContext()).inflate(R.layout.item_travel_recommend_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(final BaseViewHolder holder, Object data) {
                        TravelVo bean = (TravelVo) data;
                        int position = holder.getAdapterPosition();
                        // mainImage is resolved to a single uploaded file, whose url is loaded
                        // into the row image.
                        UploadFileVo uploadFileVo = UpdateFileMgr.getSingleUrl(bean.mainImage);
                        // The image view is cleared when mainImage yields no file.
                        if (uploadFileVo != null)
                            ImageDisplayUtil.displayImage(uploadFileVo.url, (ImageView) holder.getView(R.id.img_view_item));
                        else
                            ((ImageView) holder.getView(R.id.img_view_item)).setImageDrawable(null);
                        holder.setText(R.id.tv_title, bean.name);
                        // Route text joins the two ends with a hyphen, for example origin "A" and
                        // destination "B" give "A-B".
                        holder.setText(R.id.tv_origin, bean.origin + "-" + bean.destination);
                        setAddData((LinearLayout) holder.getView(R.id.ll_label), bean.labels);
                        // A duration of d days is shown as d days and d-1 nights, for example 3
                        // gives "3天2晚".
                        holder.setText(R.id.tv_day, bean.duration + "天" + (bean.duration - 1) + "晚");
                        // Mileage gets a round-trip prefix and a km suffix, for example 120 gives
                        // "往返120km".
                        holder.setText(R.id.tv_mileage, "往返" + bean.mileage + "km");
                        //（是否显示价格: 1-是; 0-否）⑥
                        int isAdvanced = bean.isAdvanced;
                        int isSeePrice = bean.isSeePrice;
                        TextView tv_price_mark = (TextView) holder.getView(R.id.tv_price_mark);
                        TextView tv_price_mark_2 = (TextView) holder.getView(R.id.tv_price_mark2);
                        TextView tv_price = (TextView) holder.getView(R.id.tv_price);
                        // Both price marks are hidden first because holders are reused; only the
                        // branches that show a numeric price make them visible again.
                        tv_price_mark.setVisibility(View.GONE);
                        tv_price_mark_2.setVisibility(View.GONE);
                        // Non-advanced trips always show the formatted price. Advanced trips show
                        // it only when isSeePrice is 1; otherwise they show the fixed text "定制价格"
                        // without marks.
                        if (isAdvanced == 1) {
                            //高级
                            if (isSeePrice == 1) {
                                //展示价格
                                tv_price_mark.setVisibility(View.VISIBLE);
                                tv_price.setText(F.getFormatPrice(bean.price));
                                tv_price_mark_2.setVisibility(View.VISIBLE);
                            } else {
                                tv_price.setText("定制价格");
                            }
                        } else {
                            tv_price_mark.setVisibility(View.VISIBLE);
                            tv_price.setText(F.getFormatPrice(bean.price));
                            tv_price_mark_2.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View contentView, int position) {
                        // The tapped item's activityId and the fragment's QR bean go to the trip
                        // detail page.
                        TravelVo bean = (TravelVo) getData(position);
                        AppPageDispatch.beginTravelDetailActivity(TravelRecommendSubListFragment.this.getContext(), bean.activityId, mQrCodeBean);
                    }
                });
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item, the first included, gets only bottom spacing of spacing_normal; both
                // branches set the same rect.
                int position = parent.getChildAdapterPosition(view);
                int totalItemCount = getData().size();
                int spacing_normal = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                if (position == 0) {
                    outRect.set(0, 0, 0, spacing_normal);
                } else {
                    outRect.set(0, 0, 0, spacing_normal);
                }
            }

            @Override
            public int getItemViewType(int viewType) {
                // Returns its argument unchanged; getViewHolder ignores the type and always
                // inflates the same row layout.
                return viewType;
            }
        };
    }

    /**
     * Rebuilds the tag row from a comma-separated string, one tag view per part, so "a,b" gives
     * two tags. The container is cleared and hidden first, so an empty or null string leaves no
     * stale tags from a reused holder.
     */
    public void setAddData(LinearLayout ll_container, String labels) {
        ll_container.removeAllViews();
        ll_container.setVisibility(View.GONE);

        if (TextUtils.isEmpty(labels)) {
            return;
        }
        String[] labelArray = labels.split(",");
        // split drops trailing empty parts, so "," gives an empty array and the row stays hidden;
        // "a,,b" still gives an empty middle tag.
        if (labelArray == null || labelArray.length == 0)
            return;

        ll_container.setVisibility(View.VISIBLE);
        for (String tag : labelArray) {
            // The tag layout's root view is used directly as the TextView.
            View view = View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
            TextView tv = (TextView) view;
            tv.setText(tag);
            ll_container.addView(view);
        }
    }

    @Override
    public void loadData() {
        // Only asks the list widget to show its refresh state.
        mRefreshRecyclerView.showRefresh();
    }

    public void beginVideo(CommentVo bean) {
    }

    public void scrollToTop() {
        // Smooth-scrolls the list back to its first row.
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Ends the current page load first. A null bean or a null list is replaced with an empty list,
     * so setData always receives a list. showNoMore follows each response, keeping the list to a
     * single page.
     */
    public void respArticleDetail(ArticleDetailVo bean) {
        mRefreshRecyclerView.endPage();
        if (bean == null) {
            bean = new ArticleDetailVo();
        }
        if (bean.list == null) {
            bean.list = new ArrayList<>();
        }
        mBaseAdapter.setData(bean.list);
        mRefreshRecyclerView.showNoMore();
    }
}
