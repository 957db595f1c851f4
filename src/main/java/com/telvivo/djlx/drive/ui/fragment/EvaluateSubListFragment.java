/*
 * Shows a paged list of comments for either an activity or a goods item, filtered by a five-button
 * radio group. The two ids arrive through the fragment arguments, and initView wires the list's
 * refresh and load-more actions to the same appointer request, sending the current commentType and
 * page. Pages of results come back through respListData, which either replaces or appends adapter
 * data and sets the end-of-list state. Counts per filter arrive through respCommentCnt. Each row
 * binds either five travel ratings or one goods rating, and builds its own nested image grid
 * through setImageRecycle. mPage and commentType are shared between the request actions, the radio
 * listener and respListData.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.LoadRecyclerView;
import com.telvivo.base.lib.widget.RecycleScrollDistance;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.CommentCntVo;
import com.telvivo.djlx.drive.model.bean.CommentListVo;
import com.telvivo.djlx.drive.model.bean.CommentVo;
import com.telvivo.djlx.drive.model.bean.SkuPropertieVO;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.EvaluateSubListAppointer;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.telvivo.djlx.drive.widget.FullyGridLayoutManager;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.tools.ScreenUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EvaluateSubListFragment extends DriveBaseFragment {

    /**
     * Built with this fragment at construction and released in onDestroy after the base class has
     * run its own teardown.
     */
    private EvaluateSubListAppointer appointer = new EvaluateSubListAppointer(this);

    /**
     * A value of 0 means the id is absent. Binding and reporting test activityId before goodsId,
     * so a nonzero activityId wins when both are set.
     */
    private int activityId;
    private int goodsId;

    private com.telvivo.base.lib.widget.LoadRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;

    private BaseAdapter mBaseAdapter;
    private RecycleScrollDistance mRecycleScrollDistance;
    private LinearLayoutManager linearLayoutManager;

    /**
     * The page number last handed out by LoadRecyclerView. respListData treats 1 as the first
     * page: it replaces the data and toggles the empty view.
     */
    private int mPage;
    /**
     * Also serves as the end-of-list test: a page returning exactly 30 items allows more loading,
     * while any other count, such as 12, stops it.
     */
    private int mPageSize = 30;
    private int mOffTop = 300;

    private String mSearch;

    private RadioButton rb_one;
    private RadioButton rb_two;
    private RadioButton rb_three;
    private RadioButton rb_four;
    private RadioButton rb_five;
    private RadioGroup group;
    /**
     * 评价类型：1、全部评价2、好评3、中评4、差评5、有图
     */
    private int commentType = 1;
    private LinearLayout ll_empty;

    /**
     * @param activityId // 活动ID
     * @param goodsId    // 商品id
     */
    public static EvaluateSubListFragment newInstance(int activityId, int goodsId) {
        EvaluateSubListFragment fragment = new EvaluateSubListFragment();
        Bundle args = new Bundle();
        // Storing the ids in the arguments Bundle lets Android restore them when it recreates the
        // fragment; onCreate reads them back with a default of 0.
        args.putInt("activityId", activityId);
        args.putInt("goodsId", goodsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        activityId = arguments.getInt("activityId", 0);
        goodsId = arguments.getInt("goodsId", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_evaluate_sub_list, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {


        mRefreshRecyclerView = rootView.findViewById(R.id.rrv_load_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // With clipping turned off, rows scroll through the top and side padding set below; the
        // bottom padding is 0.
        mRecyclerView.setClipToPadding(false);
        int padding = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(padding, padding, padding, 0);
        mRecyclerView.setBackgroundResource(R.color.white);

        // Refresh and load-more issue the identical request and differ only in the page number
        // LoadRecyclerView passes in. Each request also reads commentType at call time, so a
        // filter change applies to the next request.
        mRefreshRecyclerView.setRefreshAction(new LoadRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_findCommentList(activityId, goodsId, commentType, mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new LoadRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_findCommentList(activityId, goodsId, commentType, mPage, mPageSize);
            }
        });

        // The adapter must exist before its item decoration is fetched and before it is attached.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);

        // 分隔线
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());

        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // 滑动距离RecycleView
        mRecycleScrollDistance = new RecycleScrollDistance(linearLayoutManager);

        ll_empty = (LinearLayout) Views.find(rootView, R.id.ll_empty);
        rb_one = (RadioButton) Views.find(rootView, R.id.rb_one);
        rb_two = (RadioButton) Views.find(rootView, R.id.rb_two);
        rb_three = (RadioButton) Views.find(rootView, R.id.rb_three);
        rb_four = (RadioButton) Views.find(rootView, R.id.rb_four);
        rb_five = (RadioButton) Views.find(rootView, R.id.rb_five);
        group = (RadioGroup) Views.find(rootView, R.id.group);
        // Maps the checked button to commentType 1 to 5, then calls showRefresh so the list is
        // requested again under the new type. An id matching no button leaves the type unchanged.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_one) {
                    commentType = 1;
                } else if (checkedId == R.id.rb_two) {
                    commentType = 2;
                } else if (checkedId == R.id.rb_three) {
                    commentType = 3;
                } else if (checkedId == R.id.rb_four) {
                    commentType = 4;
                } else if (checkedId == R.id.rb_five) {
                    commentType = 5;
                }
                mRefreshRecyclerView.showRefresh();
            }
        });
        // The listener is attached first, so a change of checked state here reaches it and starts
        // the first load with commentType 1.
        rb_one.setChecked(true);
    }

    /**
     * 初始化评价列表适配器
     */
    public void initAdapter() {
        // Returning the position as the view type gives every row its own type. RecyclerView
        // therefore only reuses a holder for the same position, never across rows.
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public com.telvivo.base.lib.base.BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                com.telvivo.base.lib.base.BaseViewHolder viewHolder = new com.telvivo.base.lib.base.BaseViewHolder(LayoutInflater
                        .from(getContext()).inflate(R.layout.item_evaluate_list, parent, false), new com.telvivo.base.lib.base.BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(com.telvivo.base.lib.base.BaseViewHolder holder, Object data) {
                        // Every list item must be a CommentVo, or this cast fails.
                        CommentVo vo = (CommentVo) data;
                        int adapterPosition = holder.getAdapterPosition();
                        RatingBar rating_good = (RatingBar) holder.getView(R.id.rating_good);
                        RatingBar rating_food = (RatingBar) holder.getView(R.id.rating_food);
                        RatingBar rating_hotel = (RatingBar) holder.getView(R.id.rating_hotel);
                        RatingBar rating_route = (RatingBar) holder.getView(R.id.rating_route);
                        RatingBar rating_guide = (RatingBar) holder.getView(R.id.rating_guide);
                        RatingBar rating_service = (RatingBar) holder.getView(R.id.rating_service);
                        LinearLayout ll_rating_good = (LinearLayout) holder.getView(R.id.ll_rating_good);
                        LinearLayout ll_rating_travel = (LinearLayout) holder.getView(R.id.ll_rating_travel);

                        // Both rating sections are hidden first and only one is shown below. If
                        // both ids are 0, neither section appears and no row fields are filled.
                        ll_rating_good.setVisibility(View.GONE);
                        ll_rating_travel.setVisibility(View.GONE);

                        // 旅游评价
                        if (activityId != 0) {
                            ll_rating_travel.setVisibility(View.VISIBLE);
                            // A value of 1 replaces the avatar and name with the default head
                            // image and a fixed anonymous label. Any other value uses the
                            // commenter's own avatar and nickname.
                            if (vo.isAnonymous == 1) {
                                holder.setImageResource(R.id.cimg_head, R.drawable.head_moren);
                                holder.setText(R.id.tv_nickname, "匿名");
                            } else {
                                ImageDisplayUtil.displayAvatarFormUrl(vo.avatar, (ImageView) holder.getView(R.id.cimg_head));
                                holder.setText(R.id.tv_nickname, vo.nickname);
                            }

                            holder.setText(R.id.tv_time, F.getDateTime(vo.createTime));
                            holder.setText(R.id.tv_content, vo.content);
                            // The images field is parsed into file entries; when the parse yields
                            // null, setImageRecycle hides the grid for this row.
                            List<UploadFileVo> urlList = UpdateFileMgr.parseUrls(vo.images);
                            setImageRecycle((RecyclerView) holder.getView(R.id.rv_imgs), urlList);
                            rating_food.setVisibility(View.VISIBLE);
                            rating_hotel.setVisibility(View.VISIBLE);
                            rating_route.setVisibility(View.VISIBLE);
                            rating_guide.setVisibility(View.VISIBLE);
                            rating_service.setVisibility(View.VISIBLE);
                            rating_food.setRating(vo.foodStar);
                            rating_hotel.setRating(vo.hotelStar);
                            rating_route.setRating(vo.routeStar);
                            rating_guide.setRating(vo.guideStar);
                            rating_service.setRating(vo.serviceStar);

                        } else if (goodsId != 0) {
                            ll_rating_good.setVisibility(View.VISIBLE);
                            //商品评价
                            if (vo.isAnonymous == 1) {
                                holder.setImageResource(R.id.cimg_head, R.drawable.head_moren);
                                holder.setText(R.id.tv_nickname, "匿名");
                            } else {
                                ImageDisplayUtil.displayAvatarFormUrl(vo.avatar, (ImageView) holder.getView(R.id.cimg_head));
                                holder.setText(R.id.tv_nickname, vo.nickname);
                            }

                            // The SKU text follows the date after a separator. For example, values
                            // Red and L give the date followed by "  |  Red,L". A null or empty
                            // result shows the date alone.
                            String propertStr = getPropertStr(vo.skuInfo);
                            holder.setText(R.id.tv_time, TextUtils.isEmpty(propertStr) ? F.getDateTime(vo.createTime)
                                    : F.getDateTime(vo.createTime) + "  |  " + propertStr);
                            holder.setText(R.id.tv_content, vo.content);
                            List<UploadFileVo> urlList = UpdateFileMgr.parseUrls(vo.images);
                            setImageRecycle((RecyclerView) holder.getView(R.id.rv_imgs), urlList);
                            rating_good.setVisibility(View.VISIBLE);
                            rating_good.setRating(vo.star);
                        }

                    }

                    @Override
                    public void onItemClick(com.telvivo.base.lib.base.BaseViewHolder holder, View v, int position) {
                        // The report page receives the matching comment id with kind 1 for
                        // activity comments or kind 2 for goods comments. Nothing happens when
                        // both ids are 0.
                        CommentVo data = (CommentVo) getData(position);
                        if (v.getId() == R.id.tv_report) {
                            //举报
                            if(activityId!=0){
                                AppPageDispatch.beginReportActivity(getBaseActivity(),data.activityCommentId,1);
                            }else if(goodsId!=0){
                                AppPageDispatch.beginReportActivity(getBaseActivity(),data.goodsCommentId,2);
                            }

                        }
                    }
                });

                // Both children get click listeners, but onItemClick only acts on tv_report.
                viewHolder.setItemChildViewClickListener(R.id.tv_title, R.id.tv_report);
                return viewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int size = getData().size();
                // Every row gets only a bottom gap of spacing_normal, including the last one.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.spacing_normal));
            }
        };
    }

    @Override
    public void loadData() {
        // Converts 320dp into pixels for the current screen density.
        mOffTop = PxUtil.dip2px(getBaseActivity(), 320);
    }

    /**
     * 属性转String，各属性值以逗号分隔
     * @param skuInfo
     */
    public String getPropertStr(String skuInfo){
        if(TextUtils.isEmpty(skuInfo)){
            return null;
        }
        Type type = new TypeToken<List<SkuPropertieVO>>() {
        }.getType();
        List<SkuPropertieVO> skuPropertieList =Gsons.get().fromJson(skuInfo, type);
        List<SkuPropertieVO> newList = new ArrayList<>();
        for (SkuPropertieVO skuPropertieVO:skuPropertieList) {
            // Numbers each entry by its 1-based position, as found by indexOf.
            skuPropertieVO.id = skuPropertieList.indexOf(skuPropertieVO)+1;
            newList.add(skuPropertieVO);
        }
        StringBuilder propertStr= new StringBuilder();
        for (SkuPropertieVO skuPropertieVO:newList) {
            propertStr.append(skuPropertieVO.value+",");
        }
        if (propertStr.length() > 0) {
            propertStr.deleteCharAt(propertStr.length()-1);
        }
        return propertStr.toString();
    }

    /**
     * 显示空白页面
     */
    @Override
    public void visibleNoData() {
        ll_empty.setVisibility(View.VISIBLE);
    }

    /**
     * 不显示空白布局页面
     */
    @Override
    public void inVisibleNoData() {
        super.inVisibleNoData();
        ll_empty.setVisibility(View.GONE);
    }

    /**
     * 列表数据返回
     * @param vo
     */
    public void respListData(CommentListVo vo) {
        // Called first so the loading indicator ends even when the response is null.
        mRefreshRecyclerView.endPage();
        // A missing response or list shows the empty view only on the first page. On later pages
        // the rows already shown stay untouched.
        if (vo == null || vo.list == null) {
            if (mPage == 1) {
                visibleNoData();
            }
            return;
        }

        // Only the first page decides whether the empty view shows; appended pages never change
        // it.
        if (mPage == 1) {
            if (vo.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleNoData();
            }
        }

        if (mPage == 1) {
            mBaseAdapter.setData(vo.list);
        } else {
            mBaseAdapter.addItems(vo.list);
        }
        // A full page of 30 leaves load-more open for the next page. Any other count, including 0,
        // marks the end.
        if (vo.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    /**
     * 图片
     */
    public void setImageRecycle(RecyclerView mRecyclerView, List<UploadFileVo> fileList) {
        if (fileList == null) {
            mRecyclerView.setVisibility(View.GONE);
            return;
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        int listSize = fileList.size();
        // Exactly 2 or 4 images use two columns, so 4 images form a 2x2 block; every other count,
        // such as 5, uses three columns.
        int spanCount = (listSize == 2 || fileList.size() == 4) ? 2 : 3;

        BaseAdapter showImgAdapter = new BaseAdapter<Object>(getContext()) {

            @Override
            public com.telvivo.base.lib.base.BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                com.telvivo.base.lib.base.BaseViewHolder viewHolder = new com.telvivo.base.lib.base.BaseViewHolder(LayoutInflater
                        .from(getContext()).inflate(R.layout.item_dream_grid_image, parent, false), new com.telvivo.base.lib.base.BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(com.telvivo.base.lib.base.BaseViewHolder holder, Object data) {
                        UploadFileVo vo = (UploadFileVo) data;
                        int adapterPosition = holder.getAdapterPosition();
                        holder.setNetImage(R.id.fiv, vo.url);
                    }

                    @Override
                    public void onItemClick(com.telvivo.base.lib.base.BaseViewHolder holder, View v, int position) {
                        UploadFileVo data = (UploadFileVo) getData(position);
                        // Collects every image URL in the row, then opens the photo viewer at the
                        // tapped index.
                        if (fileList != null && fileList.size() > 0) {
                            List<String> urls = new ArrayList<>();
                            for (UploadFileVo fileVo : fileList) {
                                urls.add(fileVo.url);
                            }
                            //跳转到图片浏览页
                            AppPageDispatch.beginPhotoViewActivity(getBaseActivity(), position, urls);
                        }
                    }
                });

                viewHolder.setItemChildViewClickListener(R.id.tv_back);
                return viewHolder;
            }


            @Override
            public int getItemViewType(int position) {
                return position;
            }


            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Each cell reserves only a right-hand gap of height_8dp, on top of the grid
                // spacing decoration.
                outRect.set(0, 0, getResources().getDimensionPixelSize(R.dimen.height_8dp), 0);
            }

        };

        // 左右间距
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);

        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount, ScreenUtils.dip2px(getContext(), 8), false);

        // Removes the decoration left by an earlier bind of this same view, so spacing does not
        // stack up on rebinds. getItemDecorationAt throws IndexOutOfBoundsException when there is
        // none, and the catch absorbs that.
        try {
            if (mRecyclerView.getItemDecorationAt(0) != null) {
                mRecyclerView.removeItemDecorationAt(0);
            }
        } catch (Exception e) {
            // 尚无旧的分隔线
        }
        mRecyclerView.addItemDecoration(itemDecoration);

        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(showImgAdapter);
        mRecyclerView.setHasFixedSize(true);
        // The data is set last, after the layout manager and adapter are attached.
        showImgAdapter.setData(fileList);
    }

    //------------评价分类------------

    /**
     * 评价分类
     * @param vo
     */
    public void respCommentCnt(CommentCntVo vo) {
        if(vo==null){
            return;
        }
        rb_one.setText("全部评价\n" + vo.allCommentCnt);
        rb_two.setText("好评\n" + vo.bestCommentCnt);
        rb_three.setText("中评\n" + vo.mediumCommentCnt);
        rb_four.setText("差评\n" + vo.badCommentCnt);
        rb_five.setText("有图\n" + vo.imageCommentCnt);
    }
}
