/*
 * Shows one product's detail page. The product id and an optional QrCodeBean are read from the
 * host activity's intent. loadData sizes the header and asks GoodDetailAppointer for the detail.
 * The detail result is handed to respGoodsDetail, which fills the banner, text, labels, the buy or
 * promote bar, the SKU summary and the two-page content pager, and stores the result in
 * mGoodDetailVo. Buying then goes through beginBuyAdd and, for multi-SKU goods, the spec dialog.
 * The selected SKU and quantity stay in fields, so reopening the dialog restores the last choice.
 */
package com.telvivo.djlx.drive.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.fragment.AsDemoEmptyFragment;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.dialog.CallCenterDialog;
import com.telvivo.djlx.drive.dialog.GoodsModelNumDetailDialog;
import com.telvivo.djlx.drive.dialog.LeaderSignPopup;
import com.telvivo.djlx.drive.fragment.appointer.GoodDetailAppointer;
import com.telvivo.djlx.drive.model.GoodDetailVo;
import com.telvivo.djlx.drive.model.GoodOrderCreateBean;
import com.telvivo.djlx.drive.model.GoodsSkuVo;
import com.telvivo.djlx.drive.model.QrCodeBean;
import com.telvivo.djlx.drive.model.SkuPropertieVO;
import com.telvivo.djlx.drive.model.SkuVO;
import com.telvivo.djlx.drive.model.UploadFileVo;
import com.telvivo.djlx.drive.network.UpdateFileMgr;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.telvivo.djlx.drive.utils.sku.SkuMain;
import com.telvivo.djlx.drive.widget.ItemSkuMultiModelNumView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页
 */
public class GoodDetailFragment extends BaseFragment {
    /**
     * Created with this fragment so that detail, like and statistics requests can be issued from
     * any lifecycle callback.
     */
    private GoodDetailAppointer appointer = new GoodDetailAppointer(this);

    public static GoodDetailFragment newInstance() {
        return new GoodDetailFragment();
    }

    /**
     * Product id from the "key_id" intent extra; it is 0 when the extra is absent, and it is sent
     * unchanged with every request and order.
     */
    private int mId;
    /**
     * Optional bean from the "KEY_BEAN" extra; it is passed on to login and order creation, and
     * its recommenderCode goes to the page statistic.
     */
    private QrCodeBean mQrCodeBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id comes from the activity intent, not from fragment arguments, because newInstance
        // sets no arguments.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);//商品ID
        Serializable mSerilizableShare = getActivity().getIntent().getSerializableExtra("KEY_BEAN");
        if (mSerilizableShare != null) {
            // Cast without a type check, so anything else stored under "KEY_BEAN" fails here with
            // a ClassCastException.
            mQrCodeBean = (QrCodeBean) mSerilizableShare;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden on every resume so a keyboard left open by a previous screen does not cover the
        // page.
        hideSoftKeyboard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_good_detail, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    private TextView tv_collect;
    private ViewGroup ll_title_custom;
    /**
     * Defaults hold only until initView reads the real status bar height and loadData recomputes
     * the offsets in pixels.
     */
    private int mStatusbarHeight = 30;
    private int mContentHeight = 400;
    /**
     * Scroll distance in pixels after which the title background appears; loadData resets it to
     * 150dp.
     */
    private int mOffTop = 300;
    private int mPaddingTop = 200;//状态栏的高度，+48的高度

    private ImageView img_title_bg;

    @Override
    protected void initView(View view) {
        tv_collect = Views.find(view, R.id.tv_collect);
        ll_title_custom = (ViewGroup) Views.find(view, R.id.ll_title_custom);
        // Read here so that loadData can add it to the 48dp title height.
        mStatusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity());
        img_title_bg = Views.find(view, R.id.img_title_bg);
        Views.find(view, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        bl_banner = Views.find(view, R.id.bl_banner);
        tv_indicator = Views.find(view, R.id.tv_indicator);
        tv_name = Views.find(view, R.id.tv_name);
        ll_label = Views.find(view, R.id.ll_label);
        tv_price = Views.find(view, R.id.tv_price);
        tv_read_cnt = Views.find(view, R.id.tv_read_cnt);
        tv_coll_cnt = Views.find(view, R.id.tv_coll_cnt);
        tv_max_user_score = Views.find(view, R.id.tv_max_user_score);
        tv_service1 = Views.find(view, R.id.tv_service1);
        tv_service2 = Views.find(view, R.id.tv_service2);
        tv_service3 = Views.find(view, R.id.tv_service3);
        tv_send_addr = Views.find(view, R.id.tv_send_addr);
        tv_sale_cnt = Views.find(view, R.id.tv_sale_cnt);
        tv_promotion_price = Views.find(view, R.id.tv_promotion_price);
        tv_postage = Views.find(view, R.id.tv_postage);
        cimg_head = Views.find(view, R.id.cimg_head);
        tv_company_name = Views.find(view, R.id.tv_company_name);
        tv_goodscnt = Views.find(view, R.id.tv_goodscnt);
        ll_sku = Views.find(view, R.id.ll_sku);
        tv_sku = Views.find(view, R.id.tv_sku);
        tv_model_type = Views.find(view, R.id.tv_model_type);
        rl_radio_group = Views.find(view, R.id.rl_radio_group);
        rl_headname = Views.find(view, R.id.rl_headname);
        rl_promotion = Views.find(view, R.id.rl_promotion);
        rl_promotion.setVisibility(View.GONE);
        rl_buy = Views.find(view, R.id.rl_buy);
        rl_buy.setVisibility(View.GONE);

        mViewPager = Views.find(view, R.id.viewpager_content);
        rb_one = Views.find(view, R.id.rb_one);
        rb_two = Views.find(view, R.id.rb_two);
        mGroup = Views.find(view, R.id.group);
        // The listener fires for programmatic checks too, so the check below already moves the
        // pager to page 0 and enlarges the first tab.
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The computed index is not used; the branch is chosen by view id instead.
                int index = group.indexOfChild(group.findViewById(checkedId));
                if (checkedId == R.id.rb_one) {
                    mViewPager.setCurrentItem(0);
                    // The active tab is drawn at 18dp and the other at 16dp, swapped on every
                    // change.
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                } else if (checkedId == R.id.rb_two) {
                    mViewPager.setCurrentItem(1);
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                }

            }
        });
        mGroup.check(R.id.rb_one);
        //刷新
        mSwiperefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        mSwiperefreshlayout.setColorSchemeColors(0xFF5B8CFD, 0xFF04B7FA, 0xFF5B8CFD);// 设置进度动画的颜色
        // The spinner is cleared after a fixed 800 ms, whether or not the detail request has
        // returned by then.
        mSwiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                mGroup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwiperefreshlayout.setRefreshing(false);
                    }
                }, 800);
            }
        });
        // Pull-to-refresh is turned off, so the refresh listener above only runs if something
        // enables the layout again.
        mSwiperefreshlayout.setEnabled(false);

        appBarLayout = view.findViewById(R.id.appbar_layout);
        // verticalOffset is zero or negative while collapsing. Its absolute value is compared to
        // mOffTop: with mOffTop 450 px, an offset of -460 shows the title background and -200
        // hides it.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtil.I("AppBarLayout", "onOffsetChanged:" + verticalOffset);
                verticalOffset = Math.abs(verticalOffset);
                if (verticalOffset >= mOffTop) {
                    showTitleBg(true);
                } else {
                    showTitleBg(false);
                }
            }
        });

        //选择商品
        ll_sku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginBuyAdd();
            }
        });

        Views.find(view, R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginBuyAdd();
            }
        });

        Views.find(view, R.id.tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodDetailVo goodDetailVo = mGoodDetailVo;
                // Ignored until a detail response has arrived, because the dialog needs the
                // consult phone number.
                if (goodDetailVo == null) {
                    return;
                }
                XPopup.Builder builder = new XPopup.Builder(getBaseActivity())
                        .hasShadowBg(true);
                CallCenterDialog dialog = new CallCenterDialog(getBaseActivity(), goodDetailVo.consultPhone, new CallCenterDialog.OnCallClickListener() {
                    @Override
                    public boolean onClick(View bg) {
                        // Reads the field again at click time, so the number comes from the latest
                        // detail rather than from the one captured when the dialog was built.
                        AppPageDispatch.beginCallPhoneDialActivity(getBaseActivity(), mGoodDetailVo.consultPhone);
                        return false;
                    }
                });
                builder.asCustom(dialog).show();
                return;
            }
        });
    }

    private void refreshData() {
        // Each call issues a new detail request; respGoodsDetail then rebuilds the page and resets
        // the SKU selection.
        appointer.user_goodsDetail(mId);
    }

    public void respGoodsSku(List<GoodsSkuVo> listResult) {
    }

    //************************** banner
    private BGABanner bl_banner;
    private TextView tv_indicator;
    private TextView tv_name;
    private LinearLayout ll_label;
    private TextView tv_price;
    private TextView tv_read_cnt;//达观数
    private TextView tv_coll_cnt;//收藏数
    private TextView tv_max_user_score;//积分抵扣
    private TextView tv_service1;
    private TextView tv_service2;
    private TextView tv_service3;
    private TextView tv_send_addr;//发货地址
    private TextView tv_sale_cnt;//已售件数
    private TextView tv_postage;//邮费：包邮，到付
    private ImageView cimg_head;//合伙人的头像
    private TextView tv_company_name;//合伙人的名称
    private TextView tv_goodscnt;//商品数量
    private LinearLayout ll_sku;
    private TextView tv_sku;//规格
    private TextView tv_model_type;
    private TextView tv_cart_count;
    private TextView tv_dialog_cart_count;
    private RadioGroup mGroup;
    private RadioButton rb_one;
    private RadioButton rb_two;
    private TextView tv_promotion_price;//推广可赚
    private RelativeLayout rl_promotion;//推广button背景
    private RelativeLayout rl_buy;//直接 购买
    private RelativeLayout rl_headname;//跳转

    /**
     * Image count shown after the slash in the banner indicator; respGoodsDetail sets it before
     * the banner is bound.
     */
    private int allImageSize;

    /**
     * Binds the image list to the banner, keeps the "n/total" indicator in step with the page, and
     * opens a full-screen viewer on tap.
     */
    public void setBannerAdapter(final List<UploadFileVo> list) {
        bl_banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                // Null URLs leave the item view untouched; the white placeholder and error colours
                // keep failed loads blank.
                if (model != null) {
                    //需要站位图和错误图
                    Glide.with(getBaseActivity())
                            .load(model)
                            .apply(new RequestOptions().error(R.color.white).placeholder(R.color.white).fitCenter())
                            .into(itemView);
                }
            }
        });
        bl_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the third of five images shows "3/5".
                tv_indicator.setText((position + 1) + "/" + allImageSize);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //点击图片
        bl_banner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                if (model != null) {
                    UploadFileVo uploadFileVo = list.get(position);
                    List<String> show_thumbList = new ArrayList<>();
                    // The full URL list is passed with the tapped position, so the viewer opens on
                    // the same image and can page through all of them.
                    for (UploadFileVo bean : list) {
                        show_thumbList.add(bean.url);
                    }
                    //查看大图
                    AppPageDispatch.beginPhotoViewActivity(getBaseActivity(), position, show_thumbList);
                }
            }
        });
        List<String> mTitleList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            mTitleList.add(list.get(i).getUrl());
        }
        // The banner data is the URL of each entry, in list order, so banner positions match
        // indexes in list.
        bl_banner.setData(mTitleList, null);
        bl_banner.startAutoPlay();
    }

    //*************** small tab
    private ViewPager mViewPager;

    //***************名称间距
    private RelativeLayout rl_radio_group;//两个radio这一块
    private AppBarLayout appBarLayout;

    /**
     * Latest detail result; it stays null until the first response, and the click handlers check
     * it before use.
     */
    private GoodDetailVo mGoodDetailVo;
    private BaseAdapter mBaseAdapter;

    /**
     * A null result shows the no-data state and leaves the current views untouched. Otherwise
     * every section is rebuilt from the result.
     */
    public void respGoodsDetail(final GoodDetailVo result) {
        if (result == null) {
            visibleNoData();
            return;
        }
        mGoodDetailVo = result;
        // recommendType 0 or 1 shows the direct-buy bar; any other value shows the promotion bar
        // instead.
        if (mGoodDetailVo.recommendType == 1 || mGoodDetailVo.recommendType == 0) {
            rl_promotion.setVisibility(View.GONE);
            rl_buy.setVisibility(View.VISIBLE);
        } else {
            rl_promotion.setVisibility(View.VISIBLE);
            rl_buy.setVisibility(View.GONE);
        }
        rl_headname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//跳转合伙人
                AppPageDispatch.beginPartnerCityActivity(getContext(), result.creatorId);
            }
        });
        // Images arrive as one string and are parsed into file entries; when parsing gives null,
        // the banner and indicator keep their previous state.
        final List<UploadFileVo> list = UpdateFileMgr.parseUrls(result.images);
        if (list != null) {
            allImageSize = list.size();
            // The indicator starts at the first image because the banner is set up freshly just
            // below.
            tv_indicator.setText((1) + "/" + list.size());
            setBannerAdapter(list);
        }
        tv_name.setText(result.name);
        setAddData(ll_label, result.labels);
        tv_price.setText(F.getFormatPrice(result.price));
        tv_read_cnt.setText(result.readCnt + "");//达观数
        tv_coll_cnt.setText(result.collectCnt + "");//收藏数
        tv_max_user_score.setText("优惠信息：最多可使用" + result.maxUseScore + "积分抵扣" + F.getFormatPrice(result.maxUseScorePrice) + "元现金");//积分抵扣
        // With maxUseScore 0 the discount line is hidden, even though its text is still set.
        tv_max_user_score.setVisibility(result.maxUseScore == 0 ? View.GONE : View.VISIBLE);
        // service is matched as a substring, so "1,3" shows the first and third badges and hides
        // the second; a null service throws here.
        tv_service1.setVisibility(result.service.contains("1") ? View.VISIBLE : View.GONE);
        tv_service2.setVisibility(result.service.contains("2") ? View.VISIBLE : View.GONE);
        tv_service3.setVisibility(result.service.contains("3") ? View.VISIBLE : View.GONE);
        tv_send_addr.setText(result.sendAddress);//发货地址
        tv_postage.setText(result.isIncludingPostage == 1 ? "快递：包邮" : "快递：到付");//快递
        tv_sale_cnt.setText("已售" + result.saleCnt);//已售数量

        ImageDisplayUtil.displayAvatarFormUrl(result.companyAvatar, cimg_head);
        tv_company_name.setText(result.companyName);
        tv_goodscnt.setText("共" + result.goodsCnt + "件商品");

        tv_promotion_price.setText("推广可赚￥" + F.getFormatPrice(result.promotionPrice));
        // With exactly one SKU it is preselected and the spec row is disabled, because there is
        // nothing to choose. Zero or several SKUs clear the selection and keep the row clickable.
        if (mGoodDetailVo.goodsSkuList != null && mGoodDetailVo.goodsSkuList.size() == 1) {
            initSkuVoInfo(mGoodDetailVo.goodsSkuList.get(0));
            ll_sku.setEnabled(false);
        } else {
            initSkuVoInfo(null);
            ll_sku.setEnabled(true);
        }

        // A new adapter is set on every response, so the description and review pages are rebuilt
        // from the current result.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mViewPager.setOffscreenPageLimit(1);//这个就是预加载几页
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // The selected state of the collect button mirrors isLike == 1; respAddUserLike later
        // updates it from the toggle result.
        tv_collect.setSelected(result.isLike == 1);
        tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appointer.user_addUserLike(result, tv_collect);
            }
        });
        //自选推广
        tv_promotion_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promotionQrCode();
            }
        });
        rl_promotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recommendType 2 shows the leader sign-up popup; other values in the promotion
                // bar open the promotion share page.
                if (result.recommendType == 2) {
                    showLeaderSignPopup();
                } else {
                    promotionQrCode();
                }
            }
        });
    }

    private void promotionQrCode() {
        // Without a login the user is sent to login with the QR bean, so the referral is kept;
        // otherwise the share page opens for this product with mode 2.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(getBaseActivity(), mQrCodeBean);
            return;
        }
        //自选推广 跳到推广的界面
        AppPageDispatch.beginShareSpreadActivity(getBaseActivity(), mId, 2);
    }

    public void showLeaderSignPopup() {
        XPopup.Builder builder = new XPopup.Builder(getContext());
        builder
                .dismissOnTouchOutside(true)
                .setPopupCallback(new SimpleCallback() { })
                .hasShadowBg(true);
        builder.asCustom(new LeaderSignPopup(getBaseActivity(), "title")).show();
    }

    /**
     * Applies a like toggle locally and does not reload the detail: isLike 1 adds one to
     * collectCnt, any other value subtracts one.
     */
    public void respAddUserLike(int isLike, TextView textView) {
        textView.setSelected(isLike == 1);
        mGoodDetailVo.isLike = isLike;
        int collectCntMin = mGoodDetailVo.collectCnt;
        mGoodDetailVo.collectCnt = isLike == 1 ? collectCntMin + 1 : collectCntMin - 1;
        // Clamped so an unlike at a count of 0 shows 0 rather than -1.
        if (mGoodDetailVo.collectCnt < 0) {
            mGoodDetailVo.collectCnt = 0;
        }
        tv_coll_cnt.setText(mGoodDetailVo.collectCnt + "");//收藏数
    }

    //*****************初始化点击 -直接购买

    public void beginBuyAdd() {//直接购买
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(getBaseActivity(), mQrCodeBean);
            return;
        }
        if (mGoodDetailVo == null) {
            return;
        }
        if (mGoodDetailVo.goodsSkuList == null || mGoodDetailVo.goodsSkuList.size() == 0) {
            GoodOrderCreateBean mGoodOrderCreateBean = new GoodOrderCreateBean();
            mGoodOrderCreateBean.goodId = mId;
            mGoodOrderCreateBean.num = 1;
            mGoodOrderCreateBean.qrCodeBean = mQrCodeBean;
            AppPageDispatch.beginGoodOrderCreateActivity(getBaseActivity(), mGoodOrderCreateBean);
            return;
        }
        if (mGoodDetailVo.goodsSkuList != null && mGoodDetailVo.goodsSkuList.size() == 1) {
            SkuVO skuVO = mGoodDetailVo.goodsSkuList.get(0);
            GoodOrderCreateBean mGoodOrderCreateBean = new GoodOrderCreateBean();
            mGoodOrderCreateBean.goodId = mId;
            mGoodOrderCreateBean.skuId = skuVO.id;
            mGoodOrderCreateBean.skuPropertieStr = mGoodOrderCreateBean.getSkuPropStr(skuVO.properties);
            mGoodOrderCreateBean.num = 1;
            mGoodOrderCreateBean.qrCodeBean = mQrCodeBean;
            AppPageDispatch.beginGoodOrderCreateActivity(getBaseActivity(), mGoodOrderCreateBean);
            return;
        }
        // Built once per detail load; initSkuVoInfo clears it, so a new response makes the next
        // buy rebuild it from the fresh SKU list.
        if (mSkuMain == null) {
            mSkuMain = new SkuMain(SkuMain.getGuideList(mGoodDetailVo.goodsSkuList), mGoodDetailVo.goodsSkuList);
        }
        showModelDialog();
    }

    /**
     * The dialog view is only reachable once the dialog is showing, so all wiring happens in the
     * show callback. The submit handler then reads the selection back from that view.
     */
    public void showModelDialog() {
        if (!AccountUtil.getInstance().hasLogin()) {
            //去登陆
            AppPageDispatch.beginLogin(getBaseActivity());
            return;
        }
        final GoodsModelNumDetailDialog commentSelectDialog = new GoodsModelNumDetailDialog();
        commentSelectDialog.show(getChildFragmentManager(), null);
        commentSelectDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                itemSkuView = (ItemSkuMultiModelNumView) Views.find((Dialog) dialog, R.id.igmnv_view);
                itemSkuView.fragment = GoodDetailFragment.this;
                // The first SKU's image and the product's overall price and inventory seed the
                // header, before any spec is chosen.
                String image = mGoodDetailVo.goodsSkuList.get(0).image;
                itemSkuView.initPicPriceNum(image, DateUtil.isDouble(mGoodDetailVo.price), mGoodDetailVo.allInventory);
                // The previous quantity and SKU are copied in, so reopening the dialog shows the
                // last choice; mNumAllSelected starts at 1.
                itemSkuView.allNum = mNumAllSelected;
                itemSkuView.cart_item_number.setText(mNumAllSelected + "");
                itemSkuView.mSkuVO = mSkuVOSelected;
                itemSkuView.setSkuMain(mSkuMain);
                itemSkuView.setDialog(dialog);
            }
        });
        commentSelectDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int which) {
                if (view.getId() == R.id.btn_submit) {
                    //1 判断是否登陆
                    //2 判断skuVO
                    //3 判断num与skuvo的inventroy
                    //4 跳转到
                    if (!AccountUtil.getInstance().hasLogin()) {
                        //去登陆
                        AppPageDispatch.beginLogin(getBaseActivity());
                        return;
                    }
                    // Returning here skips the dismiss below, so the dialog stays open until a
                    // spec is chosen.
                    if (itemSkuView.mSkuVO == null) {
                        showToast("请完善规格");
                        return;
                    }

                    // The choice is saved before the stock check, so the summary and a later
                    // reopen keep it even when the quantity is rejected.
                    setSkuVoInfo(itemSkuView.mSkuVO, itemSkuView.allNum);
                    // Quantity is checked against the chosen SKU's goodNum. For example, 5
                    // requested with goodNum 3 shows the limit of 3 and keeps the dialog open.
                    if (itemSkuView.allNum > itemSkuView.mSkuVO.goodNum) {
                        showToast("最大库存不能超过" + itemSkuView.mSkuVO.goodNum + "件");
                        return;
                    }

                    GoodOrderCreateBean mGoodOrderCreateBean = new GoodOrderCreateBean();
                    mGoodOrderCreateBean.goodId = mId;
                    mGoodOrderCreateBean.skuId = itemSkuView.mSkuVO.id;
                    mGoodOrderCreateBean.skuPropertieStr = mGoodOrderCreateBean.getSkuPropStr(itemSkuView.mSkuVO.properties);
                    mGoodOrderCreateBean.num = itemSkuView.allNum;
                    mGoodOrderCreateBean.qrCodeBean = mQrCodeBean;
                    AppPageDispatch.beginGoodOrderCreateActivity(getBaseActivity(), mGoodOrderCreateBean);
                }
                // Runs for every clicked view except the two early-return checks above, so the
                // dialog also closes after an order page is opened.
                commentSelectDialog.dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Summary text last written to tv_model_type, kept in step with the view.
     */
    private String model_type = "";

    /**
     * Set only while the spec dialog is showing; initSkuVoInfo drops it on each detail load.
     */
    private ItemSkuMultiModelNumView itemSkuView;
    private SkuVO mSkuVOSelected;
    /**
     * Quantity last chosen; it starts at 1 and is reset to 1 on each detail load.
     */
    private int mNumAllSelected = 1;
    private SkuMain mSkuMain;

    /**
     * 1 选择规格
     * a如果只有一个 tv
     * b 如果多个 type+数量（数量总数和）
     *
     * @param skuVO
     */
    public void initSkuVoInfo(SkuVO skuVO) {
        // The selection, quantity, summary and SKU helper are all reset first, so a null SKU
        // leaves the "choose spec" prompt.
        mSkuVOSelected = null;
        mNumAllSelected = 1;
        model_type = "";
        mSkuMain = null;
        itemSkuView = null;
        tv_model_type.setText("请选择规格");

        if (skuVO == null) {
            return;
        }
        mSkuVOSelected = skuVO;
        mNumAllSelected = 1;

        String temp = "";
        Type type = new TypeToken<List<SkuPropertieVO>>() {
        }.getType();
        // properties holds a JSON array of property entries; a null or malformed string makes
        // parsing fail here.
        List<SkuPropertieVO> list = Gsons.get().fromJson(skuVO.properties, type);
        for (SkuPropertieVO data : list) {
            // Values are joined with a full-width comma and the trailing one is cut below, so "红"
            // and "XL" become "红，XL".
            temp = temp + data.value + "，";
        }
        if (tv_model_type != null) {
            if (temp.length() > 0) {
                temp = temp.substring(0, temp.length() - 1);
            }
            model_type = temp;
            tv_model_type.setText(temp);
        }
    }

    /**
     * 确定sku的值
     *
     * @param skuVO
     * @param allNum
     */
    public void setSkuVoInfo(SkuVO skuVO, int allNum) {
        mSkuVOSelected = skuVO;
        mNumAllSelected = allNum;
        String temp = "";
        Type type = new TypeToken<List<SkuPropertieVO>>() {
        }.getType();
        List<SkuPropertieVO> list = Gsons.get().fromJson(skuVO.properties, type);
        for (SkuPropertieVO data : list) {
            temp = temp + data.value + "，";
        }
        if (tv_model_type != null) {
            model_type = temp + allNum + "件";
            tv_model_type.setText(model_type);
        }
    }

    // ****************** 标签
    public void setAddData(LinearLayout linearLayout, String s) {
        linearLayout.removeAllViews();
        linearLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(s)) {
            return;
        }
        String[] arrs = s.split(",");
        if (arrs == null || arrs.length == 0) {
            return;
        }
        linearLayout.setVisibility(View.VISIBLE);
        for (String value : arrs) {
            // The tag layout's root must be a TextView, because it is cast directly.
            View addView = View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
            TextView tv_title = (TextView) addView;
            tv_title.setText(value);
            linearLayout.addView(addView);
        }
    }

    ///************FragmentPagerAdapter
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    //图文详情
                    return WebviewSubFragment.newInstance(null, mGoodDetailVo.description);
                case 1:
                    return EvaluateSubListFragment.newInstance(0, mId);
                default:
                    // getCount is fixed at 2, so this branch is never reached by the pager.
                    return AsDemoEmptyFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    //**************** 滑动比较多 事件上浮下去的处理
    private SwipeRefreshLayout mSwiperefreshlayout;

    public void showRadioBg(boolean isShow) {
    }

    public void showTitleBg(boolean isShow) {
        ll_title_custom.setSelected(isShow);
        // INVISIBLE rather than GONE keeps the image's height in the layout while it is hidden.
        img_title_bg.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    //*************** 数据加载
    @Override
    public void loadData() {
        visibleLoading();
        showTitleBg(false);

        // At density 3, 150dp is 450 px, and 48dp with a 72 px status bar gives a 216 px header.
        mOffTop = PxUtil.dip2px(getBaseActivity(), 150);
        mPaddingTop = PxUtil.dip2px(getBaseActivity(), 48) + mStatusbarHeight;
        ViewGroup.LayoutParams layoutParams = rl_headname.getLayoutParams();
        // The header row and the title background get the same height, so the background covers
        // the status bar and title area exactly.
        layoutParams.height = mPaddingTop;
        rl_headname.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = img_title_bg.getLayoutParams();
        layoutParams1.height = mPaddingTop;
        img_title_bg.setLayoutParams(layoutParams1);

        refreshData();
        // The page view is recorded with the recommender code only when the page was opened with a
        // QR bean; otherwise null is sent.
        appointer.user_addStatisticPage(mId, mQrCodeBean == null ? null : mQrCodeBean.recommenderCode);
    }

}
