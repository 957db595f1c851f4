/*
 * Shows one mall goods item: the goods id and an optional QR-code bean come from the host
 * activity's intent, loadData sizes the header and asks the appointer for the detail, and
 * respGoodsDetail fills the banner, price or score block, services, shop row, spec row and the
 * description/comment tabs. The received GoodDetailVo is kept in mGoodDetailVo, and the call and
 * buy entries return early while it is null. Buying runs beginBuyAdd, then a spec dialog when
 * several SKUs exist, then beginSkuBuyGood, which either opens order creation for pure-score goods
 * or sends a new cart quantity through the appointer. respAddGoodsCart records a returned quantity
 * and refreshCartNum re-queries the badge count.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import cn.jzvd.Jzvd;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.fragment.AsDemoEmptyFragment;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.CartSubBean;
import com.telvivo.djlx.drive.model.bean.GoodDetailVo;
import com.telvivo.djlx.drive.model.bean.GoodsSkuVo;
import com.telvivo.djlx.drive.model.bean.OrderShopSubmitBean;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.bean.ShopSubBean;
import com.telvivo.djlx.drive.model.bean.SkuPropertieVO;
import com.telvivo.djlx.drive.model.bean.SkuVO;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.CallCenterDialog;
import com.telvivo.djlx.drive.ui.dialog.GoodsModelNumDetailDialog;
import com.telvivo.djlx.drive.ui.dialog.LeaderSignPopup;
import com.telvivo.djlx.drive.ui.fragment.EvaluateSubListFragment;
import com.telvivo.djlx.drive.ui.fragment.WebviewSub2Fragment;
import com.telvivo.djlx.drive.ui.mall.adapter.GoodBannerAdapter;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.telvivo.djlx.drive.utils.sku.SkuMain;
import com.telvivo.djlx.drive.widget.ItemSkuMultiModelNumView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:      商品详情Fragment
 */
public class GoodDetailFragment extends  DriveBaseFragment{
    private TextView tv_collect;
    private TextView tv_cart_count;
    private ViewGroup ll_title_custom;
    private ImageView img_title_bg;
    private ViewPager viewpager_banner;
    private TextView tv_indicator;

    private TextView tv_name;
    private LinearLayout ll_label;
    private TextView tv_price;
    private LinearLayout ll_price_show;
    private LinearLayout ll_score_show;
    private TextView tv_score_show;
    private TextView tv_read_cnt;
    private TextView tv_coll_cnt;
    private TextView tv_max_user_score;
    private TextView tv_service1;
    private TextView tv_service2;
    private TextView tv_service3;
    private TextView tv_send_addr;
    private TextView tv_sale_cnt;
    private TextView tv_promotion_price;
    private TextView tv_postage;
    private ImageView cimg_head;
    private TextView tv_company_name;
    private TextView tv_goodscnt;
    private RelativeLayout rl_radio_group;
    private RelativeLayout rl_headname;
    private RelativeLayout rl_promotion;
    private View rl_buy;
    private ViewPager mViewPager;
    private RadioGroup mGroup;
    private LinearLayout ll_sku;
    private TextView tv_sku;
    private TextView tv_model_type;
    private TextView tv_buy;

    private GoodBannerAdapter mGoodBannerAdapter;
    /**
     * Network requests go through this object, which receives the fragment itself; it is released
     * in onDestroy.
     */
    private GoodDetailAppointer appointer = new GoodDetailAppointer(this);


    private RadioButton rb_one;
    private RadioButton rb_two;
    private SwipeRefreshLayout mSwiperefreshlayout;
    private AppBarLayout appBarLayout;

    /**
     * Number of banner entries, videos and images together, used for the "1/N" indicator text.
     */
    private int allImageSize;
    /**
     * Stays null until a non-null detail arrives in respGoodsDetail; the SKU, order and cart
     * methods dereference it without checks.
     */
    private GoodDetailVo mGoodDetailVo;
    /**
     * The default is replaced in initView with the measured status bar height, which loadData adds
     * into mPaddingTop.
     */
    private int mStatusbarHeight = 30;
    private int mContentHeight = 400;//内容区域高度
    /**
     * Recomputed in loadData as 150dp; the app bar listener compares the absolute collapse offset
     * against it.
     */
    private int mOffTop = 300;//滑动多少距离触发状态栏显示
    private int mPaddingTop = 200;//顶部间距
    /**
     * Quantity remembered between openings of the spec dialog; initSkuVoInfo resets it to 1 and
     * setSkuVoInfo stores the submitted count.
     */
    private int mNumAllSelected= 1;//总数量选择
    /**
     * Mirrors the text last written into tv_model_type by initSkuVoInfo or setSkuVoInfo.
     */
    private String model_type="";
    /**
     * Goods id from the intent extra "key_id", 0 when the extra is absent; every request and the
     * description tab key use it.
     */
    private int mId;
    /**
     * Optional bean passed along to login, cart, statistics and order creation; stays null when
     * the intent has no "KEY_BEAN".
     */
    private QrCodeBean mQrCodeBean;
    /**
     * Built lazily in beginBuyAdd for goods with several SKUs and cleared by initSkuVoInfo, so
     * each new detail response rebuilds it.
     */
    private SkuMain mSkuMain;//sku 规格选择类
    private SkuVO mSkuVOSelected ;//当前已经选中的规格类
    /**
     * Assigned when the spec dialog shows; the submit handler reads the chosen SKU and quantity
     * from it.
     */
    private ItemSkuMultiModelNumView itemSkuView;

    public static GoodDetailFragment newInstance() {
        GoodDetailFragment fragment = new GoodDetailFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the host activity's intent, so the activity must carry "key_id" for the
        // requests to target a real goods item.
        mId = getBaseActivity().getIntent().getIntExtra("key_id",0);
        Serializable serializableExtra = getActivity().getIntent().getSerializableExtra("KEY_BEAN");
        if (serializableExtra!=null){
            mQrCodeBean = (QrCodeBean) serializableExtra;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queried on every resume so changes made on the cart page show in the badge when the
        // user returns.
        refreshCartNum();
        hideSoftKeyboard();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Banner videos are stopped whenever the page leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_good_detail, container, false);
        // The inflated layout, not the real container, is handed to the base class, which then
        // supplies the view that is returned.
        return super.onCreateView(inflater, inflate, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        tv_collect = Views.find(view, R.id.tv_collect);
        tv_cart_count = Views.find(view, R.id.tv_cart_count);
        ll_title_custom = Views.find(view, R.id.ll_title_custom);
        // Measured here because loadData adds it to the title height so the title sits below the
        // status bar.
        mStatusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity());
        img_title_bg = Views.find(view, R.id.img_title_bg);
        Views.find(view, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        viewpager_banner = Views.find(view, R.id.viewpager_banner);
        tv_indicator = Views.find(view, R.id.tv_indicator);
        // The adapter receives the indicator view so it can update the position text as the banner
        // pages.
        mGoodBannerAdapter = new GoodBannerAdapter(getBaseActivity(), viewpager_banner, tv_indicator);

        tv_name = Views.find(view, R.id.tv_name);
        ll_label = Views.find(view, R.id.ll_label);
        tv_price = Views.find(view, R.id.tv_price);
        ll_price_show = Views.find(view, R.id.ll_price_show);
        ll_score_show = Views.find(view, R.id.ll_score_show);
        tv_score_show = Views.find(view, R.id.tv_score_show);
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
        ll_sku =Views.find(view, R.id.ll_sku);
        tv_sku = Views.find(view, R.id.tv_sku);
        tv_model_type =Views.find(view, R.id.tv_model_type);

        rl_radio_group = Views.find(view,R.id.rl_radio_group);
        rl_headname = Views.find(view,R.id.rl_headname);
        rl_promotion= Views.find(view,R.id.rl_promotion);
        // Promotion and buy bars stay hidden until respGoodsDetail decides from recommendType
        // which to show.
        rl_promotion.setVisibility(View.GONE);
        rl_buy = Views.find(view,R.id.rl_buy);
        rl_buy.setVisibility(View.GONE);
        mViewPager = Views.find(view, R.id.viewpager_content);
        rb_one = Views.find(view, R.id.rb_one);
        rb_two = Views.find(view, R.id.rb_two);
        mGroup = Views.find(view, R.id.group);

        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index = group.indexOfChild(group.findViewById(checkedId));
                // The selected tab is enlarged to 18dip and the other set to 16dip, and the
                // content pager follows the tab.
                if (checkedId == R.id.rb_one) {
                    mViewPager.setCurrentItem(0);
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else if (checkedId == R.id.rb_two) {
                    mViewPager.setCurrentItem(1);
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                }
            }
        });
        // Checking the first tab fires the listener above, so the initial text sizes are applied
        // before any adapter exists.
        mGroup.check(R.id.rb_one);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes sync the tab; checking an already-checked button fires no change, and the
                // pager ignores moving to its current page, so this does not loop.
                mGroup.check(position == 0 ? R.id.rb_one : R.id.rb_two);
            }
        });

        mSwiperefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        mSwiperefreshlayout.setColorSchemeColors(0xFF5B8CFD, 0xFF04B7FA, 0xFF5B8CFD);
        mSwiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden after 800 ms whether or not the detail request has
                // finished.
                refreshData();

                mGroup.postDelayed(new Runnable() {
                    public void run() {
                        mSwiperefreshlayout.setRefreshing(false);
                    }

                }, 800);
            }
        });
        // Pull-to-refresh is disabled, so the listener above only runs if the layout is enabled
        // elsewhere.
        mSwiperefreshlayout.setEnabled(false);



        appBarLayout = view.findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtil.I("AppBarLayout", "onOffsetChanged:" + verticalOffset);
                // The offset is zero when fully expanded and grows negative as the bar collapses;
                // e.g. with mOffTop = 450px, an offset of -500 shows the title background.
                verticalOffset = Math.abs(verticalOffset);
                showTitleBg(Math.abs(verticalOffset) >= mOffTop);
            }
        });

        ll_sku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spec row and the buy button share one entry point, so both go through the
                // same login and SKU checks.
                beginBuyAdd();
            }
        });

        tv_buy = Views.find(view, R.id.tv_buy);
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginBuyAdd();
            }
        });

        Views.find(view,R.id.fl_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart opens without a login check here and carries the QR-code bean along.
                AppPageDispatch.beginShoppingCartActivity(getBaseActivity(), mQrCodeBean);
            }
        });

        Views.find(view, R.id.tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the detail has loaded are ignored because the consult phone comes
                // from it.
                if (mGoodDetailVo == null)return;
                new XPopup.Builder(getBaseActivity())
                        .hasShadowBg(true)
                        .asCustom(new CallCenterDialog(getBaseActivity(),mGoodDetailVo.consultPhone, new CallCenterDialog.OnCallClickListener() {
                            @Override
                            public boolean onClick(View v) {
                                AppPageDispatch.beginCallPhoneDialActivity(getBaseActivity(),mGoodDetailVo.consultPhone);
                                return false;
                            }
                        }))
                        .show();
            }
        });


    }


    private void refreshData(){
        // Re-requests the detail for mId; used by loadData and by pull-to-refresh.
        appointer.user_goodsDetail(mId);
    }

    public void setBannerAdapter(List<UploadFileVo> list) {
        mGoodBannerAdapter.setData(list);
    }

    /**
     * 是否显示 背景
     * @param show
     */
    public void showTitleBg(boolean show) {
        // The selected state of the title container drives its opaque style, and INVISIBLE keeps
        // the background's space in the layout.
        ll_title_custom.setSelected(show);
        img_title_bg.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (show) {
            // Once the title turns opaque the banner has scrolled away, so its videos are
            // released.
            Jzvd.releaseAllVideos();
        }
    }

    @Override
    public void loadData() {
        // Shows the loading state and a transparent title before the header is sized and the
        // request is sent.
        visibleLoading();
        showTitleBg(false);

        mOffTop = PxUtil.dip2px(getBaseActivity(), 150);
        // Title height is 48dp plus the status bar; e.g. at density 3 with a 72px status bar it is
        // 144 + 72 = 216px, applied to both the header row and the title background.
        mPaddingTop = PxUtil.dip2px(getBaseActivity(), 48) + mStatusbarHeight;
        ViewGroup.LayoutParams layoutParams =  rl_headname.getLayoutParams();
        layoutParams.height = mPaddingTop;
        rl_headname.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParamsaa = img_title_bg.getLayoutParams();
        layoutParamsaa.height = mPaddingTop;
        img_title_bg.setLayoutParams(layoutParamsaa);

        refreshData();
        // Records a page visit for this goods id, passing the recommender code or null when no
        // QR-code bean was given.
        appointer.user_addStatisticPage(mId,mQrCodeBean == null ? null :mQrCodeBean.recommenderCode );
    }


    public void respGoodsDetail(final GoodDetailVo result){
        // A null response switches to the no-data state and leaves the previous detail untouched.
        if (result == null) {
            visibleNoData();
            return;
        }
        mGoodDetailVo = result;

        // The badge first shows the goods' own buyCnt; the refreshCartNum call from onResume
        // replaces it with the cart total when its response arrives.
        tv_cart_count.setVisibility(result.buyCnt == 0 ? View.INVISIBLE : View.VISIBLE);
        tv_cart_count.setText(""+result.buyCnt);
        // Pure-score goods (isFullScore 1) are bought directly; all others are added to the cart,
        // matching the branch in beginSkuBuyGood.
        tv_buy.setText(result.isFullScore == 1 ? "立即购买" : "加入购物车");

        /**
         * type	int	是	否显示推荐按钮（0：无  1：推广模式  2：队长随机弹层）
         *  0:不显示推广按钮   1:推广商品点击直接出推广二维码   2:推广商品点击,根据队长随机弹层
         */
        if (result.recommendType == 1 || result.recommendType == 0){
            // recommendType 0 and 1 hide the promotion bar, any other value shows it; the buy bar
            // becomes visible in every case.
            rl_promotion.setVisibility(View.GONE);
            rl_buy.setVisibility(View.VISIBLE);
        }else{
            rl_promotion.setVisibility(View.VISIBLE);
            rl_buy.setVisibility(View.VISIBLE);
        }

        rl_headname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the shop header opens the page for the goods' creatorId.
                AppPageDispatch.beginPartnerCity2Activity(getContext(), result.creatorId);
            }
        });

        List<UploadFileVo> urls = UpdateFileMgr.parseUrls(result.images);
        //视频和图片拼合成为一个
        List<UploadFileVo> urls2 = UpdateFileMgr.parseUrls(result.video);
        if (urls2!=null&&urls2.size()>0){
            urls.addAll(0,urls2);
        }
        if (urls != null) {
            // The indicator starts at the first entry; e.g. one video and three images give "1/4".
            allImageSize = urls.size();
            tv_indicator.setText("1/"+allImageSize);
            setBannerAdapter(urls);
        }

        tv_name.setText(result.name);
        // Labels arrive as one comma-separated string and become one tag view each.
        setAddData(ll_label, result.labels);
        tv_read_cnt.setText(""+result.readCnt);
        tv_coll_cnt.setText(""+result.collectCnt);

        // Both price blocks are hidden first so exactly one of them ends up visible.
        ll_price_show.setVisibility(View.GONE);
        ll_score_show.setVisibility(View.GONE);
        if ( result.isFullScore == 1) {//积分
            ll_score_show.setVisibility(View.VISIBLE);
            // Score goods show only the score and a fixed note that the item can be exchanged
            // purely for points.
            tv_score_show.setText(""+(result.fullScore));
            tv_max_user_score.setText("优惠信息：商品支持纯积分兑换");
            tv_max_user_score.setVisibility(View.VISIBLE);
        } else {//现金
            ll_price_show.setVisibility(View.VISIBLE);
            tv_price.setText(F.getFormatPrice(result.price));
            tv_max_user_score.setText("优惠信息：最多可使用"+result.maxUseScore+"积分抵扣"+F.getFormatPrice(result.maxUseScorePrice)+"元现金");
            // The points-deduction line is hidden when maxUseScore is 0, even though its text was
            // already set.
            tv_max_user_score.setVisibility(result.maxUseScore == 0 ? View.GONE : View.VISIBLE);
        }

        // Services are matched as substrings of the service string; e.g. "1,3" shows the first and
        // third badges and hides the second.
        tv_service1.setVisibility(result.service.contains("1") ? View.VISIBLE : View.GONE);
        tv_service2.setVisibility(result.service.contains("2") ? View.VISIBLE : View.GONE);
        tv_service3.setVisibility(result.service.contains("3") ? View.VISIBLE : View.GONE);
        tv_send_addr.setText(result.sendAddress);
        // isIncludingPostage 1 shows free shipping; any other value shows cash on delivery.
        tv_postage.setText(result.isIncludingPostage == 1 ? "快递：包邮" : "快递：到付");

        tv_sale_cnt.setText("已售"+result.saleCnt);
        ImageDisplayUtil.displayAvatarFormUrl(result.companyAvatar, cimg_head);
        tv_company_name.setText(result.companyName);
        tv_goodscnt.setText("共"+result.goodsCnt+"件商品");

        tv_promotion_price.setText("推广可赚￥"+F.getFormatPrice(result.promotionPrice));

        //规格替换 处理
        if (mGoodDetailVo.goodsSkuList == null || mGoodDetailVo.goodsSkuList.size() != 1){
            // With none or several SKUs the selection is reset and the row stays tappable; with
            // exactly one SKU it is preselected and the row is disabled, since beginBuyAdd buys it
            // directly.
            initSkuVoInfo(null);
            ll_sku.setEnabled(true);
        }else {
            initSkuVoInfo(mGoodDetailVo.goodsSkuList.get(0));
            ll_sku.setEnabled(false);
        }

        // A new adapter is built on every response; the description tab reads
        // mGoodDetailVo.description when its fragment is created.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mSectionsPagerAdapter);


        // 收藏按钮事件
        tv_collect.setSelected(result.isLike == 1);

        // The click hands over the goods and the button; the new like state is applied in
        // respAddUserLike.
        tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appointer.user_addUserLike(result,tv_collect);
            }
        });


        tv_promotion_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promotionQrCode();
            }
        });
        rl_promotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 opens the leader popup; any other type opens the promotion QR share,
                // which also needs a login.
                if (result.recommendType == 2){
                    showLeaderSignPopup();
                }else{
                    promotionQrCode();
                }
            }
        });

    }

    //推广二维码
    private void promotionQrCode() {
        // Sharing requires a login; the login page receives the QR-code bean.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(getBaseActivity(), mQrCodeBean);
            return;
        }

        AppPageDispatch.beginShareSpreadActivity(getBaseActivity(), mId,  2);
    }

    public void showLeaderSignPopup(){

        // The popup closes on an outside touch and its callback overrides nothing.
        new XPopup.Builder(getContext())
                .dismissOnTouchOutside(true)
                .setPopupCallback(new SimpleCallback() {
                })
                .hasShadowBg(true)
                .asCustom(new LeaderSignPopup(getBaseActivity(), "title"))
                .show();
    }


    public void respAddUserLike(int like, TextView view){
        // Like state 1 selects the button; any other value deselects it.
        view.setSelected(like == 1);
        mGoodDetailVo.isLike = like;
        int back = mGoodDetailVo.collectCnt;
        // Liking adds one and unliking subtracts one; e.g. a count of 0 with like 0 becomes -1 and
        // is clamped back to 0 below.
        mGoodDetailVo.collectCnt = like == 1 ? ++back : --back;
        if(mGoodDetailVo.collectCnt<0){
            mGoodDetailVo.collectCnt = 0;
        }
        tv_coll_cnt.setText(""+mGoodDetailVo.collectCnt);
    }

    public void beginBuyAdd(){
        // Login is checked before the detail, so a logged-out user is sent to login even while
        // loading.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(getBaseActivity(), mQrCodeBean);
            return;
        }
        if (mGoodDetailVo == null) return;

        if (mGoodDetailVo.goodsSkuList== null || mGoodDetailVo.goodsSkuList.size() == 0){
            // Goods without SKUs are bought as the whole item with quantity 1 and no dialog.
            beginSkuBuyGood(null, 1);
        }else {
            if (mGoodDetailVo.goodsSkuList != null && mGoodDetailVo.goodsSkuList.size() == 1) {
                //只有一个规格，直接购买
                beginSkuBuyGood(mGoodDetailVo.goodsSkuList.get(0), 1);
            } else {
                //选择规格
                if (mSkuMain == null) {
                    // The selection helper is built once from the guide list and the SKUs, and
                    // reused across dialog openings until initSkuVoInfo clears it.
                    mSkuMain = new SkuMain(SkuMain.getGuideList(mGoodDetailVo.goodsSkuList), mGoodDetailVo.goodsSkuList);
                }
                // The dialog is only reached with two or more SKUs.
                showModelDialog();
            }
        }


    }

    //选择样式规格弹层
    public void showModelDialog() {

        // Login is checked again because this method is public and may be reached without
        // beginBuyAdd.
        if (AccountUtil.getInstance().hasLogin()) {
            final GoodsModelNumDetailDialog commentSelectDialog = new GoodsModelNumDetailDialog();
            commentSelectDialog.show(getChildFragmentManager(), null);
            commentSelectDialog.setOnShowListener(new BaseDialog.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {
                    Dialog realDialog = (Dialog) dialog;
                    itemSkuView = (ItemSkuMultiModelNumView) Views.find(realDialog, R.id.igmnv_view);
                    // The view gets a reference back to this fragment and edits its quantity in
                    // the dialog.
                    itemSkuView.fragment =GoodDetailFragment.this;
                    itemSkuView.setShowEditNum(true);
                    Button btnSubmit = Views.find(realDialog, R.id.btn_submit);
                    btnSubmit.setText(mGoodDetailVo.isFullScore == 1 ? "立即购买" : "加入购物车");

                    // The picture comes from the first SKU while price and inventory come from the
                    // whole goods item.
                    String url = mGoodDetailVo.goodsSkuList.get(0).image;
                    itemSkuView.initPicPriceNum(url, DateUtil.isDouble(mGoodDetailVo.price), mGoodDetailVo.allInventory);
                    // The previous quantity and SKU choice are restored into the view so reopening
                    // keeps the user's selection.
                    itemSkuView.allNum = mNumAllSelected;
                    itemSkuView.cart_item_number.setText("" + mNumAllSelected);
                    itemSkuView.mSkuVO = mSkuVOSelected;
                    itemSkuView.setSkuMain(mSkuMain);
                    itemSkuView.setDialog(dialog);
                }
            });

            commentSelectDialog.setOnClickListener(new BaseDialog.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, View v, int which) {
                    if (v.getId() == R.id.btn_submit) {
                        if (!AccountUtil.getInstance().hasLogin()) {
                            AppPageDispatch.beginLogin(getBaseActivity());
                            return;
                        }
                        // Without a chosen SKU a toast is shown and the return skips the dismiss,
                        // so the dialog stays open.
                        if (itemSkuView.mSkuVO == null) {
                            showToast("请完善规格");
                            return;
                        }else{
                            // The choice is stored before the stock check, so the spec row text
                            // updates even if the purchase is then refused.
                            setSkuVoInfo(itemSkuView.mSkuVO, itemSkuView.allNum);
                            // Quantity may not exceed the SKU stock; e.g. goodNum 3 with allNum 5
                            // shows the limit of 3 and keeps the dialog open.
                            if (itemSkuView.allNum > itemSkuView.mSkuVO.goodNum){
                                showToast("最大库存不能超过"+itemSkuView.mSkuVO.goodNum+"件");
                                return;
                            }
                            beginSkuBuyGood(itemSkuView.mSkuVO, itemSkuView.allNum);
                        }

                    }
                    // Any other click, and a successful submit, closes the dialog.
                    commentSelectDialog.dismissAllowingStateLoss();
                }
            });

        } else {
            AppPageDispatch.beginLogin(getBaseActivity());
        }

    }

    /** 开始购买
     * @param skuVO
     * @param count
     */
    public void beginSkuBuyGood(SkuVO skuVO, int count) {
        // Score goods go straight to order creation with the given SKU and count; the cart is not
        // touched.
        if (mGoodDetailVo.isFullScore == 1){//立即购买去下单
            beginOrderCreate(skuVO, count);
        }else{
            int cntBuy = 0;
            if ( skuVO != null){
                for (SkuVO vo : mGoodDetailVo.goodsSkuList){
                    if (vo.id == skuVO.id){
                        // The cart call receives a total, not an increment: e.g. 2 of this SKU
                        // already in the cart plus 3 more sends 5.
                        cntBuy = vo.buyCnt + count;
                        break;
                    }
                }
            }else{
                // Without a SKU the goods-level buyCnt is used, and SKU id 0 is sent below.
                cntBuy = mGoodDetailVo.buyCnt + count;
            }
            // If the SKU id is not found in goodsSkuList, cntBuy stays 0.
            appointer.user_addGoodsCart(mId, cntBuy, skuVO != null ? skuVO.id : 0, mQrCodeBean);
        }
    }

    public void respGoodsSku(List<GoodsSkuVo> resp) {
    }

    /**
     * 商品加入购物车返回
     * @param buyCnt
     * @param skuId
     */
    public void respAddGoodsCart(int buyCnt,int skuId) {
        // SKU id 0 means the goods as a whole, mirroring the id sent by beginSkuBuyGood.
        if (skuId != 0) {
            for (SkuVO vo : mGoodDetailVo.goodsSkuList) {
                if (vo.id == skuId) {
                    vo.buyCnt = buyCnt;
                    break;
                }
            }
        }else {
            mGoodDetailVo.buyCnt = buyCnt;
        }
        // The badge is re-queried instead of computed locally.
        refreshCartNum();
    }

    /**
     * 刷新购物车列表数目
     */
    public void   refreshCartNum(){
        //查询购物车数量
        appointer.cart_list(new OnResponseCallback() {
            @Override
            public void onResponse(Object... result) {
                // Empty or missing results leave the badge as it is; the first element is read as
                // the cart count.
                if (result == null || result.length == 0) return;
                int num = (int) result[0];
                tv_cart_count.setVisibility(num == 0 ? View.INVISIBLE : View.VISIBLE);
                tv_cart_count.setText("" + num);
            }
        });
    }

    public void beginOrderCreate(SkuVO skuVO, int count) {
        // Builds an order with one shop entry holding one item, the same shape the cart produces,
        // and opens the order creation page with it.
        OrderShopSubmitBean mOrderShopSubmitBean = new OrderShopSubmitBean();
        mOrderShopSubmitBean.qrCodeBean = mQrCodeBean;
        mOrderShopSubmitBean.isFullScore = mGoodDetailVo.isFullScore;
        List<ShopSubBean> shoplist = new ArrayList<>();
        List<CartSubBean> cartListAll = new ArrayList<>();

        ShopSubBean shopSubBean = new ShopSubBean();
        shopSubBean.goodsCreatorId = mGoodDetailVo.creatorId;
        shopSubBean.companyName = mGoodDetailVo.companyName;
        shopSubBean.goodsCartCnt = mGoodDetailVo.buyCnt;
        shopSubBean.cartlist = new ArrayList<>();
        CartSubBean cartSub = new CartSubBean();
        // Picture and price come from the SKU when one is given, otherwise from the goods' index
        // image and parsed price.
        UploadFileVo uploadFileVo = UpdateFileMgr.getSingleUrl(skuVO == null ? mGoodDetailVo.indexImage : skuVO.image);
        cartSub.good_pic = uploadFileVo == null ? "" : uploadFileVo.url;
        cartSub.price = skuVO == null ? DateUtil.isDouble(mGoodDetailVo.price) : skuVO.goodPrice;
        cartSub.name = mGoodDetailVo.name;
        cartSub.inventory = skuVO == null ? mGoodDetailVo.allInventory : skuVO.goodNum;
        cartSub.buyCnt = count;
        cartSub.goodsId = mId;
        cartSub.skuId = skuVO == null ? 0 : skuVO.id;
        cartSub.skuName = "";
        cartSub.isFullScore = mGoodDetailVo.isFullScore;
        cartSub.scoreRuleId = mGoodDetailVo.scoreRuleId;
        cartSub.fullScore = mGoodDetailVo.fullScore;

        // The maximum score fields repeat the goods' own rule and score.
        cartSub.scoreRuleId_max = mGoodDetailVo.scoreRuleId;
        cartSub.fullScore_max = mGoodDetailVo.fullScore;
        if (skuVO != null ){
            String skuAttr = "";
            for (SkuPropertieVO vo : skuVO.getPropertStrToList()){
                // Values are joined with ";" and then shown with " | "; e.g. "Red" and "XL" give
                // "Red;XL;", trimmed to "Red;XL", shown as "Red | XL".
                skuAttr = skuAttr + vo.value+";";
            }
            if (skuAttr.length() > 0) {
                cartSub.skuName =  skuAttr.substring(0,skuAttr.length()-1).replaceAll(";", " | ");
            }
        }
        shopSubBean.cartlist.add(cartSub);

        // The list always holds the one item added above, so this branch always runs.
        if (shopSubBean.cartlist.size() > 0) {
            cartListAll.addAll(shopSubBean.cartlist);
            shoplist.add(shopSubBean);
        }

        mOrderShopSubmitBean.cartListAll = cartListAll;
        mOrderShopSubmitBean.shoplist = shoplist;
        AppPageDispatch.beginGoodOrderCreateActivity(getBaseActivity(), mOrderShopSubmitBean);
    }

    //初始化 规格选择
    public void  initSkuVoInfo(SkuVO skuVO){
        // Every call first clears the selection, quantity, helper and dialog view, so a new detail
        // never keeps a stale choice.
        mSkuVOSelected = null;
        mNumAllSelected= 1;
        model_type="";
        mSkuMain = null ;//sku 规格选择类
        itemSkuView = null ;//弹窗规格商品
        tv_model_type.setText("请选择规格");
        // A null SKU ends after the reset, leaving the "select spec" prompt.
        if (skuVO == null)return;
        mSkuVOSelected = skuVO;//当前已经选中的规格类
        mNumAllSelected= 1;//总数量选择
        String propertystr = "";
        Type listType = new TypeToken<List<SkuPropertieVO>>(){}.getType();
        // SKU properties are a JSON array string parsed into property objects.
        List<SkuPropertieVO> list = Gsons.get().fromJson(skuVO.properties, listType);
        for (SkuPropertieVO vo : list){
            propertystr = propertystr + vo.value+"，";
        }
        if (tv_model_type != null){
            // The trailing full-width comma is dropped; e.g. "Red" and "XL" give "Red，XL".
            propertystr = propertystr.length() > 0 ?  propertystr.substring(0,propertystr.length() - 1) : propertystr;
            model_type=propertystr;
            tv_model_type.setText(propertystr);
        }
    }

    //设置 规格选择
    public void  setSkuVoInfo(SkuVO skuVO, int num){
        // Called from the dialog submit to store the chosen SKU and count for the next opening.
        mSkuVOSelected = skuVO;//当前已经选中的规格类
        mNumAllSelected= num;//总数量选择
        String propertystr = "";
        Type listType = new TypeToken<List<SkuPropertieVO>>(){}.getType();
        List<SkuPropertieVO> list = Gsons.get().fromJson(skuVO.properties, listType);
        for (SkuPropertieVO vo : list){
            propertystr = propertystr + vo.value+"，";
        }
        if (tv_model_type != null){
            // Unlike initSkuVoInfo the trailing comma stays and the count follows; e.g. "Red",
            // "XL" and 2 give "Red，XL，2件".
            propertystr += num + "件";
            model_type=propertystr;
            tv_model_type.setText(propertystr);
        }
    }

    public void showRadioBg(boolean show) {
    }


    public void setAddData(LinearLayout linearLayout, String data) {
        // The container is cleared and hidden first, so empty data leaves no stale tags.
        linearLayout.removeAllViews();
        linearLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(data)) {
            return;
        }

        // Each comma-separated part becomes one tag; e.g. "new,hot" adds two tag views.
        String[] split = data.split(",");
        if (split == null || split.length == 0) return;
        linearLayout.setVisibility(View.VISIBLE);

        for (String str : split) {
            View view = View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
            ((TextView) view).setText(str);
            linearLayout.addView(view);
        }
    }

    /**
     * Two fixed tabs that match the radio buttons: position 0 is the description page and position
     * 1 the evaluation list.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: //详情信息
                    // Only created after respGoodsDetail has set mGoodDetailVo; the key includes
                    // mId so each goods item gets its own page key.
                    return  WebviewSub2Fragment.newInstance("GoodDetail-description-"+mId, mGoodDetailVo.description);
                case 1: //商品评论
                    // The first argument is passed as 0 together with the goods id.
                    return EvaluateSubListFragment.newInstance(0, mId);
            }
            // Returned for any position other than 0 or 1.
            return AsDemoEmptyFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


}
