/*
 * Drives the travel activity detail screen. onCreate reads the activity id and an optional QR bean
 * from the host activity's intent. loadData sizes the header, resets the service labels, requests
 * the detail through TravelDetailAppointer and records a page statistic. respActivityDetail takes
 * the returned TravelDetailVo, fills the views, wires every click handler and builds a four-page
 * pager. setTripTypeLayout then switches sections by activity type and price flags.
 * mTravelDetailVo, periodPosi and mTimeCount are shared between handlers. The visibility of
 * tv_time_end serves as the "activity ended" flag that the enrollment and promotion handlers check
 * before doing anything.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.fragment.AsDemoEmptyFragment;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.PeriodVo;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.bean.ShareInfoBean;
import com.telvivo.djlx.drive.model.bean.TravelDetailVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.CallCenterDialog;
import com.telvivo.djlx.drive.ui.dialog.LeaderSignPopup;
import com.telvivo.djlx.drive.ui.dialog.SharePopup;
import com.telvivo.djlx.drive.ui.dialog.TravelFreePhoneTipPopup;
import com.telvivo.djlx.drive.ui.dialog.TravelOrderDepositHintBottomPopup;
import com.telvivo.djlx.drive.ui.dialog.TripDateBottomDialog;
import com.telvivo.djlx.drive.ui.fragment.EvaluateSubListFragment;
import com.telvivo.djlx.drive.ui.fragment.WebviewSub2Fragment;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * desc: 行程详情
 */
public class TravelDetailFragment extends DriveBaseFragment {
    /**
     * The appointer is built around this fragment, and onDestroy forwards to it so it can release
     * its work together with the screen.
     */
    private TravelDetailAppointer appointer = new TravelDetailAppointer(this);

    /**
     * Takes no arguments because the id and QR bean are read from the host activity's intent in
     * onCreate, not from fragment arguments.
     */
    public static TravelDetailFragment newInstance(){
        return new TravelDetailFragment();
    }

    /**
     * Stays null when the intent carries no KEY_BEAN. It is passed on to the login and
     * order-creation screens, and its recommenderCode goes to the page statistic.
     */
    private QrCodeBean mQrCodeBean;
    /**
     * Defaults to 0 when key_id is absent. It keys the detail request, the share URL, the web page
     * tags and the evaluation list.
     */
    private int mId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
        Serializable bean = getActivity().getIntent().getSerializableExtra("KEY_BEAN");
        if(bean != null){
            // The extra is cast without a type check, so only a QrCodeBean may be stored under
            // KEY_BEAN.
            mQrCodeBean = (QrCodeBean) bean;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown is cancelled first so that onTick and onFinish can no longer write to this
        // fragment's views after it is destroyed.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated unattached and passed to DriveBaseFragment.onCreateView in the
        // container position.
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_travel_detail, container, false), savedInstanceState);
    }

    private TextView tv_collect;
    private TextView tv_franchiser_desc;
    private AppBarLayout appBarLayout;
    private FrameLayout ll_title_custom;
    /**
     * Starts at 30 and is replaced in initView by the measured status bar height. This happens
     * before loadData adds it to mPaddingTop.
     */
    private int mStatusbarHeight = 30;        // 状态栏高度
    private int mContentHeight = 400;
    private ImageView img_title_bg;
    private ImageView action_share;

    @Override
    protected void initView(View view) {
        tv_collect = Views.find(view, R.id.tv_collect);
        tv_franchiser_desc = Views.find(view, R.id.tv_franchiser_desc);

        ll_title_custom = Views.find(view, R.id.ll_title_custom);
        mStatusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity());
        img_title_bg = Views.find(view, R.id.img_title_bg);
        action_share = Views.find(view, R.id.action_share);

        Views.find(view, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        ll_validity = Views.find(view, R.id.ll_validity);
        ll_vali_end = Views.find(view, R.id.ll_vali_end);
        ll_period = Views.find(view, R.id.ll_period);
        // Period chips stay hidden until initPriod finds at least one period.
        ll_period.setVisibility(View.GONE);

        ll_trip_breaf = Views.find(view, R.id.ll_trip_breaf);
        ll_trip_free = Views.find(view, R.id.ll_trip_free);

        tv_vali_year = Views.find(view, R.id.tv_vali_year);
        tv_vali_month = Views.find(view, R.id.tv_vali_month);
        tv_vali_day = Views.find(view, R.id.tv_vali_day);

        tv_vali_year2 = Views.find(view, R.id.tv_vali_year2);
        tv_vali_month2 = Views.find(view, R.id.tv_vali_month2);
        tv_vali_day2 = Views.find(view, R.id.tv_vali_day2);

        tv_price_mark = Views.find(view, R.id.tv_price_mark);
        tv_price_mark2 = Views.find(view, R.id.tv_price_mark2);

        tv_trip_date = Views.find(view, R.id.tv_trip_date);
        tv_hotel = Views.find(view, R.id.tv_hotel);
        tv_ticket = Views.find(view, R.id.tv_ticket);
        rg_period = Views.find(view, R.id.rg_period); // 出发日期
        ll_promo_baomin = Views.find(view, R.id.ll_promo_baomin);
        tv_promotion2 = Views.find(view, R.id.tv_promotion2);

        rl_radio_group = Views.find(view, R.id.rl_radio_group);
        rl_headname = Views.find(view, R.id.rl_headname);
        rl_leader = Views.find(view, R.id.rl_leader);
        rl_promotion = Views.find(view, R.id.rl_promotion);
        // Both bottom bars stay hidden until a detail arrives. Then respActivityDetail decides, by
        // recommendType, which of them to show.
        rl_promotion.setVisibility(View.GONE);
        rl_buy = Views.find(view, R.id.rl_buy);
        rl_buy.setVisibility(View.GONE);
        tv_day_left = Views.find(view, R.id.tv_day_left);
        tv_hour_left = Views.find(view, R.id.tv_hour_left);
        tv_minute_left = Views.find(view, R.id.tv_minute_left);
        ll_time_count = Views.find(view, R.id.ll_time_count);
        tv_time_end = Views.find(view, R.id.tv_time_end);
        // From here on, the visibility of tv_time_end doubles as the ended flag that the
        // enrollment and promotion listeners read.
        tv_time_end.setVisibility(View.GONE);

        tv_name = Views.find(view, R.id.tv_name);
        ll_label = Views.find(view, R.id.ll_label);
        tv_days = Views.find(view, R.id.tv_days);
        tv_price = Views.find(view, R.id.tv_price);
        tv_read_cnt = Views.find(view, R.id.tv_read_cnt);
        tv_col_cnt = Views.find(view, R.id.tv_col_cnt);
        tv_score_rule = Views.find(view, R.id.tv_score_rule);
        tv_time = Views.find(view, R.id.tv_time);
        tv_passby_address = Views.find(view, R.id.tv_passby_address);
        tv_lowest_group = Views.find(view, R.id.tv_lowest_group);
        tv_gather_address = Views.find(view, R.id.tv_gather_address);


        tv_leader_name = Views.find(view, R.id.tv_leader_name);
        ratingBar = Views.find(view, R.id.ratingBar);
        ll_addview_star = Views.find(view, R.id.ll_addview_star);

        cimg_head = Views.find(view, R.id.cimg_head);
        cimg_head_company = Views.find(view, R.id.cimg_head_company);
        tv_sex = Views.find(view, R.id.tv_sex);
        tv_company_name = Views.find(view, R.id.tv_company_name);
        tv_route = Views.find(view, R.id.tv_route);
        tv_promotion = Views.find(view, R.id.tv_promotion);
        tv_order_cnt = Views.find(view, R.id.tv_order_cnt);
        tv_baomin_cnt = Views.find(view, R.id.tv_baomin_cnt);

        mViewPager = Views.find(view, R.id.viewpager_content);
        img_main_view = Views.find(view, R.id.img_main_view);
        tv_service1 = Views.find(view, R.id.tv_service1);
        tv_service2 = Views.find(view, R.id.tv_service2);
        tv_service3 = Views.find(view, R.id.tv_service3);
        tv_service4 = Views.find(view, R.id.tv_service4);

        rb_one = Views.find(view, R.id.rb_one);
        rb_two = Views.find(view, R.id.rb_two);
        rb_three = Views.find(view, R.id.rb_three);
        rb_four = Views.find(view, R.id.rb_four);
        mGroup = Views.find(view, R.id.group);
        // Each tab switches the pager to its index and enlarges only its own label to 18 dip,
        // leaving the other three at 16 dip.
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int current = group.indexOfChild(group.findViewById(checkedId));
                if (checkedId == R.id.rb_one) {
                    mViewPager.setCurrentItem(0);
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_four.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                } else if (checkedId == R.id.rb_two) {
                    mViewPager.setCurrentItem(1);
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_four.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                } else if (checkedId == R.id.rb_three) {
                    mViewPager.setCurrentItem(2);
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    rb_four.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                } else if (checkedId == R.id.rb_four) {
                    mViewPager.setCurrentItem(3);
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_four.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

                }

            }
        });
        // Checking rb_one here fires the listener once, so the first tab starts out enlarged.
        mGroup.check(R.id.rb_one);
        // Keeps the tabs in step with swipes. Position 3 or higher maps to rb_four. The two
        // listeners call each other, but re-checking the already checked button raises no change,
        // so the loop stops.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mGroup.check(position == 0 ? R.id.rb_one : position == 1 ? R.id.rb_two : position == 2 ? R.id.rb_three : R.id.rb_four);
            }
        });

        mSwiperefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        mSwiperefreshlayout.setColorSchemeColors(0xff5b8cfd, 0xff04b7fa, 0xff5b8cfd);
        // The spinner is cleared after a fixed 800 ms, whatever the outcome of the request.
        mSwiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                refreshData();
            mGroup.postDelayed(new Runnable() {
                public void run() {
                    mSwiperefreshlayout.setRefreshing(false);
                }
            }, 800);
            }
        });
        // With the layout disabled, the pull gesture cannot start a refresh.
        mSwiperefreshlayout.setEnabled(false);
        appBarLayout = view.findViewById(R.id.appbar_layout);
        // The title bar background appears once the app bar has scrolled by at least mOffTop
        // pixels. That is 110 dp converted in loadData, and 300 px before loadData has run.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    LogUtil.I("AppBarLayout", "onOffsetChanged:" + verticalOffset);
                    int alphaInt = Math.abs(verticalOffset);
                    showTitleBg(alphaInt >= mOffTop);
                }
            });

        Views.find(view, R.id.tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the detail has loaded are ignored, because the phone number comes
                // from mTravelDetailVo.
                if(mTravelDetailVo == null){
                    return;
                }
                new XPopup.Builder(getBaseActivity())
                        .hasShadowBg(true)
                        .asCustom(new CallCenterDialog(getBaseActivity(), mTravelDetailVo.consultPhone, new CallCenterDialog.OnCallClickListener() {
                            @Override
                            public boolean onClick(View v) {
                                AppPageDispatch.beginCallPhoneDialActivity(getBaseActivity(), mTravelDetailVo.consultPhone);
                                return false;
                            }
                        }))
                        .show();
            }
        });
        action_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }

    /**
     * Needs mTravelDetailVo to be loaded. The picture comes from mainImage, or from appAvatar when
     * mainImage is empty, and stays an empty string when getSingleUrl finds no file. The URL from
     * getShareUrl gets activityType and isCustomize=1 appended.
     */
    private void showShare() {
        UploadFileVo shareFileVo = UpdateFileMgr.getSingleUrl(TextUtils.isEmpty(mTravelDetailVo.mainImage) ? mTravelDetailVo.appAvatar : mTravelDetailVo.mainImage);
        String sharePic = "";
        if(shareFileVo != null){
            sharePic = shareFileVo.url;
        }
        ShareInfoBean shareInfoBean = new ShareInfoBean();
        shareInfoBean.type = 11;
        shareInfoBean.title = mTravelDetailVo.name;
        shareInfoBean.content = mTravelDetailVo.shareTitle;
        shareInfoBean.pic = sharePic;
        shareInfoBean.url = shareInfoBean.getShareUrl(1, mId, mTravelDetailVo.recommendType, mTravelDetailVo.recommendCode)
                 + "&activityType="+ mTravelDetailVo.activityType + "&isCustomize=1";
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .asCustom(new SharePopup(getBaseActivity(), shareInfoBean, new SharePopup.OnSharePopupListener() {
            @Override
            public void onClick(View v) {
                v.getId();
           }
           }))
                .show();
    }


    private SwipeRefreshLayout mSwiperefreshlayout;

    /**
     * Shared by loadData and the swipe refresh. It only issues the request, and the result arrives
     * through respActivityDetail.
     */
    private void refreshData(){
        appointer.user_activityDetail(mId);
    }

    /**
     * 显示标题栏背景色
     * @param show
     */
    public void showTitleBg(boolean show) {
        // The selected state restyles the title container. INVISIBLE rather than GONE keeps the
        // image's space in the layout.
        ll_title_custom.setSelected(show);
        img_title_bg.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void loadData() {
        // Runs the first load: shows loading, collapses the title background, sizes the header,
        // hides the service labels, then sends the detail request and the statistic.
        visibleLoading();
        showTitleBg(false);
        mOffTop = PxUtil.dip2px(getBaseActivity(), 110);
        // The header covers a 48 dp toolbar plus the status bar. For example, at 3x density with a
        // 72 px status bar, that gives about 144 + 72 = 216 px.
        mPaddingTop = PxUtil.dip2px(getBaseActivity(), 48) + mStatusbarHeight;
        // 设置高度
        ViewGroup.LayoutParams layoutParams = rl_headname.getLayoutParams();
        layoutParams.height = mPaddingTop;
        rl_headname.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams lp2 = img_title_bg.getLayoutParams();
        lp2.height = mPaddingTop;
        img_title_bg.setLayoutParams(lp2);

        // respActivityDetail only ever makes these visible, so this is the one place they are
        // reset.
        tv_service1.setVisibility(View.GONE);
        tv_service2.setVisibility(View.GONE);
        tv_service3.setVisibility(View.GONE);
        tv_service4.setVisibility(View.GONE);
        refreshData();
        // Sends the recommender code only when the screen was opened with a QR bean, otherwise
        // null.
        appointer.user_addStatisticPage(mId, mQrCodeBean ==null ?null: mQrCodeBean.recommenderCode);
    }
    private TextView tv_vali_day, tv_vali_month, tv_vali_year, tv_vali_day2, tv_vali_month2, tv_vali_year2;
    private ImageView img_main_view;
    private RatingBar ratingBar;
    private LinearLayout ll_addview_star;
    private TextView tv_time, tv_passby_address, tv_lowest_group, tv_gather_address, tv_leader_name;
    private TextView tv_score_rule;

    // 公司信息
    private TextView tv_company_name, tv_route, tv_promotion, tv_order_cnt, tv_baomin_cnt;
    private LinearLayout ll_period, ll_validity, ll_vali_end; // 支持多出发期次
    private LinearLayout ll_trip_breaf, ll_trip_free;
    private TextView tv_trip_date;
    private RadioGroup rg_period;
    private TextView tv_hotel;
    private TextView tv_ticket;
    private View rl_leader;
    private View ll_promo_baomin;
    private View tv_promotion2;
    private TextView tv_price_mark, tv_price_mark2;

    private RadioButton rb_one, rb_two, rb_three, rb_four;
    private RadioGroup mGroup;

    private ImageView cimg_head, cimg_head_company;
    private TextView tv_sex;
    private TextView tv_service1, tv_service2, tv_service3, tv_service4;
    private RelativeLayout rl_promotion, rl_buy;
    private RelativeLayout rl_radio_group, rl_headname;
    // 倒计时
    private TextView tv_day_left, tv_minute_left, tv_hour_left;
    private LinearLayout ll_time_count;
    private TextView tv_time_end;
    // 名称
    private TextView tv_name;
    private LinearLayout ll_label;
    private TextView tv_days;
    private TextView tv_price;
    private TextView tv_read_cnt, tv_col_cnt;
    private ViewPager mViewPager;

    /**
     * Placeholders until loadData replaces both with values derived from dp and the status bar
     * height.
     */
    private int mOffTop = 300;
    private int mPaddingTop = 200;
    /**
     * A null bean switches the screen to its no-data state and leaves the earlier mTravelDetailVo
     * in place.
     */
    public void respActivityDetail(final TravelDetailVo bean) {
        if(bean == null){
            visibleNoData();
            return;
        }
        // Stored before any listener is attached, because several listeners and setTripTypeLayout
        // read it.
        mTravelDetailVo = bean;
        // rl_buy is shown for every recommendType; rl_promotion is hidden for types 0 and 1 and
        // shown otherwise.
        if(bean.recommendType == 1 || bean.recommendType == 0){
            rl_promotion.setVisibility(View.GONE);
            rl_buy.setVisibility(View.VISIBLE);
        }else{
            rl_promotion.setVisibility(View.VISIBLE);
            rl_buy.setVisibility(View.VISIBLE);
        }
        // The collect icon is selected only when isLike is 1. The toggle result comes back through
        // respAddUserLike.
        tv_collect.setSelected(bean.isLike == 1);
        tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appointer.user_addUserLike(bean, tv_collect);
            }
        });
        tv_franchiser_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginFranchiserDescActivity(getBaseActivity(), "");
            }
        });
        // The enroll button checks, in order: activity ended, logged in, detail loaded. Free
        // travel (activityType 3) shows a phone tip popup whose confirm opens the free-order
        // screen. Other types go through createTravelOrder.
        tv_order_cnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 立即报名
                if(tv_time_end.getVisibility() == View.VISIBLE){
                    showToast("活动已结束");
                    return;
                }
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity(), mQrCodeBean);
                    return;
                }
                if(mTravelDetailVo == null){
                    return;
                }
                if(mTravelDetailVo.activityType == 3){  // 自由行
                    new XPopup.Builder(getContext())
                            .hasShadowBg(true)
                            .asCustom(new TravelFreePhoneTipPopup(getBaseActivity(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppPageDispatch.beginTravelFreeOrderCreateActivity(getBaseActivity(), mId, mQrCodeBean);
                                }
                            }))
                            .show();
                }else{
                    // Any exception from createTravelOrder is caught here, including an index
                    // error when periodList is empty, and the tap then does nothing.
                    try {
                        createTravelOrder();
                    } catch (Exception e) {
                    }
                }
            }
        });
        // After the same ended and login checks, recommendType 2 opens the leader sign popup and
        // every other type goes to QR promotion.
        rl_promotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 专属推广
                if(tv_time_end.getVisibility() == View.VISIBLE){
                    showToast("活动已结束");
                    return;
                }
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity(), mQrCodeBean);
                    return;
                }
                // Reads the captured bean rather than mTravelDetailVo. Each response installs a
                // new listener, so this is always the latest bean.
                if( bean.recommendType == 2){
                    showLeaderSignPopup();
                }else{
                   promotionQrCode();
                }
            }
        });
        tv_promotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 二维码推广
                if(tv_time_end.getVisibility() == View.VISIBLE){
                    showToast("活动已结束");
                    return;
                }
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity(), mQrCodeBean);
                    return;
                }

                promotionQrCode();

            }
        });
        tv_promotion2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 定制报价
                if(tv_time_end.getVisibility() == View.VISIBLE){
                    showToast("活动已结束");
                    return;
                }
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity(), mQrCodeBean);
                    return;
                }

                AppPageDispatch.beginTravelCustomActivity(getBaseActivity());

            }
        });
        rl_leader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginLeaderMainActivity(getBaseActivity(), bean.leaderId);
            }
        });
        rl_headname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginPartnerCityActivity(getBaseActivity(), bean.creatorId);
            }
        });
        // Both the main image and the title background show the same file, and only when
        // getSingleUrl resolves it.
        UploadFileVo fileVo = UpdateFileMgr.getSingleUrl(bean.mainImage);
        if(fileVo != null){
            ImageDisplayUtil.displayImage(fileVo.url, img_main_view);
            ImageDisplayUtil.displayImage(fileVo.url, img_title_bg);
        }
        tv_name.setText(bean.name);
        // Nights are days minus one, so a duration of 5 reads "5天4晚".
        tv_days.setText(bean.duration + "天" + (bean.duration - 1) + "晚");
        setAddData(ll_label, bean.labels);
        tv_price.setText(F.getFormatPrice(bean.price));
        tv_read_cnt.setText(bean.readCnt + "");
        tv_col_cnt.setText(bean.collectCnt + "");
        String priceDeducted = F.getFormatPrice(bean.maxUseScorePrice);
        tv_score_rule.setText("优惠信息：最多可使用" + bean.maxUseScore + "积分抵扣" + priceDeducted + "元现金");
        // The score rule line shows only when DateUtil.isInteger returns nonzero for maxUseScore.
        tv_score_rule.setVisibility(DateUtil.isInteger(bean.maxUseScore) != 0 ? View.VISIBLE : View.GONE);
        tv_time.setText("活动时间：" + DateUtil.getDateYear8(DateUtil.StrToDate2(bean.activityStartTime))
                + "-" + DateUtil.getDateYear8(DateUtil.StrToDate2(bean.activityEndTime)));

        tv_passby_address.setText("活动地点：" + bean.passbyAddress);
        tv_lowest_group.setText("活动规模：最低" + bean.lowestGroup + "人成行");
        // An empty gather time falls back to fixed text instead of parsing a date.
        if (TextUtils.isEmpty(bean.gatherTime)) {
            tv_gather_address.setText("集合时间及地点：指定地点和时间集合");
        } else {
            tv_gather_address.setText("集合时间及地点：" + DateUtil.getDateYear7(DateUtil.StrToDate2(bean.gatherTime))
                    + "，" + bean.gatherAddress);
        }
        tv_leader_name.setText(bean.leaderName);
        // Old stars are cleared first so that a refresh does not stack them. One star view is
        // added per leaderStar, and zero adds none.
        ll_addview_star.removeAllViews();
        for (int i = 0; i < bean.leaderStar; i++) {
            View starView = View.inflate(getBaseActivity(), R.layout.widget_view_star, null);
            ll_addview_star.addView(starView);
        }
        ImageDisplayUtil.displayAvatarFormUrl(bean.leaderAvatar, cimg_head);
        ImageDisplayUtil.displayAvatarFormUrl(bean.appAvatar, cimg_head_company);
        tv_sex.setSelected(F.isGenderWoman(bean.leaderSex));
        tv_company_name.setText(bean.companyName);
        tv_route.setText("共" + bean.routeCnt + "条线路");
        tv_promotion.setText("推广可赚￥" + F.getFormatPrice(bean.promotionPrice));
        tv_baomin_cnt.setText("已报名" + bean.orderCnt + "人");
        // The service field is matched by substring. For example, "1,3" shows labels 1 and 3,
        // while a value such as "12" would show both 1 and 2.
        if (bean.service.contains("1")) {
            tv_service1.setVisibility(View.VISIBLE);
        }
        if (bean.service.contains("2")) {
            tv_service2.setVisibility(View.VISIBLE);
        }
        if (bean.service.contains("3")) {
            tv_service3.setVisibility(View.VISIBLE);
        }
        if (bean.service.contains("4")) {
            tv_service4.setVisibility(View.VISIBLE);
        }


        // A new adapter is built on every response. A limit of 3 keeps all four pages alive once
        // they have been created.
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(sectionsPagerAdapter);
        // Runs last because it overrides the visibility set above and can rewrite tv_price.
        setTripTypeLayout();
    }

    /**
     * When a deposit is supported, the bottom popup decides: tv_all starts a full-payment order,
     * and any other click starts a deposit order. Otherwise a full-payment order starts at once.
     */
    private void createTravelOrder() {
        if (mTravelDetailVo.isSupportDeposit == 1) {
            TravelOrderDepositHintBottomPopup popup = new TravelOrderDepositHintBottomPopup(getBaseActivity(), mTravelDetailVo.depositFee, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.tv_all) {
                        beginTravelOrderCreateActivity(false);
                    } else {
                        beginTravelOrderCreateActivity(true);

                    }
                }
            });
            new XPopup.Builder(getBaseActivity()).setPopupCallback(new SimpleCallback() {

            }).asCustom(popup).show();
            return;
        }
        beginTravelOrderCreateActivity(false);
    }

    private void beginTravelOrderCreateActivity(boolean isDeposit) {
        // Requires periodPosi to index into periodList. An empty list throws here, which the
        // caller in the enroll handler catches.
        PeriodVo periodVo = mTravelDetailVo.periodList.get(periodPosi);
        // depositFee arrives as a field and is converted to a float by DateUtil.isFloat before
        // being handed to the order screen.
        float depositFee = DateUtil.isFloat(mTravelDetailVo.depositFee);
        AppPageDispatch.beginTravelOrderCreateActivity(getBaseActivity(), mId, periodVo.activityPeriodId, mQrCodeBean, mTravelDetailVo.ticketType, isDeposit, depositFee);
    }

    /**
     * Every optional section is first set to GONE. Then only the parts matching activityType and
     * the price flags are shown again, so repeated calls do not leave stale sections visible.
     */
    public void setTripTypeLayout(){
        if(mTravelDetailVo == null){
            return;
        }
        int isAdvanced = mTravelDetailVo.isAdvanced;
        int isSeePrice = mTravelDetailVo.isSeePrice;
        int freeTravelType = mTravelDetailVo.freeTravelType;  // 自由行类型：1|自由行-闭口，2|自由行-开口
        int activityType = mTravelDetailVo.activityType;
        ll_validity.setVisibility(View.GONE);
        ll_vali_end.setVisibility(View.GONE);
        ll_period.setVisibility(View.GONE);
        ll_trip_breaf.setVisibility(View.GONE);
        ll_trip_free.setVisibility(View.GONE);
        // Clearing the ended flag here means a fresh response can re-enable enrollment that
        // setTiemEnd or an earlier call had blocked.
        tv_time_end.setVisibility(View.GONE);    // 是否活动结束


        ll_period.setVisibility(View.GONE);
        rl_leader.setVisibility(View.GONE);

        // Free travel shows validity dates and hotel and ticket text instead of a leader and
        // period chips, and the second tab is renamed.
        if (activityType == 3) { // 自由行
            ll_validity.setVisibility(View.VISIBLE);
            ll_trip_free.setVisibility(View.VISIBLE);
            rb_two.setText("推荐行程");
            Date endDateTime = null;
            if (freeTravelType == 1) { // 1|自由行-闭口
                ll_vali_end.setVisibility(View.VISIBLE);
                String activityStartTime = mTravelDetailVo.activityStartTime;
                // The substrings expect "yyyy-MM-dd HH:mm:ss". Characters 0–4 give the year, 5–7
                // the month and 8–10 the day. A date-only string of exactly 10 characters is
                // skipped.
                if (activityStartTime != null && activityStartTime.length() > 10) {
                    tv_vali_year.setText(activityStartTime.substring(0, 4));
                    tv_vali_month.setText(activityStartTime.substring(5, 7));
                    tv_vali_day.setText(activityStartTime.substring(8, 10));
                }
                String activityEndTime = mTravelDetailVo.activityEndTime;
                if (activityEndTime != null && activityEndTime.length() > 10) {
                    tv_vali_year2.setText(activityEndTime.substring(0, 4));
                    tv_vali_month2.setText(activityEndTime.substring(5, 7));
                    tv_vali_day2.setText(activityEndTime.substring(8, 10));
                    endDateTime = DateUtil.StrToDate2(activityEndTime);  //  结束时间
                }

            } else if (freeTravelType == 2) { //  自由行-开口
                ll_vali_end.setVisibility(View.GONE);
                String activityStartTime = mTravelDetailVo.activityStartTime;
                if (activityStartTime != null && activityStartTime.length() > 10) {
                    tv_vali_year.setText(activityStartTime.substring(0, 4));
                    tv_vali_month.setText(activityStartTime.substring(5, 7));
                    tv_vali_day.setText(activityStartTime.substring(8, 10));
                    // An open-ended trip has no end date, so its start date decides whether it has
                    // ended.
                    endDateTime = DateUtil.StrToDate2(activityStartTime);  // 开口行以开始时间判断是否结束
                }
            }
            // Marked ended only when the end date is before today's midnight, so an end time
            // earlier today still counts as running. A freeTravelType other than 1 or 2 leaves
            // endDateTime null and is never marked ended.
            if (endDateTime != null) {
                Date currentDate = DateUtil.StrToDate2(DateUtil.getCurrentDate() + " 00:00:00");    // 当前日期零点
                if (endDateTime.getTime() < currentDate.getTime()) {
                    tv_time_end.setVisibility(View.VISIBLE);
                }
            }
            tv_hotel.setText("酒店住宿：" + mTravelDetailVo.hotel);   // 酒店住宿
            tv_ticket.setText("景点门票：" + mTravelDetailVo.ticket);
        } else {
            rl_leader.setVisibility(View.VISIBLE);
            ll_trip_breaf.setVisibility(View.VISIBLE);
            rb_two.setText("行程安排");
            initPriod();
            tv_trip_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTripDateDialog();
                }
            });
        }
        ll_promo_baomin.setVisibility(View.GONE);
        tv_promotion2.setVisibility(View.GONE);
        tv_price_mark.setVisibility(View.GONE);
        tv_price_mark2.setVisibility(View.GONE);
        // There are three outcomes. Advanced with a visible price hides sharing and shows the
        // price and enrollment. Advanced without a visible price shows sharing, the text "定制价格"
        // and the custom-quote entry. Not advanced shows the price and enrollment and leaves
        // action_share as it was.
        if (isAdvanced == 1) { // 提前预约
            if (isSeePrice == 1) { // 可见价格报名
                action_share.setVisibility(View.GONE);
                ll_promo_baomin.setVisibility(View.VISIBLE);
                tv_price_mark.setVisibility(View.VISIBLE);
                tv_price.setText(F.getFormatPrice(mTravelDetailVo.price));
                tv_price_mark2.setVisibility(View.VISIBLE);
            } else {  // 不可见
                action_share.setVisibility(View.VISIBLE);
                tv_price.setText("定制价格");
                tv_promotion2.setVisibility(View.VISIBLE);
            }
        } else {  // 不提前预约
            ll_promo_baomin.setVisibility(View.VISIBLE);
            tv_price_mark.setVisibility(View.VISIBLE);
            tv_price.setText(F.getFormatPrice(mTravelDetailVo.price));
            tv_price_mark2.setVisibility(View.VISIBLE);
        }

    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment for that position is attached to
     * the child manager yet. Pages made from an earlier response are therefore reused after a
     * refresh.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0: // 介绍
                    // Each web page tag includes mId, so pages for different activities do not
                    // share a key.
                    fragment = WebviewSub2Fragment.newInstance("TravelDetail-introduction-" + mId, mTravelDetailVo.introduction);
                    break;
                case 1: //  行程安排
                    // Free travel shows the itinerary as web content, and other types pass it to
                    // the schedule fragment.
                    if(mTravelDetailVo.activityType == 3){
                        fragment = WebviewSub2Fragment.newInstance("TravelDetail-travelArrange-" + mId, mTravelDetailVo.travelArrange);
                    }else{
                        fragment = TrapSubScheduleFragment.newInstance(mTravelDetailVo.travelArrange);
                    }
                    break;
                case 2: // 服务信息
                    fragment = WebviewSub2Fragment.newInstance("TravelDetail-serviceInfo-" + mId, mTravelDetailVo.serviceInfo);
                    break;
                case 3: // 评论列表
                    fragment = EvaluateSubListFragment.newInstance(mId, 0);
                    break;
                default:
                    fragment = AsDemoEmptyFragment.newInstance();
            }
            return fragment;

        }

        @Override
        public int getCount() {
            // The fixed count of 4 matches the four tab buttons rb_one to rb_four.
            return 4;
        }
    }

    /**
     * Builds one chip per period, labelled with its start date. The listener is attached before
     * the first chip is checked, so periodPosi becomes 0. An empty or null list marks the activity
     * as ended instead.
     */
    public void initPriod() {
        List<PeriodVo> periodList = mTravelDetailVo.periodList;
        if (periodList == null || periodList.size() == 0) {
            tv_time_end.setVisibility(View.VISIBLE);
            return;
        }
        ll_period.setVisibility(View.VISIBLE);
        rg_period.removeAllViews();
        for (PeriodVo periodVo : periodList) {
            View item = View.inflate(getContext(), R.layout.widget_radiobutton_blue_grey, null);
            ((RadioButton) item).setText(getPeriodTime(periodVo.activityStartTime));
            rg_period.addView(item);
        }
        // 切换出发期次
        rg_period.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The chip's position in the group is its index into periodList, because chips are
                // added in list order.
                periodPosi = group.indexOfChild(group.findViewById(checkedId));
            }
        });
        // Checking the first chip fires the listener above. The try guards against a missing or
        // non-RadioButton first child.
        try {
            RadioButton child = (RadioButton) rg_period.getChildAt(0);
            child.setChecked(true);
        } catch (Exception e) {
        }
    }

    /***
     * 行程时间-弹出框
     */
    public void showTripDateDialog() {
        // The dialog opens on the current periodPosi. A pick updates periodPosi and checks the
        // matching chip, so the chips and later orders agree.
        final TripDateBottomDialog dialog = new TripDateBottomDialog();
        dialog.setPeriodList(periodPosi, mTravelDetailVo.periodList, new TripDateBottomDialog.OnPeriodTimeListener() {
            @Override
            public void onClick(final int position) {
                periodPosi = position;
                try {
                    RadioButton child = (RadioButton) rg_period.getChildAt(periodPosi);
                    child.setChecked(true);
                } catch (Exception e) {
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);

    }

    /**
     * 将日期变成周几
     * 格式：12-29\n周二
     *
     * @return
     */
    public String getPeriodTime(String time) {
        // Returns "MM-dd" and the weekday on a second line. For example, a start on Tuesday 29
        // December gives "12-29\n周二".
        Date tripStartTime = DateUtil.StrToDate2(time);
        // The formatter is created per call, which keeps it confined to this call.
        SimpleDateFormat FORMATTER = new SimpleDateFormat("MM-dd");
        String day = FORMATTER.format(tripStartTime);
        return day + "\n" + getWeekOfDate(tripStartTime);
    }

    public String getWeekOfDate(Date dt) {
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weekDays from
        // 周日 to 周六.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    /**
     * Shows the leader sign popup with a shaded background, and it closes on an outside touch.
     */
    public void showLeaderSignPopup(){
        new XPopup.Builder(getContext())
                .dismissOnTouchOutside(true)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                    }

                })
                .hasShadowBg(true)
                .asCustom(new LeaderSignPopup(getBaseActivity(), "title"))
                .show();
    }


    /**
     * Checks login itself, so it can be called outside the click handlers. Then it opens the share
     * spread screen for this activity with type 1.
     */
    public void promotionQrCode() {   // 产品推广
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(getBaseActivity(), mQrCodeBean);
            return;
        }
        AppPageDispatch.beginShareSpreadActivity(getBaseActivity(), mId, 1);
    }

    /**
     * Hides the countdown, raises the ended flag and swaps the enroll and QR-promotion listeners
     * for a toast. The other promotion entries already read tv_time_end. A later
     * respActivityDetail reinstalls the original listeners.
     */
    public void setTiemEnd() {
        ll_time_count.setVisibility(View.GONE);
        tv_time_end.setVisibility(View.VISIBLE);
        tv_order_cnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("活动已结束");
            }
        });

        tv_promotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("活动已结束");
            }
        });

    }

    /**
     * Only one countdown exists at a time: setTimeLeft cancels the previous one, and onDestroy
     * cancels the last.
     */
    private TimeCount mTimeCount;

    /**
     * Parses the end time and replaces any running countdown. A past or current end marks the
     * activity ended, and a future one starts a countdown that ticks once a minute. For example,
     * 90 minutes left starts at 0 days, 1 hour, 30 minutes.
     */
    public void setTimeLeft(String endTime) {
        Date endDate = DateUtil.str2Date(endTime, "yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
        if (endDate.getTime() <= now.getTime()) {
            setTiemEnd();
        } else {
            ll_time_count.setVisibility(View.VISIBLE);
            tv_time_end.setVisibility(View.GONE);
            mTimeCount = new TimeCount(endDate.getTime() - now.getTime(), 60000);
            mTimeCount.start();
        }
    }

    // 时间计时器
    public class TimeCount extends CountDownTimer {
        private long day = 0;
        private long hour = 0;
        private long minute = 0;
        private long second = 0;

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Fills the labels at construction, so they show the full remaining time before the
            // first tick.
            computeSecond(millisInFuture / 1000);
        }


        @Override
        public void onFinish() {//计时完毕时触发
            setTiemEnd();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The int cast holds for any remainder under roughly 68 years of seconds.
            computeSecond((int) (millisUntilFinished / 1000));
        }

        /**
         * Splits seconds into minutes, hours and days, and seconds are never shown. Days split off
         * only above 24 hours. For example, 90061 s gives 1 day, 1 hour, 1 minute, while exactly
         * 86400 s shows 0 days and 24 hours.
         */
        public void computeSecond(long secondsLeft) {
            second = secondsLeft;
            day = 0;
            hour = 0;
            minute = 0;
            if (second >= 60) {
                minute = second / 60;
                second = second % 60;
                if (minute >= 60) {
                    hour = minute / 60;
                    minute = minute % 60;
                    if (hour > 24) {
                        day = hour / 24;
                        hour = hour % 24;
                    }
                }
            }
            tv_day_left.setText(day + "");
            tv_hour_left.setText(hour + "");
            tv_minute_left.setText(minute + "");
        }

    }

    /**
     * Applies a like toggle to the icon, the stored isLike and the count, which moves by one and
     * is clamped at zero. Unliking at a count of 0 therefore stays at 0.
     */
    public void respAddUserLike(int isLike, TextView tv) {
        tv.setSelected(isLike == 1);
        mTravelDetailVo.isLike = isLike;
        int linkCnt = mTravelDetailVo.collectCnt;
        mTravelDetailVo.collectCnt = isLike == 1 ? linkCnt + 1 : linkCnt - 1;
        if (mTravelDetailVo.collectCnt < 0) {
            mTravelDetailVo.collectCnt = 0;
        }
        tv_col_cnt.setText(mTravelDetailVo.collectCnt + "");
    }

    /**
     * Shows one tag per comma-separated label and hides the row when there are none. For example,
     * "a,b" yields two tags, while "," splits into an empty array and leaves the row hidden.
     */
    public void setAddData(LinearLayout ll, String labels) {
        ll.removeAllViews();
        ll.setVisibility(View.GONE);
        if (TextUtils.isEmpty(labels)) {
            return;
        }
        String[] datas = labels.split(",");
        if (datas == null || datas.length == 0) {
            return;
        }
        ll.setVisibility(View.VISIBLE);
        for (String data : datas) {
            View tagView = View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
            ((TextView) tagView).setText(data);
            ll.addView(tagView);
        }

    }

    /**
     * Starts at 0 and is updated by the chips and the date dialog. beginTravelOrderCreateActivity
     * reads it.
     */
    private int periodPosi; // 选中的出发期次下标
    /**
     * Null until the first non-null detail arrives. Handlers that run before then check it, except
     * showShare.
     */
    private TravelDetailVo mTravelDetailVo;
    public void showRadioBg(boolean show){
    }


}
