/*
 * Shows one partner's profile page. It reads a partner id from the hosting activity's intent, asks
 * the appointer for that partner's info, and fills the header views when respPartnerInfo receives
 * the result. Scrolling the AppBarLayout decides whether pull-to-refresh is enabled and whether
 * the title background and back-to-top button are shown. The partner's type picks the ViewPager
 * adapter: three tabs switched by the radio group, or a single dynamic list. loadData sizes views
 * that initView looks up, so it must run after initView.
 */
package com.telvivo.djlx.drive.fragment;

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

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.fragment.AsDemoEmptyFragment;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.dialog.QrCodeImagePopup;
import com.telvivo.djlx.drive.fragment.appointer.PartnerCityAppointer;
import com.telvivo.djlx.drive.model.PartnerInfoVo;
import com.telvivo.djlx.drive.model.QrCodeBean;
import com.telvivo.djlx.drive.model.UploadFileVo;
import com.telvivo.djlx.drive.network.UpdateFileMgr;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.lxj.xpopup.XPopup;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;

public class PartnerCityFragment extends BaseFragment{
	/**
	 * Built with this fragment. refreshData sends the partner-info request through it.
	 */
	private PartnerCityAppointer appointer = new PartnerCityAppointer(this);

	/**
	 * Partner id from the "key_id" extra, or 0 when the extra is absent. Every page launch,
	 * sub-list fragment and QR code bean gets this id.
	 */
	private int mId;

	public static PartnerCityFragment newInstance() {
		return new PartnerCityFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate, which the fragment lifecycle runs before the view is created, so the
		// id is set before any click handler or request uses it.
		mId = getBaseActivity().getIntent().getIntExtra("key_id",0);
	}

	private ViewGroup ll_title_custom;
	/**
	 * Holds 30 only until initView stores the real status bar height. loadData adds it to the
	 * header padding.
	 */
	private int mStatusbarHeight = 30;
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
    private TextView tv_year;
    private TextView tv_year_tip;
	private TextView tv_day;
	private TextView tv_day_tip;
	private TextView tv_actnt;
	private TextView tv_rate_good;
	private LinearLayout ll_head_content;
	private RelativeLayout rl_radio_group;
	private LinearLayout ll_breaf_info;

	private ViewPager mViewPager;
	private RadioButton rb_one,rb_two,rb_three;
	private RadioGroup mGroup;

	private SwipeRefreshLayout mSwiperefreshlayout;
	private AppBarLayout appBarLayout;
	/**
	 * These three defaults are replaced in loadData by 229dp, 130dp and (48dp plus the status bar
	 * height), all converted to pixels.
	 */
	private int mContentHeight = 400;
	private int mOffTop = 300;
	private int mPaddingTop = 200;

	/**
	 * Each stays null until a pager adapter's getItem creates it, which is why scrollToTop checks
	 * each one before using it.
	 */
	private TravelSubListFragment mTravelSubListFragment;
	private GoodSubListFragment mGoodSubListFragment;
	private DynamicSubListFragment mDynamicSubListFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_partner_city,container,false);
		return super.onCreateView(inflater, view, savedInstanceState);
	}

	@Override
	protected void initView(View view) {
		ll_title_custom = Views.find(view,R.id.ll_title_custom);
		mStatusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity());
		Views.find(view, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBaseActivity().onBackPressed();
			}
		});
		img_title_bg = Views.find(view,R.id.img_title_bg);
		tv_title_bar = Views.find(view,R.id.tv_title_bar);
		tv_name = Views.find(view,R.id.tv_name);
		tv_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppPageDispatch.beginPartnerCertifyActivity(getBaseActivity(),mId);
			}
		});
		tv_search = Views.find(view,R.id.tv_search);
		tv_search.setVisibility(View.GONE);
		img_to_top = Views.find(view,R.id.img_to_top);
		fl_one_new = Views.find(view ,R.id.fl_one_new);
		// Hidden until respPartnerInfo runs. Partners of type 2 or above make it visible.
		fl_one_new.setVisibility(View.GONE);
		img_view = Views.find(view,R.id.img_view);
		tv_address = Views.find(view,R.id.tv_address);
		tv_create_time = Views.find(view,R.id.tv_create_time);
		tv_contact = Views.find(view,R.id.tv_contact);
		tv_membercnt = Views.find(view,R.id.tv_membercnt);
		tv_year = Views.find(view,R.id.tv_year);
		tv_year_tip = Views.find(view,R.id.tv_year_tip);
		tv_day = Views.find(view,R.id.tv_day);
		tv_day_tip = Views.find(view,R.id.tv_day_tip);
		tv_actnt = Views.find(view,R.id.tv_actnt);
		tv_rate_good = Views.find(view,R.id.tv_rate_good);
		ll_head_content = Views.find(view,R.id.ll_head_content);
		rl_radio_group = Views.find(view,R.id.rl_radio_group);
		ll_breaf_info = Views.find(view,R.id.ll_breaf_info);

		Views.find(view, R.id.tv_qr_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppPageDispatch.beginPartnerQRcodeActivity(getBaseActivity(),mId);
			}
		});
		mViewPager = Views.find(view,R.id.viewpager_content);
		rb_one = Views.find(view,R.id.rb_one);
		rb_two = Views.find(view,R.id.rb_two);
		rb_three = Views.find(view,R.id.rb_three);
		mGroup = Views.find(view,R.id.group);
		// Hidden until respPartnerInfo picks the three-tab adapter for types below 2.
		mGroup.setVisibility(View.GONE);
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int index = group.indexOfChild(group.findViewById(checkedId));
				// The checked tab gets 18dp text and the other two get 16dp. The pager moves to
				// the matching page: rb_one is 0, rb_two is 1, rb_three is 2.
				if(checkedId == R.id.rb_one){
					mViewPager.setCurrentItem(0);
					rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
					rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
					rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
				}else if(checkedId == R.id.rb_two){
					mViewPager.setCurrentItem(1);
					rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
					rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
					rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
				}else if(checkedId == R.id.rb_three){
					mViewPager.setCurrentItem(2);
					rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
					rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
					rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
				}
				hideSoftKeyboard();
			}
		});

		mSwiperefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
		mSwiperefreshlayout.setColorSchemeColors(0xff5b8cfd,0xff04b7fa,0xff5b8cfd);
		mSwiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
				// The spinner is cleared after a fixed 800 ms, whether or not the request has
				// finished. mGroup only provides the view whose post queue runs the runnable.
				mGroup.postDelayed(new Runnable() {
					@Override
					public void run() {
						mSwiperefreshlayout.setRefreshing(false);
					}
				},800);
			}
		});

		appBarLayout = view.findViewById(R.id.appbar_layout);
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				LogUtil.I("AppBarLayout","onOffsetChanged:"+verticalOffset);
				// The offset is 0 when the app bar is fully expanded and goes negative as it
				// collapses. Refresh is enabled only at the top, so a downward swipe lower on the
				// page is not taken as a refresh.
				if(verticalOffset >= 0){
					mSwiperefreshlayout.setEnabled(true);
				}else {
					mSwiperefreshlayout.setEnabled(false);
				}
				// Example at density 3: mOffTop is 390 px and mContentHeight is 687 px. An offset
				// of -400 gives 400, which shows the title background because 400 ≥ 390 and passes
				// false to showRadioBg because 400 < 687.
				int off_new = Math.abs(verticalOffset);
				showTitleBg(off_new >= mOffTop);
				showRadioBg(off_new >= mContentHeight);
			}
		});

		img_to_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollToTop();
			}
		});
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cityName = AccountUtil.getInstance().getMapLocation().city;
				AppPageDispatch.beginSearchTravelActivity(getBaseActivity(),cityName);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		hideSoftKeyboard();
	}

	private void refreshData(){
		appointer.user_getPartnerInfo(mId);
	}

	public void scrollToTop() {
		// Acts only when the app bar uses AppBarLayout.Behavior. It sets the bar's offset to minus
		// ll_head_content's Y, which shifts the bar up by that distance. It then hides the title
		// background and scrolls each sub list that has been created.
		CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
		if (behavior instanceof AppBarLayout.Behavior) {
			((AppBarLayout.Behavior) behavior).setTopAndBottomOffset((int)-ll_head_content.getY());
		}
		showTitleBg(false);
		if(mTravelSubListFragment != null){
			mTravelSubListFragment.scrollToTop();
		}
		if(mGoodSubListFragment != null){
			mGoodSubListFragment.scrollToTop();
		}
		if(mDynamicSubListFragment != null){
			mDynamicSubListFragment.scrollToTop();
		}
	}

	/**
	 * Marks the title container as selected and shows the to-top button. When not visible, the
	 * background image becomes INVISIBLE, so it keeps its layout space, while the button becomes
	 * GONE.
	 */
	public void showTitleBg(boolean visible){
		ll_title_custom.setSelected(visible);
		img_to_top.setVisibility(visible ? View.VISIBLE : View.GONE);
		img_title_bg.setVisibility(visible == false ? View.INVISIBLE : View.VISIBLE);
	}

	public void showRadioBg(boolean visible){
	}

	@Override
	public void loadData() {
		showTitleBg(false);
		// Example at density 3 with a 72 px status bar: mOffTop is 390 px and mPaddingTop is 144 +
		// 72 = 216 px. Both ll_breaf_info and the title background image are then given that 216
		// px height.
		mOffTop = PxUtil.dip2px(getBaseActivity(),130);
		mPaddingTop = PxUtil.dip2px(getBaseActivity(),48) + mStatusbarHeight;
		mContentHeight =PxUtil.dip2px(getBaseActivity(),229);
		ViewGroup.LayoutParams layoutParams = ll_breaf_info.getLayoutParams();
		layoutParams.height = mPaddingTop;
		ll_breaf_info.setLayoutParams(layoutParams);
		ViewGroup.LayoutParams layout_bg = img_title_bg.getLayoutParams();
		layout_bg.height = mPaddingTop;
		img_title_bg.setLayoutParams(layout_bg);

		// Shows the loading state, then sends the first partner-info request.
		visibleLoading();
		refreshData();
	}

	/**
	 * Three pages. getItem stores each new fragment in its field so scrollToTop can reach it. Any
	 * position other than 0, 1 or 2 gets an empty fragment, but getCount limits positions to 0–2.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			switch (position){
				case 0:
					mTravelSubListFragment = TravelSubListFragment.newInstance(mId);
					return mTravelSubListFragment;
				case 1:
					mGoodSubListFragment = GoodSubListFragment.newInstance(mId);
					return mGoodSubListFragment;
				case 2:
					mDynamicSubListFragment = DynamicSubListFragment.newInstance(mId,1);
					return mDynamicSubListFragment;
				default:
					return AsDemoEmptyFragment.newInstance();
			}
		}
		@Override
		public int getCount() {
			return 3;
		}
	}

	/**
	 * A single page holding only the dynamic list. Used for partners of type 2 and above.
	 */
	public class SectionsPagerOneAdapter extends FragmentPagerAdapter {
		public SectionsPagerOneAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			switch (position){
				case 0:
					mDynamicSubListFragment = DynamicSubListFragment.newInstance(mId,1);
					return mDynamicSubListFragment;
				default:
					return AsDemoEmptyFragment.newInstance();
			}
		}
		@Override
		public int getCount() {
			return 1;
		}
	}

	private PartnerInfoVo mPartnerInfoVo;

	/**
	 * A null result is ignored, so the views keep their previous content. A non-null result is
	 * kept for showQrCodeImagePopupDialog.
	 */
	public void respPartnerInfo (PartnerInfoVo partnerInfoVo){
		if(partnerInfoVo == null){
			return;
		}
		mPartnerInfoVo = partnerInfoVo;
		tv_title_bar.setText(partnerInfoVo.getTypeName());
		// The picture loads only when getSingleUrl returns a file. The same URL fills both the
		// header image and the title background.
		UploadFileVo uploadFile = UpdateFileMgr.getSingleUrl(partnerInfoVo.indexPicture);
		if(uploadFile != null){
			ImageDisplayUtil.displayImage(uploadFile.url,img_view);
			ImageDisplayUtil.displayImage(uploadFile.url,img_title_bg);
		}
		tv_name.setText(partnerInfoVo.companyName);
		tv_address.setText("门店地址：" + partnerInfoVo.province + partnerInfoVo.city + partnerInfoVo.district + partnerInfoVo.street + partnerInfoVo.address );
		Date date = DateUtil.StrToDate2(partnerInfoVo.createTime);
		tv_create_time.setText("入驻时间：" + DateUtil.DateToStr(date,"yyyy年MM月dd日"));
		tv_contact.setText("联系方式：" + partnerInfoVo.contactPhone );
		tv_membercnt.setText(partnerInfoVo.memberCnt + "");

		try {
			//显示时间差
			tv_year.setVisibility(View.GONE);
			tv_year_tip.setVisibility(View.GONE);
			tv_day.setVisibility(View.GONE);
			tv_day_tip.setVisibility(View.GONE);
			// All four views are hidden first. The date distance comes back as two comma-separated
			// parts: years, then months. The months go into tv_day.
			String target = DateUtil.getCurrentDate2();
			String str_year_months =DateUtil.getDistanceTimesForDay(partnerInfoVo.createTime,target);
			String[] arr = str_year_months.split(",");
			int year = DateUtil.isInteger(arr[0]);
			int month = DateUtil.isInteger(arr[1]);
			// Example: "2,3" shows 2 in the year view and 3 in the day view. "0,0" hides the year
			// view and shows 1. If parsing throws, all four views stay hidden.
			if(year > 0){
				tv_year.setVisibility(View.VISIBLE);
				tv_year_tip.setVisibility(View.VISIBLE);
				tv_year.setText(year + "");
			}
			if(month > 0){
				tv_day.setVisibility(View.VISIBLE);
				tv_day_tip.setVisibility(View.VISIBLE);
				tv_day.setText(month + "");
			}
			if(year == 0 && month == 0){
				tv_day.setVisibility(View.VISIBLE);
				tv_day_tip.setVisibility(View.VISIBLE);
				tv_day.setText("1");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		tv_actnt.setText(partnerInfoVo.activityCnt + "");
		// The rate goes through its string form into a BigDecimal. The point moves two places
		// right and the fraction is cut off: 0.956 becomes 95.6, shown as 95.
		int rate100 = new BigDecimal(String.valueOf(partnerInfoVo.orderGoodRate)).movePointRight(2).intValue();
		tv_rate_good.setText(rate100 + "");

		// Type 2 and above gets the single-page adapter. Lower types get the three tabs, with an
		// offscreen limit of 2 so all three pages stay alive. check(rb_one) then runs the group
		// listener when the checked id changes, which selects page 0 and sets the tab text sizes.
		if(partnerInfoVo.type >= 2){
			fl_one_new.setVisibility(View.VISIBLE);
			mGroup.setVisibility(View.GONE);
			SectionsPagerOneAdapter pagerOneAdapter = new SectionsPagerOneAdapter(getChildFragmentManager());
			mViewPager.setAdapter(pagerOneAdapter);
		}else {
			fl_one_new.setVisibility(View.GONE);
			mGroup.setVisibility(View.VISIBLE);
			SectionsPagerAdapter pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
			mViewPager.setOffscreenPageLimit(2);
			mViewPager.setAdapter(pagerAdapter);
			mGroup.check(R.id.rb_one);
		}

	}

	/**
	 * Does nothing until respPartnerInfo has stored partner info. Otherwise it fills a QR code
	 * bean with the partner's recommend code, its type as text and the page id, and shows it in a
	 * popup with a shadowed background.
	 */
	public void showQrCodeImagePopupDialog() {
		if(mPartnerInfoVo == null){
			return;
		}
		QrCodeBean qrCodeBean = new QrCodeBean();
		qrCodeBean.recommenderCode = mPartnerInfoVo.recommendCode;
		qrCodeBean.recommenderType = mPartnerInfoVo.type + "";
		qrCodeBean.objectId = mId + "";
		qrCodeBean.objectType = "3";
		new XPopup.Builder(getContext()).hasShadowBg(true)
				.asCustom(new QrCodeImagePopup(getBaseActivity(),mPartnerInfoVo.companyName,qrCodeBean))
				.show();
	}
}
