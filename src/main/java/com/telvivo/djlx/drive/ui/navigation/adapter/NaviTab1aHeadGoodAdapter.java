/*
 * Builds the home-tab header: a banner carousel, a one-line marquee, a sideways category strip in
 * two rows and a three-column goods grid, all found in the header view passed to the constructor.
 * The constructor creates the category and goods adapters and attaches them; the banner adapter is
 * built there too but is attached only by setBannerData. setIndexGoodsList fills the marquee and
 * categories and shows the first category's goods, and tapping another category swaps the grid
 * contents. Cart requests go through showModelDialog to the appointer, with a spec-picking dialog
 * only for goods that have several SKUs.
 */
package com.telvivo.djlx.drive.ui.navigation.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.AdvertiseVo;
import com.telvivo.djlx.drive.model.bean.GoodVo;
import com.telvivo.djlx.drive.model.bean.GoodsCategoryVo;
import com.telvivo.djlx.drive.model.bean.IndexGoodsListVo;
import com.telvivo.djlx.drive.model.bean.ShareInfoBean;
import com.telvivo.djlx.drive.model.bean.SkuVO;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.dialog.GoodsModelNumDialog;
import com.telvivo.djlx.drive.ui.navigation.NaviTab1aAppointer;
import com.telvivo.djlx.drive.ui.navigation.NaviTab1aFragment;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.telvivo.djlx.drive.utils.sku.SkuMain;
import com.telvivo.djlx.drive.widget.FullyGridLayoutManager;
import com.telvivo.djlx.drive.widget.ItemSkuMultiModelNumView;
import com.telvivo.djlx.drive.widget.banner.recycler.BannerLayout;
import com.telvivo.djlx.drive.widget.marqueen.DisplayEntity;
import com.telvivo.djlx.drive.widget.marqueen.MarqueeTextView;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.Arrays;
import java.util.List;

public class NaviTab1aHeadGoodAdapter {
    /**
     * Host fragment; getContext and the dialog's child fragment manager both come from it, so it
     * must be set before anything else in the constructor.
     */
    private NaviTab1aFragment fragment;
    public Context getContext() {
        return fragment.getBaseActivity();
    }

    public NaviTab1aFragment getFragment() {
        return fragment;
    }

    /**
     * The banner adapter is attached to this view only in setBannerData, so it shows nothing until
     * that is called.
     */
    BannerLayout bl_banner;
    private MarqueeTextView tv_good_describe;
    RecyclerView rv_goods_type;
    RecyclerView rv_goods_list;

    /**
     * The category adapter holds GoodsCategoryVo items; the goods adapter holds the GoodVo list of
     * whichever category is selected.
     */
    BaseAdapter mGoodsTypeAdapter;
    BaseAdapter mGoodsListAdapter;

    private BaseAdapter mBaseAdapterBanner;
    private NaviTab1aAppointer appointer;
    /**
     * Passed to the franchiser page when a banner with action 0 is tapped; setCity changes it for
     * later taps without rebuilding anything.
     */
    private String city;

    /**
     * Set in each spec dialog's onShow and read by that dialog's submit handler, so it always
     * refers to the most recently shown dialog.
     */
    ItemSkuMultiModelNumView itemSkuView;

    /**
     * Clears the marquee; relies on tv_good_describe, which the constructor assigns.
     */
    public void onDestory() {
        tv_good_describe.clear();
    }

    /**
     * Wraps the single message in a one-item list; both listener callbacks return their input
     * unchanged, so the marquee rolls the message as given.
     */
    public void setMarquee(String msg) {
        final List<String> content = Arrays.asList(msg);
        tv_good_describe.setOnMarqueeListener(new MarqueeTextView.OnMarqueeListener() {
            @Override
            public List<DisplayEntity> onMarqueeFinished(List<DisplayEntity> list) {
                return list;
            }

            @Override
            public DisplayEntity onStartMarquee(DisplayEntity displayEntity, int i) {
                return displayEntity;
            }
        });
        tv_good_describe.startSimpleRoll(content);
    }

    public void setCity(String city) {
        this.city = city;
    }

    public NaviTab1aHeadGoodAdapter(NaviTab1aFragment fragment, View headView, String city, NaviTab1aAppointer appointer) {
        // Assigned first because getContext, used by setBannerAdapter and both adapters below,
        // reads it.
        this.fragment = fragment;
        this.appointer = appointer;
        this.city = city;

        Views.find(headView, R.id.rl_zhu_che).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        Views.find(headView, R.id.rl_ditu_zhudui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 轮播图
        bl_banner = Views.find(headView, R.id.bl_banner);
        bl_banner.setOnIndicatorIndexChangedListener(new BannerLayout.OnIndicatorIndexChangedListener() {
            @Override
            public void onIndexChanged(int newSelectedIndex) {
            }
        });
        // Only builds the adapter; the BannerLayout gets it later in setBannerData.
        setBannerAdapter(getContext());

        Views.find(headView, R.id.rl_goods_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts position 2 through EventBusDispatch when the "more goods" row is tapped.
                EventBusDispatch.sendNaviClientFragmentPosi(2);
            }
        });

        tv_good_describe = Views.find(headView, R.id.tv_good_describe);

        rv_goods_type = Views.find(headView, R.id.rv_goods_type);
        // getItemViewType returns the position, so every item has its own view type and holders
        // are never shared between positions.
        mGoodsTypeAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Each category cell gets a 10dp top offset and a 15dp right offset; the position
                // read above is not used.
                outRect.set(0, NaviTab1aHeadGoodAdapter.this.getContext().getResources().getDimensionPixelSize(R.dimen.height_10dp), NaviTab1aHeadGoodAdapter.this.getContext().getResources().getDimensionPixelSize(R.dimen.height_15dp), 0);
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(NaviTab1aHeadGoodAdapter.this.getContext()).inflate(R.layout.widget_textview_navi_type, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object obj) {
                        GoodsCategoryVo data = (GoodsCategoryVo) obj;
                        int pos = holder.getAdapterPosition();
                        TextView tv_title = holder.getView(R.id.tv_title);
                        tv_title.setText(data.name);
                        // Highlight comes from the outer mSelectPosi, so every bind must see the
                        // current selection.
                        tv_title.setSelected(pos == mSelectPosi);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        GoodsCategoryVo data = (GoodsCategoryVo) getData(position);
                        // Tapping the selected category again does nothing; otherwise, for example
                        // with 0 selected and 2 tapped, mSelectPosi becomes 2, a full rebind moves
                        // the highlight, and the grid shows categoryList[2].goodsList.
                        if(mSelectPosi == position)
                            return;

                        mSelectPosi = position;
                        notifyDataSetChanged();
                        mGoodsListAdapter.setData(data.goodsList);
                    }
                });

                // Registers the click on tv_title, the view through which onItemClick receives
                // category taps.
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }
        };

        // 设置横向
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false);
        // Removing any decoration at index 0 keeps a single decoration if this setup runs on a
        // reused view; with none present getItemDecorationAt throws IndexOutOfBoundsException,
        // which is swallowed.
        try {
            if (rv_goods_type.getItemDecorationAt(0) != null) {
                rv_goods_type.removeItemDecorationAt(0);
            }
        }catch(Exception e) {}
        rv_goods_type.addItemDecoration(mGoodsTypeAdapter.getItemDecoration());
        rv_goods_type.setLayoutManager(layoutManager);
        rv_goods_type.setAdapter(mGoodsTypeAdapter);
        rv_goods_type.setHasFixedSize(true);

        rv_goods_list = Views.find(headView, R.id.rv_goods_list);
        mGoodsListAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Only a right offset of 8dp is applied per item.
                outRect.set(0, 0, NaviTab1aHeadGoodAdapter.this.getContext().getResources().getDimensionPixelSize(R.dimen.height_8dp), 0);
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(NaviTab1aHeadGoodAdapter.this.getContext()).inflate(R.layout.item_grid_good_shop_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object obj) {
                        GoodVo data = (GoodVo) obj;
                        int position = holder.getAdapterPosition();
                        holder.setNetImage(R.id.img_view, data.smallIndexImage);
                        TextView textView = holder.getView(R.id.tv_title);
                        textView.setText(data.name);

                        // Points-priced goods (isFullScore 1) show the points value and hide
                        // tv_price_qi and the tv_shop cart button; other goods show a ￥ price from
                        // F.getFormatPrice and make both visible again, so every bind sets both
                        // views explicitly.
                        if(data.isFullScore == 1){
                            holder.setText(R.id.tv_price_mark, "积分");
                            holder.setText(R.id.tv_price, data.fullScore+"");
                            holder.getView(R.id.tv_price_qi).setVisibility(View.GONE);
                            holder.getView(R.id.tv_shop).setVisibility(View.GONE);
                        }else{
                            holder.setText(R.id.tv_price_mark, "￥");
                            holder.setText(R.id.tv_price, F.getFormatPrice(data.price));
                            holder.getView(R.id.tv_price_qi).setVisibility(View.VISIBLE);
                            holder.getView(R.id.tv_shop).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        GoodVo data = (GoodVo) getData(position);
                        // A tap on tv_shop starts the add-to-cart flow; any other click opens the
                        // goods detail page by goodsId.
                        if(v.getId() == R.id.tv_shop) {
                            showModelDialog(position, data);
                        }else{
                            AppPageDispatch.beginGoodDetailActivity(NaviTab1aHeadGoodAdapter.this.getContext(), data.goodsId);
                        }
                    }
                });

                // Only tv_shop is registered here as a child click view.
                holder.setItemChildViewClickListener(R.id.tv_shop);
                return holder;
            }
        };

        // Three vertical columns with 10dp spacing and no outer edge spacing; removing decoration
        // 0 first works as for the category list.
        FullyGridLayoutManager layoutManager2 = new FullyGridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        GridSpacingItemDecoration gridDecoration = new GridSpacingItemDecoration(3, ScreenUtils.dip2px(getContext(), 10), false);
        try {
            if (rv_goods_list.getItemDecorationAt(0) != null) {
                rv_goods_list.removeItemDecorationAt(0);
            }
        }catch(Exception e) {}
        rv_goods_list.addItemDecoration(gridDecoration);
        rv_goods_list.setLayoutManager(layoutManager2);
        rv_goods_list.setAdapter(mGoodsListAdapter);
        rv_goods_list.setHasFixedSize(true);

    }

    /**
     * Last category list received; mSelectPosi indexes into it and is shared by the category
     * binder, its click handler and setIndexGoodsList.
     */
    List<GoodsCategoryVo> categoryList;
    int mSelectPosi;

    /**
     * data.categoryList must not be null since size() is called on it; with an empty list the grid
     * keeps whatever goods it showed before.
     */
    public void setIndexGoodsList(IndexGoodsListVo data) {
        // 商品描述
        setMarquee(data.describe);
        // 商品分类列表
        categoryList = data.categoryList;
        mGoodsTypeAdapter.setData(categoryList);
        // Reset so the first category is highlighted and matches the goods set on the next line.
        mSelectPosi = 0;
        if(categoryList.size() > 0)
            mGoodsListAdapter.setData(categoryList.get(mSelectPosi).goodsList);
    }

    // =====================Sku选规格对话框===========================
    public void showModelDialog(final int position, final GoodVo bean) {
        // 未登录 去登录页面
        if(!AccountUtil.getInstance().hasLogin()) {
            // Without a login the user is sent to the login page and nothing is added.
            AppPageDispatch.beginLogin(getContext());
            return;
        }
        // 完全没规格  goodsSkuList 为null 或 0
        if(bean.goodsSkuList == null || bean.goodsSkuList.size() == 0) {
            // With no SKUs one more unit is requested: a buyCnt of 2 becomes 3, sent with SKU id 0
            // and null properties.
            int buyCnt = bean.buyCnt + 1;  // 是否购买1个
            appointer.user_addGoodsCart(position, bean, buyCnt, 0, null);
            return;
        }

        // 单规格  goodsSkuList 为1  既没有二级规格下的三级规格
        if(bean.goodsSkuList != null && bean.goodsSkuList.size() == 1) {
            // A single SKU is used directly without a dialog; a null entry is sent as id 0 with
            // empty properties.
            SkuVO skuVO = bean.goodsSkuList.get(0);
            int buyCnt = bean.buyCnt + 1;  // 是否购买1个
            appointer.user_addGoodsCart(position, bean, buyCnt, skuVO==null?0:skuVO.id, skuVO==null?"":skuVO.properties);
            return;
        }

        /** 多规格  有二级规格下的三级规格*/
        final SkuMain skuMain = new SkuMain(SkuMain.getGuideList(bean.goodsSkuList), bean.goodsSkuList);

        // For several SKUs a SkuMain is built from the SKU list and a dialog is shown; its view is
        // configured in onShow because the dialog's content exists only once it is shown.
        final GoodsModelNumDialog modelNumDialog = new GoodsModelNumDialog();
        modelNumDialog.show(getFragment().getChildFragmentManager(), null);
        modelNumDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Overwrites the shared itemSkuView with this dialog's spec view.
                itemSkuView = Views.find((Dialog) dialog, R.id.igmnv_view);
                itemSkuView.fragment = NaviTab1aHeadGoodAdapter.this.getFragment();
                itemSkuView.setShowEditNum(true);
                // An image that UpdateFileMgr cannot resolve gives a null result and is shown with
                // an empty URL.
                UploadFileVo urlVo = UpdateFileMgr.getSingleUrl(bean.indexImage);
                String fileUrl = urlVo==null ? "" : urlVo.url;
                itemSkuView.setImageUrl(fileUrl);
                itemSkuView.setSkuMain(skuMain);
                itemSkuView.setDialog(dialog);
            }
        });

        modelNumDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                // Only the submit button leads to a cart request; other clicks in the dialog are
                // ignored.
                if(v.getId() == R.id.tv_submit) {
                    /** 购买流程*/
                    // 1.根据选择的规则选商品获取SkuId 与 当前商品id (选择规格后 该id就确定了)
                    SkuVO skuVO = itemSkuView.mSkuVO;
                    // With a SKU picked, the total is that SKU's buyCnt from goodsSkuList plus the
                    // chosen amount, e.g. SKU 7 with buyCnt 1 and allNum 2 gives 3; if no id
                    // matches it stays 0. With nothing picked, the goods' own buyCnt is used
                    // instead.
                    int buyCnt = 0;
                    if(skuVO != null){
                        for (SkuVO vo : bean.goodsSkuList) {
                            if(vo.id == skuVO.id) {
                                buyCnt = vo.buyCnt + itemSkuView.allNum;
                                break;
                            }
                        }
                    }else {
                        buyCnt = bean.buyCnt + itemSkuView.allNum;
                    }

                    // 2.长度不固定的Sku结构 去获得 当前规格参数
                    appointer.user_addGoodsCart(position, bean, buyCnt, skuVO==null?0:skuVO.id, skuVO==null?"":skuVO.properties);
                }
            }
        });
    }

    // banner
    private void setBannerAdapter(final Context context) {
        // Banner adapter; like the others it gives each position its own view type.
        mBaseAdapterBanner = new BaseAdapter<Object>(context) {
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_banner_recycle_list4, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object obj) {
                        AdvertiseVo data = (AdvertiseVo) obj;
                        ImageView ivItem = (ImageView) holder.getView(R.id.iv_item);
                        ImageDisplayUtil.displayImage(data.image, ivItem);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, final int position) {
                        final AdvertiseVo bean = (AdvertiseVo) getData(position);
                        // Chooses the target by action: 0 franchiser page with 16 and the current
                        // city, 1 full image, 2 friend note, 3 goods detail, 4 travel detail, 5
                        // web page; other values do nothing.
                        if(bean.action == 0) {
                            AppPageDispatch.beginFranchiserDescActivity(context, 16, city);
                        }else if(bean.action == 1) {
                            AppPageDispatch.beginPhotoViewActivity(context, bean.image);
                        }else if(bean.action == 2) {
                            AppPageDispatch.beginFriendNoteDetailActivity(context, bean.forwardId);
                        }else if(bean.action == 3) {
                            AppPageDispatch.beginGoodDetailActivity(context, bean.forwardId);
                        }else if(bean.action == 4) {
                            AppPageDispatch.beginTravelHotDetailActivity(context, bean.forwardId);
                        }else if(bean.action == 5) {
                            // 跳网页
                            final int share_type;
                            final String share_recom_code;
                            // Logged-in users share with their user type and recommend code;
                            // others use 0 and an empty code.
                            if(AccountUtil.getInstance().hasLogin()) {
                                share_type = AccountUtil.getInstance().getUserType();
                                share_recom_code = AccountUtil.getInstance().getUserRecomCode();
                            }else {
                                share_type = 0;
                                share_recom_code = "";
                            }
                            final ShareInfoBean shareInfoBean = new ShareInfoBean();
                            shareInfoBean.title = bean.fwbTitle;
                            shareInfoBean.content = bean.fwbContent;
                            shareInfoBean.pic = bean.fwbImage;
                            // The share URL is built from type 4, the advert id and the share
                            // parameters chosen above.
                            shareInfoBean.url = shareInfoBean.getShareUrl(4, bean.id, share_type, share_recom_code);

                            // The web page opens only when this read-count callback fires; vals[0]
                            // is parsed and truncated, so "12.0" becomes "12人浏览", prepended as a
                            // div to the advert's full text.
                            appointer.countFWBReadCnt(bean.id+"", new OnResponseCallback() {
                                @Override
                                public void onResponse(Object... vals) {
                                    String msg = String.format("<div style='color:#333'>%s人浏览</div>", DateUtil.isDouble(vals[0].toString()).intValue());

                                    AppPageDispatch.beginWebviewXmlActivity(context, bean.name, msg + bean.fulltext, shareInfoBean);
                                }
                            });
                        }
                    }
                });

                // Registers tv_title as the banner item's child click view.
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }

            @Override
            public int getItemCount() {
                // Counts straight from the data list, so the count is whatever setBannerData last
                // supplied.
                return getData().size();
            }
        };
    }

    /**
     * Each call replaces the banner data, re-attaches the adapter and turns autoplay on; call it
     * only after the constructor has built the adapter.
     */
    public void setBannerData(List<AdvertiseVo> advertiseVoList) {
        mBaseAdapterBanner.setData(advertiseVoList);
        bl_banner.setAdapter(mBaseAdapterBanner);
        bl_banner.setAutoPlaying(true);
    }
}
