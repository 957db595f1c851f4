/*
 * Shows a goods list for one category at a time, with a strip of categories above it and a cart
 * button on each row. loadData asks the appointer for categories. respGoodsCategory then puts a
 * 精品推荐 entry first and starts a swipe refresh. The refresh and load-more actions request pages for
 * the current categoryId, and respListData either replaces the list or appends to it. The cart
 * area calls showModelDialog, which sends the total quantity through the appointer, and
 * respAddGoodsCart redraws that one row. categoryId and mPage are shared by the callbacks, and
 * each new request reads them.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.app.Dialog;
import android.content.DialogInterface;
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
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.GoodListVo;
import com.telvivo.djlx.drive.model.bean.GoodVo;
import com.telvivo.djlx.drive.model.bean.GoodsCategoryVo;
import com.telvivo.djlx.drive.model.bean.SkuVO;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.event.EventGoodLineHomeFrag;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.GoodsModelNumDialog;
import com.telvivo.djlx.drive.ui.navigation.adapter.GoodLineHomeTypeAdapter;
import com.telvivo.djlx.drive.utils.sku.SkuMain;
import com.telvivo.djlx.drive.widget.ItemSkuMultiModelNumView;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodLineHomeFragment extends DriveBaseFragment {
    /**
     * Set from the fragment arguments, then replaced by the category chosen in the strip or by the
     * first entry of the loaded categories.
     */
    private int categoryId;//分类id

    private RecyclerView recyclerView_type;
    private GoodLineHomeTypeAdapter mGoodLineHomeTypeAdapter;

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Page number last passed in by the refresh or load-more action. respListData reads it to
     * decide whether to replace the rows (page 1) or append them.
     */
    private int mPage;
    private String mKey;

    /**
     * 每页数量
     */
    private int mPageSize = 30;


    /**
     * Every request for categories, goods and cart changes goes through this appointer, which is
     * released in onDestroy.
     */
    private GoodLineHomeAppointer appointer = new GoodLineHomeAppointer(this);

    /**
     * Set when the spec dialog is shown and read when submit is pressed, so submit relies on
     * onShow having run first.
     */
    ItemSkuMultiModelNumView itemSkuView;

    /**
     * Stores the category under the key categoryId, which onCreate reads back with a default of 0.
     */
    public static GoodLineHomeFragment newInstance(int categoryId) {
        GoodLineHomeFragment fragment = new GoodLineHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = getArguments().getInt("categoryId", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_good_line_home, container, false);
        return super.onCreateView(inflater, viewGroup, savedInstanceState);
    }

    @Override
    protected void initView(View view) {

        recyclerView_type = (RecyclerView) Views.find(view, R.id.recyclerView_type);

        // Tapping a category stores its id before starting the refresh, so the next list request
        // from the refresh action uses the new category.
        mGoodLineHomeTypeAdapter = new GoodLineHomeTypeAdapter(getBaseActivity(), recyclerView_type, new GoodLineHomeTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GoodsCategoryVo vo) {
                categoryId = vo.categoryId;
                mRefreshRecyclerView.showSwipeRefresh();
            }
        });

        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();//得到刷新控件内的RecycleView
        // With clipToPadding off, the padding applied next shows as a margin at rest, but rows
        // still scroll through it.
        mRecyclerView.setClipToPadding(false);
        int padding = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(padding, padding, padding, padding);

        //下拉刷新
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            // Both actions store the page first, because respListData compares mPage with 1 to
            // choose between replacing and appending.
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getGoodsList(mKey, categoryId, mPage, mPageSize);
            }
        });
        //加载更多
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getGoodsList(mKey, categoryId, mPage, mPageSize);
            }
        });
        initAdapter();
        // The adapter supplies its own item decoration, whose getItemOffsets puts the gap between
        // rows.
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        linearLayoutManager = new LinearLayoutManager(getBaseActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ll_empty = (LinearLayout) Views.find(view, R.id.ll_empty);
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {

            // Using the position as the view type gives every row its own type, so a holder is
            // never reused for a different position.
            @Override
            public int getItemViewType(int i) {
                return i;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int i) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(GoodLineHomeFragment.this.getContext()).inflate(R.layout.item_line_good_travel_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {

                        GoodVo bean = (GoodVo) item;
                        holder.setNetImage(R.id.img_view, bean.smallIndexImage);
                        holder.setText(R.id.tv_title, bean.name);
                        LinearLayout ll_label = (LinearLayout) holder.getView(R.id.ll_label);
                        // Labels are rebuilt on every bind from the comma-separated string.
                        setAddData(ll_label, bean.labels);

                        holder.getView(R.id.tv_price_mark).setVisibility(View.GONE);

                        //0不是  1是积分商品
                        if (bean.isFullScore == 1) {
                            holder.setText(R.id.tv_price, bean.fullScore + "积分");
                        } else {
                            holder.getView(R.id.tv_price_mark).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_price_mark, "￥");
                            holder.setText(R.id.tv_price, F.getFormatPrice(bean.price));
                        }

                        //购买的次数
                        TextView tv_shop_count = (TextView) holder.getView(R.id.tv_shop_count);
                        tv_shop_count.setText(bean.buyCnt + "");
                        // INVISIBLE rather than GONE keeps the count's space in the layout when
                        // buyCnt is 0.
                        tv_shop_count.setVisibility(bean.buyCnt > 0 ? View.VISIBLE : View.INVISIBLE);

                        //销售立返
                        TextView tv_shaohou_lizhuan = (TextView) holder.getView(R.id.tv_shaohou_lizhuan);
                        tv_shaohou_lizhuan.setText(String.format("销售立返%s元", bean.promotionPrice));

                        //销量
                        holder.setText(R.id.tv_sale_status, "销量" + bean.saleCnt);


                        // The cart area and tv_go_order are shown in turn: points goods show only
                        // tv_go_order, and all other goods show only the cart area.
                        holder.getView(R.id.fl_shop).setVisibility(bean.isFullScore == 1 ? View.GONE : View.VISIBLE);

                        holder.getView(R.id.tv_go_order).setVisibility(bean.isFullScore == 1 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        GoodVo bean = (GoodVo) getData(position);
                        // Clicks on the cart area open the add-to-cart flow. Any other registered
                        // click (the title) opens the goods detail.
                        if (view.getId() == R.id.fl_shop) {
                            showModelDialog(position, bean);
                        } else {
                            AppPageDispatch.beginGoodDetailActivity(GoodLineHomeFragment.this.getContext(), bean.goodsId);

                        }
                    }
                });
                holder.setItemChildViewClickListener(R.id.tv_title, R.id.fl_shop);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                int size = getData().size();
                int space = GoodLineHomeFragment.this.getResources().getDimensionPixelSize(R.dimen.height_8dp);//标签高度
                int space1 = GoodLineHomeFragment.this.getResources().getDimensionPixelSize(R.dimen.spacing_normal);//间隔大小
                // The first row has no top gap. Every later row gets a spacing_normal gap above
                // it.
                if (itemPosition == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, space1, 0, 0);
                }
            }

        };
    }

    LinearLayout ll_empty;//空的布局

    /**
     * Clears and hides the container first, so a rebound row never keeps the tags of its earlier
     * item. For example, "新品,热卖" adds two tag views. "," splits into an empty array and leaves the
     * container hidden, because split drops trailing empty strings.
     */
    public void setAddData(LinearLayout ll_label, String labels) {
        ll_label.removeAllViews();
        ll_label.setVisibility(View.GONE);
        if (TextUtils.isEmpty(labels)) {
            return;
        }
        //开始解析label
        String[] tagList = labels.split(",");

        if (tagList == null || tagList.length == 0) {
            //没有标签
            ll_label.setVisibility(View.GONE);
        } else {
            ll_label.setVisibility(View.VISIBLE);
            for (String tagString : tagList) {
                View label_o = View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
                TextView tv_item = (TextView) label_o;
                tv_item.setText(tagString);
                ll_label.addView(label_o);
            }
        }
    }


    @Override
    public void loadData() {
        appointer.getGoodsCategory();
    }


    /**
     * Passes null to the adapter to drop all rows, then shows the empty layout.
     */
    @Override
    public void visibleNoData() {
        mBaseAdapter.setData(null);
        ll_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void inVisibleNoData() {
        super.inVisibleNoData();
        ll_empty.setVisibility(View.GONE);
    }

    /**
     * endPage is called before any early return, so the refresh control's page state ends even
     * when the response is null. A null response only shows the empty layout on page 1. On later
     * pages the rows already loaded stay as they are.
     */
    public void respListData(GoodListVo vo) {
        mRefreshRecyclerView.endPage();
        if (vo == null || vo.list == null) {
            if (mPage == 1) {
                visibleNoData();
            }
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

        // A full page means there may be more. With mPageSize 30, a page of 30 calls
        // showNextMore(mPage), and a page of 12 calls showNoMore. If the last page has exactly 30
        // items, the next request gets back a short or empty page.
        if (vo.list.size() != mPageSize) {
            //没有更多了
            mRefreshRecyclerView.showNoMore();
        } else {
            //还有更多
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    /**
     * Inserts a fresh GoodsCategoryVo named 精品推荐 at index 0 of the list passed in, and makes its
     * categoryId the current one. The first goods request is then for that entry. An empty or null
     * list changes nothing.
     */
    public void respGoodsCategory(List<GoodsCategoryVo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        inVisibleNoData();
        GoodsCategoryVo vo = new GoodsCategoryVo();
        vo.name = "精品推荐";
        list.add(0, vo);
        categoryId = list.get(0).categoryId;
        mRefreshRecyclerView.showSwipeRefresh();
        mGoodLineHomeTypeAdapter.setData(list);
    }


    /**
     * Users who are not logged in are sent to login, and nothing is added. The count sent is a
     * total, not an increment. For a goods item with buyCnt 2 and no SKUs or one SKU, 3 is sent.
     * No SKU sends id 0 and null properties. One SKU sends its id and properties without a dialog.
     */
    public void showModelDialog(final int position, final GoodVo bean) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(getBaseActivity());
            return;
        }

        if (bean.goodsSkuList == null || bean.goodsSkuList.size() == 0) {
            int count = bean.buyCnt + 1;
            appointer.user_addGoodsCart(position, bean, count, 0, null);
        } else {
            if (bean.goodsSkuList != null && bean.goodsSkuList.size() == 1) {
                SkuVO vo = bean.goodsSkuList.get(0);
                int count = bean.buyCnt + 1;
                appointer.user_addGoodsCart(position, bean, count, vo == null ? 0 : vo.id, vo == null ? "" : vo.properties);
            } else {
                //创建guide
                SkuMain skuMain = new SkuMain(SkuMain.getGuideList(bean.goodsSkuList), bean.goodsSkuList);
                GoodsModelNumDialog dialog = new GoodsModelNumDialog();//弹出弹框内容
                //弹出弹窗
                dialog.show(getChildFragmentManager(), null);
                dialog.setOnShowListener(new BaseDialog.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        itemSkuView = (ItemSkuMultiModelNumView) Views.find((Dialog) dialogInterface, R.id.igmnv_view);
                        itemSkuView.fragment = GoodLineHomeFragment.this;
                        itemSkuView.setShowEditNum(true);
                        UploadFileVo uploadFileVo = UpdateFileMgr.getSingleUrl(bean.indexImage);
                        String url = uploadFileVo == null ? "" : uploadFileVo.url;
                        itemSkuView.setImageUrl(url);
                        itemSkuView.setSkuMain(skuMain);
                        itemSkuView.setDialog(dialogInterface);
                    }
                });
                dialog.setOnClickListener(new BaseDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, View view, int i) {
                        switch (view.getId()) {
                            case R.id.tv_submit:
                                // For a selected SKU, the total is that SKU's buyCnt plus the
                                // number picked. For example, buyCnt 1 with allNum 2 sends 3. If
                                // no SKU in the list matches the id, num stays 0. With no SKU
                                // selected, the item's buyCnt is used with id 0 and empty
                                // properties.
                                SkuVO skuVO = itemSkuView.mSkuVO;
                                int num = 0;
                                if (skuVO != null) {
                                    List<SkuVO> skuVOList = bean.goodsSkuList;
                                    //判断购买的数量
                                    for (SkuVO vo : skuVOList) {
                                        if (vo.id == skuVO.id) {
                                            num = vo.buyCnt;
                                            num += itemSkuView.allNum;
                                            break;
                                        }
                                    }
                                } else {
                                    num = bean.buyCnt;
                                    num += itemSkuView.allNum;
                                }
                                appointer.user_addGoodsCart(position, bean, num, skuVO == null ? 0 : skuVO.id, skuVO == null ? "" : skuVO.properties);
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Passing the bean as a payload re-binds only the changed row, not the whole list.
     */
    public void respAddGoodsCart(int position, GoodVo finalBean) {
        mBaseAdapter.notifyItemChanged(position, finalBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventGoodLineHomeFrag event) {
        // A refresh event restarts loading of the list from a swipe refresh.
        if (event.getType().equals("refresh")) {
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }
}
