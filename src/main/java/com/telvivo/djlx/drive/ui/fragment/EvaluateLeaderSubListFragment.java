/*
 * Shows a paged list of reviews for one leader and handles replies for the page last asked for.
 * The refresh and load-more actions both store the page number in mPage before calling the
 * appointer, and respListData reads mPage to decide whether a reply replaces the list or adds to
 * it, and whether to show the empty view. Each row shows a star rating, the reviewer's avatar and
 * nickname, or an anonymous placeholder, plus a time and the review text. Two helpers are also
 * here: one joins SKU property values from JSON, and one fills a RecyclerView with a grid of
 * tappable images.
 */
package com.telvivo.djlx.drive.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.LoadRecyclerView;
import com.telvivo.base.lib.widget.RecycleScrollDistance;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.CommentListVo;
import com.telvivo.djlx.drive.model.bean.CommentVo;
import com.telvivo.djlx.drive.model.bean.SkuPropertieVO;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.EvaluateLeaderSubListAppointer;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.telvivo.djlx.drive.widget.FullyGridLayoutManager;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.tools.ScreenUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EvaluateLeaderSubListFragment extends DriveBaseFragment {

        /**
         * Created with the fragment and released in onDestroy, so it lives for the whole fragment
         * lifecycle.
         */
        private EvaluateLeaderSubListAppointer appointer = new EvaluateLeaderSubListAppointer(this);
        private LoadRecyclerView mRefreshRecyclerView;
        private RecyclerView mRecyclerView;
        private BaseAdapter mBaseAdapter;
        /**
         * Page size sent with every request; respListData also compares each reply's size with it
         * to decide whether more pages exist.
         */
        private int mPageSize = 30;
        /**
         * Page most recently requested; 1 means a first-page load.
         */
        private int mPage;
        private String mSearch;
    private int mOffTop = 300;
    private RecycleScrollDistance mRecycleScrollDistance;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout ll_empty;
    private int leaderId;

    public static EvaluateLeaderSubListFragment newInstance(int leaderId) {
        EvaluateLeaderSubListFragment fragment = new EvaluateLeaderSubListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("leaderId", leaderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; if the key is absent, 0 is used as the leader
        // id.
        leaderId = getArguments().getInt("leaderId", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The appointer is released only after the base class has finished its own teardown.
        appointer.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_evaluate_leader_sub_list, container, false);
        // The inflated layout is passed to the base class as its container, and the base class's
        // result is the fragment's view.
        return super.onCreateView(inflater, (ViewGroup) v, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (LoadRecyclerView) view.findViewById(R.id.rrv_load_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // With clipping off, rows scroll through the padding area instead of being cut off at it.
        mRecyclerView.setClipToPadding(false);
        int spacingNormal = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        // Bottom padding is 0 because each row already gets a bottom gap of spacing_normal from
        // getItemOffsets.
        mRecyclerView.setPadding(spacingNormal, spacingNormal, spacingNormal, 0);
        mRecyclerView.setBackgroundResource(R.color.white);
        mRefreshRecyclerView.setRefreshAction(new LoadRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // The page is stored before the request so that respListData can tell a refresh
                // (page 1) from a later page.
                mPage = page;
                appointer.user_findCommentList(leaderId,mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new LoadRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_findCommentList(leaderId, mPage, mPageSize);
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());

        // The layout manager is kept in a field because RecycleScrollDistance is built from it on
        // the next line.
        mRecyclerView.setLayoutManager(linearLayoutManager = new LinearLayoutManager(getActivity()));
        mRecycleScrollDistance = new RecycleScrollDistance(linearLayoutManager);
        ll_empty = (LinearLayout) Views.find(view, R.id.ll_empty);


    }

    public void initAdapter() {

        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public int getItemViewType(int position) { return position; }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getContext()).
                        inflate(R.layout.item_evaluate_leader_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void onItemClick(BaseViewHolder vh, View view, int position) {
                        CommentVo item = (CommentVo) getData(position);
                    }

                    @Override
                    public void bind(BaseViewHolder vh, Object object) {
                        // Rows are bound as CommentVo, so the list must only hold CommentVo items.
                        CommentVo item = (CommentVo) object;
                        int pos = vh.getAdapterPosition();
                        RatingBar ratingBar = (RatingBar)vh.getView(R.id.rating_good);
                        ratingBar.setRating(item.leaderServiceStar);
                        // An isAnonymous value of 1 hides the reviewer: the default head image and
                        // the "匿名" label replace the avatar and nickname. Any other value shows
                        // the real avatar and nickname.
                        if(item.isAnonymous == 1){
                            vh.setImageResource(R.id.cimg_head,R.drawable.head_moren);
                            vh.setText(R.id.tv_nickname,"匿名");
                        }else {
                            ImageDisplayUtil.displayAvatarFormUrl(item.avatar ,(ImageView)vh.getView(R.id.cimg_head));
                            vh.setText(R.id.tv_nickname,item.nickname);
                        }

                        vh.setText(R.id.tv_time,F.getDateTime(item.createTime));
                        vh.setText(R.id.tv_content,item.leaderContent);
                    }
                });
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                int position = parent.getChildAdapterPosition(view);
                int size = getData().size();

                int spacingNormal = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                // Only a bottom gap is set, giving one spacing_normal between rows and under the
                // last row.
                outRect.set(0, 0, 0, spacingNormal);

            }
        };
    }

    @Override
    public void loadData() {
        // Replaces the field's default of 300 with 320dp in pixels for the current screen density.
        mOffTop = PxUtil.dip2px(getBaseActivity(), 320);
        mRefreshRecyclerView.showRefresh();
    }

    /**
     * Parses a JSON array of SKU properties and joins their values with commas. For example,
     * values "red" and "L" give "red,L". Empty or null input returns null, and an empty array
     * returns "".
     */
    public String getPropertStr(String propertStr){
        if(TextUtils.isEmpty(propertStr))
            return null;
        Type type = new TypeToken<List<SkuPropertieVO>>(){}.getType();
        List<SkuPropertieVO> skuPropertieVOS = Gsons.get().fromJson(propertStr, type);
        List<SkuPropertieVO> skuPropertieVOList = new ArrayList<>();

        for (SkuPropertieVO skuPropertieVO : skuPropertieVOS) {  //规格重新编号
            // Sets each id to one more than the index that indexOf reports, which renumbers the
            // entries from 1 in list order.
            skuPropertieVO.id = skuPropertieVOS.indexOf(skuPropertieVO) + 1;
            skuPropertieVOList.add(skuPropertieVO);
        }
        StringBuilder stringBuilder = new StringBuilder();  //拼接组合sku字符串
        for (SkuPropertieVO skuPropertieVO : skuPropertieVOList) {
            stringBuilder.append(skuPropertieVO.value + ",");
        }
        // Removes the trailing comma added after the last value, but only when something was
        // added.
        if (stringBuilder.length() > 0)
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();

    }

    public void visibleNoData(){
        ll_empty.setVisibility(View.VISIBLE);

    }

    @Override
    public void inVisibleNoData() {
        super.inVisibleNoData();
        ll_empty.setVisibility(View.GONE);
    }

    public void respListData(CommentListVo commentListVo) {
        // Paging is ended first, so the loading state is cleared even when the reply is empty or
        // null.
        mRefreshRecyclerView.endPage();
        // A null reply or null list changes nothing in the adapter. It shows the empty view only
        // on page 1, so a failed later page keeps the rows already loaded.
        if (commentListVo == null || commentListVo.list ==null) {
            if (mPage == 1) visibleNoData();
            return;
        }

        // The empty view depends only on the first page, so a later empty page never hides rows
        // already shown.
        if (mPage == 1) {
            if(commentListVo.list.size() == 0){
                visibleNoData();
            }else {
                inVisibleNoData();
            }
        }
        if (mPage == 1) {
            mBaseAdapter.setData(commentListVo.list);
        }else{
            mBaseAdapter.addItems(commentListVo.list);
        }

        // A reply shorter than mPageSize is taken as the last page. For example, 30 items calls
        // showNextMore(mPage), while 12 or 0 items calls showNoMore. A final page of exactly 30
        // items still offers one more load.
        if (commentListVo.list.size() != mPageSize ) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    /**
     * Fills imageRV with a grid of the given images, or hides it when the list is null. An empty
     * list leaves it visible with no cells.
     */
    public void setImageRecycle(RecyclerView imageRV, List<UploadFileVo> fileVoList) {
        if (fileVoList == null) {
            imageRV.setVisibility(View.GONE);
            return;
        }

        imageRV.setVisibility(View.VISIBLE);

        int spanCount = 3;
        // Two or four images use two columns, making a 2×1 or 2×2 block; any other count uses
        // three columns. For example, 5 images fill one row of 3 and one row of 2.
        if (fileVoList.size() == 2 || fileVoList.size() == 4)
            spanCount = 2;
        BaseAdapter adapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public int getItemViewType(int position) { return position; }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getContext()).
                        inflate(R.layout.item_dream_grid_image, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void onItemClick(BaseViewHolder vh, View view, int position) {
                        UploadFileVo item = (UploadFileVo) getData(position);
                        // Tapping a cell opens the photo viewer with every image URL in list
                        // order, starting at the tapped position.
                        if(fileVoList != null && fileVoList.size() > 0){
                            List<String> list = new ArrayList<>();
                            for (UploadFileVo vo : fileVoList) {
                                list.add(vo.url);
                            }
                            AppPageDispatch.beginPhotoViewActivity(getBaseActivity(), position, list);
                        }
                    }

                    @Override
                    public void bind(BaseViewHolder vh, Object object) {
                        UploadFileVo item = (UploadFileVo) object;
                        int pos = vh.getAdapterPosition();
                        // Cells are bound as UploadFileVo and load their image from item.url.
                        vh.setNetImage(R.id.fiv,item.url);
                    }
                });
                holder.setItemChildViewClickListener(R.id.tv_back);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int spacingNormal = getResources().getDimensionPixelSize(R.dimen.height_8dp);
                // Each cell gets an 8dp gap on its right side only, on top of the spacing from
                // GridSpacingItemDecoration.
                outRect.set(0, 0, spacingNormal, 0);
            }
        };
        GridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(getContext(),
                spanCount, GridLayoutManager.VERTICAL,
                false);
        // Built with the same spanCount as the layout manager, so the grid spacing matches the
        // number of columns.
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount
                , ScreenUtils.dip2px(getContext(), 8), false);

        try {
            // The decoration at index 0 is removed first, so rebinding the same RecyclerView does
            // not add spacing each time. The catch absorbs the index exception that
            // getItemDecorationAt throws when the RecyclerView has no decorations.
            if(imageRV.getItemDecorationAt(0) != null){
                imageRV.removeItemDecorationAt(0);
            }
        }catch (Exception e){

        }
        imageRV.addItemDecoration(itemDecoration);
        imageRV.setLayoutManager(fullyGridLayoutManager);
        imageRV.setAdapter(adapter);
        imageRV.setHasFixedSize(true);
        // Data is set last, after the decoration, layout manager and adapter are all in place.
        adapter.setData(fileVoList);
    }
}
