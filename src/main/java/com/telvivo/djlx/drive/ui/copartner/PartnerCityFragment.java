/*
 * Shows a partner's profile page with a collapsing header, a count strip and up to three tabbed
 * lists. onCreate reads the partner id and starting tab from the host activity's intent, and
 * initView binds the views and listeners. loadData then sizes the header and asks the appointer
 * for the current user's centre data and the partner info. respPartnerInfo fills the header and
 * picks one of three pager adapters from the partner type. The shared position field links the
 * radio group, the pager and selectTab. The AppBarLayout offset decides whether the title
 * background, the to-top button and pull-to-refresh are active.
 */
package com.telvivo.djlx.drive.ui.copartner;

import android.os.Bundle;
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

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.fragment.AsDemoEmptyFragment;
import com.telvivo.base.lib.model.UserTypeListBean;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.PartnerInfoVo;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.bean.UserCentreVo;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.model.picselect.PhotoPickUtil;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.QrCodeImagePopup;
import com.telvivo.djlx.drive.ui.mall.GoodSubListFragment;
import com.telvivo.djlx.drive.ui.travel.TravelSubListFragment;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class PartnerCityFragment extends DriveBaseFragment {
    /**
     * Built with this fragment at field initialisation and released in onDestroy; every network
     * request on this page goes through it.
     */
    private PartnerCityAppointer appointer=new PartnerCityAppointer(this);
    private ViewGroup ll_title_custom;
    /**
     * Only a fallback: initView replaces it with the real status bar height, which loadData then
     * adds into mPaddingTop.
     */
    private int mStatusbarHeight=30;
    /**
     * Starting tab from the intent's "key_type"; only the value 1 has an effect, and only for
     * partner type 1, where it is reset to 0 after first use.
     */
    private int mCurrentPosi;
    private ImageView img_title_bg;
    private TextView tv_title_bar;
    private TextView tv_name;
    private TextView tv_search;
    private ImageView img_to_top;
    private View fl_one_new;
    private ImageView img_view;
    private TextView tv_address;
    private TextView tv_create_time;
    private TextView tv_contact;
    private TextView tv_membercnt;
    private TextView tv_streetcnt;
    private TextView tv_goodcnt;
    private TextView tv_cloudcnt;
    private View ll_member_cnt;
    private View sp_member_cnt;
    private View ll_street_cnt;
    private View sp_street_cnt;
    private View ll_good_cnt;
    private View sp_good_cnt;
    private View ll_cloud_cnt;
    private View sp_cloud_cnt;
    private TextView tv_year;
    private TextView tv_year_tip;
    private TextView tv_day;
    private TextView tv_day_tip;
    private TextView tv_actnt;
    private TextView tv_rate_good;
    private LinearLayout ll_head_content;
    private RelativeLayout rl_radio_group;
    private LinearLayout ll_breaf_info;
    private View tv_pic_add;

    private ViewPager mViewPager;
    private RadioButton rb_one;
    private RadioButton rb_two;
    private RadioButton rb_three;
    private RadioGroup mGroup;
    private TravelSubListFragment mTravelSubListFragment;
    private GoodSubListFragment mGoodSubListFragment;
    private DynamicSubList2Fragment mDynamicSubListFragment;

    /**
     * Partner id from the intent's "key_id", 0 if absent; it goes to the child lists, the certify
     * and QR pages, the QR data, and the permission check in respUserCentre.
     */
    private int mId;

    private PartnerInfoVo mPartnerInfoVo;
    private UserCentreVo mUserCentreVo;
    private SwipeRefreshLayout mSwiperefreshlayout;
    private AppBarLayout appBarLayout;

    public static PartnerCityFragment newInstance() {
        return new PartnerCityFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id and tab come from the host activity's intent, not fragment arguments, so
        // newInstance takes no parameters.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
        mCurrentPosi = getBaseActivity().getIntent().getIntExtra("key_type", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_partner_city, container, false);
        // The inflated layout is handed to the base class as the container, and the base class's
        // return value is what the fragment shows.
        return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        ll_title_custom = (ViewGroup) Views.find(rootView, R.id.ll_title_custom);
        // Needed before loadData runs, because the header heights there are built from it.
        mStatusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity());

        Views.find(rootView, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });
        img_title_bg = (ImageView) Views.find(rootView, R.id.img_title_bg);
        tv_title_bar = (TextView) Views.find(rootView, R.id.tv_title_bar);
        tv_name = (TextView) Views.find(rootView, R.id.tv_name);
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the partner name opens the certify page for the same id.
                AppPageDispatch.beginPartnerCertifyActivity(getBaseActivity(),mId);
            }
        });
        tv_search = (TextView) Views.find(rootView, R.id.tv_search);
        // Search stays hidden, so its click listener has no effect while it is
        // gone.
        tv_search.setVisibility(View.GONE);
        img_to_top = (ImageView) Views.find(rootView, R.id.img_to_top);
        fl_one_new = Views.find(rootView, R.id.fl_one_new);
        // Hidden until respPartnerInfo shows it for partner types 2 to 5.
        fl_one_new.setVisibility(View.GONE);
        img_view = (ImageView) Views.find(rootView, R.id.img_view);
        tv_address = (TextView) Views.find(rootView, R.id.tv_address);
        tv_create_time = (TextView) Views.find(rootView, R.id.tv_create_time);
        tv_contact = (TextView) Views.find(rootView, R.id.tv_contact);
        tv_membercnt = (TextView) Views.find(rootView, R.id.tv_membercnt);
        tv_streetcnt = (TextView) Views.find(rootView, R.id.tv_streetcnt);
        tv_goodcnt = (TextView) Views.find(rootView, R.id.tv_goodcnt);
        tv_cloudcnt = (TextView) Views.find(rootView, R.id.tv_cloudcnt);
        ll_member_cnt=Views.find(rootView, R.id.ll_member_cnt);
        sp_member_cnt=Views.find(rootView, R.id.sp_member_cnt);
        ll_street_cnt=Views.find(rootView, R.id.ll_street_cnt);
        sp_street_cnt=Views.find(rootView, R.id.sp_street_cnt);
        ll_good_cnt=Views.find(rootView, R.id.ll_good_cnt);
        sp_good_cnt=Views.find(rootView, R.id.sp_good_cnt);
        ll_cloud_cnt=Views.find(rootView, R.id.ll_cloud_cnt);
        sp_cloud_cnt=Views.find(rootView, R.id.sp_cloud_cnt);
        tv_year = (TextView) Views.find(rootView, R.id.tv_year);
        tv_year_tip = (TextView) Views.find(rootView, R.id.tv_year_tip);
        tv_day = (TextView) Views.find(rootView, R.id.tv_day);
        tv_day_tip = (TextView) Views.find(rootView, R.id.tv_day_tip);
        tv_actnt = (TextView) Views.find(rootView, R.id.tv_actnt);
        tv_rate_good = (TextView) Views.find(rootView, R.id.tv_rate_good);
        ll_head_content = (LinearLayout) Views.find(rootView, R.id.ll_head_content);
        rl_radio_group = (RelativeLayout) Views.find(rootView, R.id.rl_radio_group);
        ll_breaf_info = (LinearLayout) Views.find(rootView, R.id.ll_breaf_info);
        tv_pic_add=Views.find(rootView, R.id.tv_pic_add);
        Views.find(rootView, R.id.tv_qr_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginPartnerQRcodeActivity(getBaseActivity(),mId);
            }
        });

        mViewPager = (ViewPager) Views.find(rootView, R.id.viewpager_content);
        rb_one = (RadioButton) Views.find(rootView, R.id.rb_one);
        rb_two = (RadioButton) Views.find(rootView, R.id.rb_two);
        rb_three = (RadioButton) Views.find(rootView, R.id.rb_three);

        mGroup = (RadioGroup) Views.find(rootView, R.id.group);
        // Tabs stay hidden until respPartnerInfo gets a type 1 or type 6 partner.
        mGroup.setVisibility(View.GONE);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The index among the group's children is used, not the radio id. In type 6 rb_one
                // is GONE but still child 0, so rb_two still gives 1, which matches page 1 of
                // SectionsPagerTwoAdapter.
                position = group.indexOfChild(group.findViewById(checkedId));

                selectTab();

                hideSoftKeyboard();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking a button fires the group listener above, which sets position and calls
                // selectTab, so swipes and taps take one path. Setting the pager to the page it
                // already shows, and checking an already checked button, end the round trip. Pages
                // above 1 map to rb_three.
                mGroup.check(position == 0 ? R.id.rb_one : position == 1 ? R.id.rb_two : R.id.rb_three);
            }
        });

        mSwiperefreshlayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefreshlayout);
        // Colours are ARGB ints with full alpha, used in turn by the refresh spinner.
        mSwiperefreshlayout.setColorSchemeColors(0xff5b8cfd, 0xff04b7fa, 0xff5b8cfd);
        mSwiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();

                // The spinner is cleared after a fixed 800 ms whatever the request does, posted
                // through mGroup only to reach the main thread's queue.
                mGroup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwiperefreshlayout.setRefreshing(false);
                    }
                }, 800);
            }
        });

        //获取标题布局
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtil.I("AppBarLayout","onOffsetChanged:"+verticalOffset);

                // verticalOffset is 0 when the bar is fully expanded and negative while
                // collapsing, so pull-to-refresh only works at the very top and cannot fight a
                // scroll.
                if (verticalOffset >= 0) {
                    mSwiperefreshlayout.setEnabled(true);
                }else {
                    mSwiperefreshlayout.setEnabled(false);
                }

                // Example: with mOffTop at 390 px, an offset of -400 gives 400, which is at least
                // 390, so the collapsed title background and to-top button appear.
                int offset = Math.abs(verticalOffset);
                showTitleBg(offset>=mOffTop);
                showRadioBg(offset>=mContentHeight);

            }
        });

        img_to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToTop();
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String city = AccountUtil.getInstance().getOptLocation().city;
                AppPageDispatch.beginSearchTravelActivity(getBaseActivity(),city);
            }
        });
    }

    /**
     * Shared tab index, written by the group listener and by respPartnerInfo for type 6, and read
     * by selectTab.
     */
    int position;
    /**
     * Pages the ViewPager to position and sets the chosen label to 18 dp and the other two to 16
     * dp. Values outside 0 to 2 change nothing.
     */
    private void selectTab() {
        if (position == 0) {
            mViewPager.setCurrentItem(0);
            rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else if (1 == position) {
            mViewPager.setCurrentItem(1);
            rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else if (2 == position) {
            mViewPager.setCurrentItem(2);
            rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        //关闭键盘
        hideSoftKeyboard();
    }

    private void refreshData(){
        appointer.user_getPartnerInfo(mId);
    }

    public void scrollToTop(){
        // Assumes the app bar's parent is a CoordinatorLayout; the cast throws otherwise.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if( behavior instanceof AppBarLayout.Behavior){
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            // The offset is the negative of the head content's y, so if ll_head_content sits 600
            // px down, the bar is moved up 600 px and the part above it is scrolled away.
            appBarLayoutBehavior.setTopAndBottomOffset((int) -ll_head_content.getY());

        }
        // The title is reset to its expanded look directly instead of waiting for an offset
        // callback.
        showTitleBg(false);

        //列表滑到顶
        if(mTravelSubListFragment!=null){
            mTravelSubListFragment.scrollToTop();
        }
        if(mGoodSubListFragment!=null){
            mGoodSubListFragment.scrollToTop();
        }
        if(mDynamicSubListFragment!=null){
            mDynamicSubListFragment.scrollToTop();
        }
    }

    /**
     * Placeholder pixel values; loadData replaces all three before they are used for layout.
     */
    private int mOffTop=300;
    private int mPaddingTop=200;
    private int mContentHeight=400;
    public void showRadioBg(boolean isTrue){
    }


    /**
     * Collapsed state marks the title container selected, shows the to-top button and shows the
     * title image. INVISIBLE keeps the image's space in the expanded state, while the button is
     * removed with GONE.
     */
    public void showTitleBg(boolean isTrue){
        ll_title_custom.setSelected(isTrue);
        img_to_top.setVisibility(isTrue?View.VISIBLE:View.GONE);
        img_title_bg.setVisibility(!isTrue?View.INVISIBLE:View.VISIBLE);
    }

    @Override
    public void loadData() {
        showTitleBg(false);
        mOffTop = PxUtil.dip2px(getBaseActivity(), 130);
        // Height of the title area under the status bar. If dip2px gives 144 px for 48 dp and the
        // status bar is 72 px, both views get 216 px.
        mPaddingTop = PxUtil.dip2px(getBaseActivity(), 48)+mStatusbarHeight;
        mContentHeight = PxUtil.dip2px(getBaseActivity(), 229);

        ViewGroup.LayoutParams params = ll_breaf_info.getLayoutParams();
        params.height = mPaddingTop;
        ll_breaf_info.setLayoutParams(params);
        ViewGroup.LayoutParams paramsBg = img_title_bg.getLayoutParams();
        paramsBg.height = mPaddingTop;
        img_title_bg.setLayoutParams(paramsBg);

        visibleLoading();
        // The two requests are independent, so their results can arrive in either order.
        appointer.user_getUserCentre();
        refreshData();
    }

    public void respPartnerInfo(PartnerInfoVo partnerInfoVo) {
        // A null result leaves whatever the page showed before.
        if(partnerInfoVo==null){
            return;
        }
        mPartnerInfoVo = partnerInfoVo;
        tv_title_bar.setText(partnerInfoVo.getTypeName());
        // Only the first picture of indexPicture is used, loaded into both the content image and
        // the title background; with none, both keep their current images.
        UploadFileVo fristFile = UpdateFileMgr.getSingleUrl(partnerInfoVo.indexPicture);
        if(fristFile!=null) {
            ImageDisplayUtil.displayImage(fristFile.url, img_view);
            ImageDisplayUtil.displayImage(fristFile.url, img_title_bg);
        }
        tv_name.setText(partnerInfoVo.companyName);
        // Types 3 to 5 are labelled as a small-shop address and every other type as a store
        // address; the parts are joined with no separators.
        if(partnerInfoVo.type>2 && partnerInfoVo.type<6) {
            tv_address.setText("小店地址：" + partnerInfoVo.province + partnerInfoVo.city + partnerInfoVo.district + partnerInfoVo.street + partnerInfoVo.address);//地址
        }else{
            tv_address.setText("门店地址：" + partnerInfoVo.province + partnerInfoVo.city + partnerInfoVo.district + partnerInfoVo.street + partnerInfoVo.address);//地址
        }

        // createTime is parsed with the DateUtil format and shown again as year, month and day.
        Date date = DateUtil.StrToDate2(partnerInfoVo.createTime);
        tv_create_time.setText("入驻时间：" + DateUtil.DateToStr(date, "yyyy年MM月dd日"));//入驻时间
        tv_contact.setText("联系方式：" + partnerInfoVo.contactPhone);//联系方式

        tv_membercnt.setText("" + partnerInfoVo.memberCnt);

        // Every count block is hidden first, so a refresh that returns a different type leaves no
        // block from the earlier type visible.
        ll_member_cnt.setVisibility(View.GONE);
        sp_member_cnt.setVisibility(View.GONE);
        ll_street_cnt.setVisibility(View.GONE);
        sp_street_cnt.setVisibility(View.GONE);
        ll_cloud_cnt.setVisibility(View.GONE);
        sp_cloud_cnt.setVisibility(View.GONE);
        ll_good_cnt.setVisibility(View.GONE);
        sp_good_cnt.setVisibility(View.GONE);

        tv_actnt.setText("" + partnerInfoVo.orderCnt);
        // The rate becomes a whole percentage by going through its decimal text, so 0.29 gives 29
        // rather than a binary rounding such as 28; fractions are cut off, so 0.956 gives 95.
        int good = new BigDecimal(String.valueOf(partnerInfoVo.orderGoodRate)).movePointRight(2).intValue();
        tv_rate_good.setText(""+good);

        // Type 1 shows the street and cloud counts and all three tabs. A new adapter is set on
        // every response, so a refresh rebuilds the pages.
        if(partnerInfoVo.type==1){
            ll_street_cnt.setVisibility(View.VISIBLE);
            sp_street_cnt.setVisibility(View.VISIBLE);
            tv_streetcnt.setText("" + partnerInfoVo.streetCnt);
            ll_cloud_cnt.setVisibility(View.VISIBLE);
            sp_cloud_cnt.setVisibility(View.VISIBLE);
            tv_cloudcnt.setText("" + partnerInfoVo.cloudCnt);


            fl_one_new.setVisibility(View.GONE);
            mGroup.setVisibility(View.VISIBLE);
            SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
            mViewPager.setOffscreenPageLimit(2);
            mViewPager.setAdapter(sectionsPagerAdapter);
            // Checking rb_two fires the group listener, which sets position to 1 and calls
            // selectTab. Clearing mCurrentPosi lets later refreshes keep the tab the user is on.
            if(mCurrentPosi == 1){
                rb_two.setChecked(true);
                mCurrentPosi = 0;
            }else {
                // With no starting tab, the current position is shown, which is 0 on first load.
                selectTab();
            }

        }else if(partnerInfoVo.type==2){
            ll_member_cnt.setVisibility(View.VISIBLE);
            sp_member_cnt.setVisibility(View.VISIBLE);
            tv_membercnt.setText("" + partnerInfoVo.memberCnt);
            ll_cloud_cnt.setVisibility(View.VISIBLE);
            sp_cloud_cnt.setVisibility(View.VISIBLE);
            tv_cloudcnt.setText("" + partnerInfoVo.cloudCnt);

            fl_one_new.setVisibility(View.VISIBLE);
            mGroup.setVisibility(View.GONE);
            SectionsPagerOneAdapter sectionsPagerOneAdapter = new SectionsPagerOneAdapter(getChildFragmentManager());
            mViewPager.setAdapter(sectionsPagerOneAdapter);

        }else if(partnerInfoVo.type==3||partnerInfoVo.type==4||partnerInfoVo.type==5){
            ll_member_cnt.setVisibility(View.VISIBLE);
            sp_member_cnt.setVisibility(View.VISIBLE);
            tv_membercnt.setText("" + partnerInfoVo.memberCnt);

            fl_one_new.setVisibility(View.VISIBLE);
            mGroup.setVisibility(View.GONE);
            SectionsPagerOneAdapter sectionsPagerOneAdapter = new SectionsPagerOneAdapter(getChildFragmentManager());
            mViewPager.setAdapter(sectionsPagerOneAdapter);

        }else if(partnerInfoVo.type==6){
            ll_good_cnt.setVisibility(View.VISIBLE);
            sp_good_cnt.setVisibility(View.VISIBLE);
            tv_goodcnt.setText("" + partnerInfoVo.goodsCnt);

            fl_one_new.setVisibility(View.GONE);
            mGroup.setVisibility(View.VISIBLE);
            rb_one.setVisibility(View.GONE);
            SectionsPagerTwoAdapter sectionsPagerTwoAdapter = new SectionsPagerTwoAdapter(getChildFragmentManager());
            mViewPager.setOffscreenPageLimit(2);
            mViewPager.setAdapter(sectionsPagerTwoAdapter);

            rb_two.setChecked(true);
            position = 1;
            selectTab();
        }

    }

    /**
     * 显示二维码弹窗
     */
    public void showQrCodeImagePopupDialog() {
        // Does nothing until partner info has arrived, since the popup needs its name and codes.
        if(mPartnerInfoVo==null){
            return;
        }
        QrCodeBean qrCodeBean = new QrCodeBean();
        qrCodeBean.recommenderCode = mPartnerInfoVo.recommendCode;
        qrCodeBean.recommenderType = ""+mPartnerInfoVo.type;
        qrCodeBean.objectId =""+mId;
        qrCodeBean.objectType = "3";
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .asCustom(new QrCodeImagePopup(getBaseActivity(),mPartnerInfoVo.companyName,qrCodeBean))
                .show();
    }


    public void respUserCentre(UserCentreVo userCentreVo) {
        // Stored even when null; a null result hides the add-picture button.
        mUserCentreVo = userCentreVo;
        if(userCentreVo==null){
            tv_pic_add.setVisibility(View.GONE);
            return;
        }
        // The add-picture button is shown when any user type from 4 to 7 has a changeUserId equal
        // to this page's partner id; the first match ends the loop.
        for (UserTypeListBean index: userCentreVo.userTypeList) {
            int type = index.userType;
            if(type == 4 || type == 5 || type == 6 ||type == 7){
                if(index.changeUserId == mId){
                    tv_pic_add.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        // The listener is attached even when the button stays hidden.
        tv_pic_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhone();
            }
        });
    }

    /**
     * Picks one image from the gallery, uploads it, then saves the returned url through
     * user_editUserInfo. Only after that save responds are the local image shown in the content
     * view and the title background. Cancelling does nothing.
     */
    public void takePhone(){
        PhotoPickUtil.selectPictureGallerySingle(this, new OnResultCallbackListener<LocalMedia>() {
            // Kept on the listener so the second callback, in uploadPic, can still reach the
            // chosen image.
            LocalMedia localMedia;
            @Override
            public void onResult(List<LocalMedia> result) {
                // Single selection, so only the first result is used.
                localMedia = result.get(0);
                appointer.uploadFilePic(localMedia, new OnResponseCallback() {
                    @Override
                    public void onResponse(Object... t) {
                        // The upload callback's first argument is taken as the file url.
                        String urlPic = t[0].toString();
                        uploadPic(urlPic);
                    }
                });
            }

            public void uploadPic(String urlPic){
                appointer.user_editUserInfo(urlPic,new OnResponseCallback() {
                    @Override
                    public void onResponse(Object... t) {
                        // The returned path is only logged; the views show the local file rather
                        // than reloading from the uploaded url.
                        String url = PhotoPickUtil.setImagePath(localMedia, img_view);
                        PhotoPickUtil.setImagePath(localMedia, img_title_bg);
                        LogUtil.I(url);
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Three tabs for type 1 partners: travel, goods, then dynamic. getItem stores each fragment it
     * creates in a field so scrollToTop can reach it.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            switch (position){
                case 0:
                    mTravelSubListFragment = TravelSubListFragment.newInstance(mId);
                    fragment = mTravelSubListFragment;
                    break;
                case 1:
                    mGoodSubListFragment = GoodSubListFragment.newInstance(mId);
                    fragment = mGoodSubListFragment;
                    break;
                case 2:
                    mDynamicSubListFragment = DynamicSubList2Fragment.newInstance(mId,1);
                    fragment = mDynamicSubListFragment;
                    break;
                default:
                    // Reached only for positions outside 0 to 2, which getCount excludes.
                    fragment = AsDemoEmptyFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

    }

    /**
     * Single page, the dynamic list, used for partner types 2 to 5 while the tabs are hidden.
     */
    public class SectionsPagerOneAdapter extends FragmentPagerAdapter {

        public SectionsPagerOneAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            switch (position){
                case 0:
                    mDynamicSubListFragment = DynamicSubList2Fragment.newInstance(mId,1);
                    fragment = mDynamicSubListFragment;
                    break;
                default:
                    fragment = AsDemoEmptyFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }

    }

    /**
     * Type 6 pager. Page 0 is an empty placeholder because rb_one is hidden, which keeps the goods
     * and dynamic pages at indexes 1 and 2 so they match the radio child indexes.
     */
    public class SectionsPagerTwoAdapter extends FragmentPagerAdapter {

        public SectionsPagerTwoAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            switch (position){
                case 0:
                    fragment = AsDemoEmptyFragment.newInstance();
                    break;
                case 1:
                    mGoodSubListFragment = GoodSubListFragment.newInstance(mId);
                    fragment = mGoodSubListFragment;
                    break;
                case 2:
                    mDynamicSubListFragment = DynamicSubList2Fragment.newInstance(mId,1);
                    fragment = mDynamicSubListFragment;
                    break;
                default:
                    fragment = AsDemoEmptyFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

    }

}
