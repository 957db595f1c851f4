/*
 * Shows a partner shop page whose header collapses inside an AppBarLayout above a three-page
 * ViewPager. A RadioGroup and the pager drive each other: checking a button switches the page and
 * enlarges its label, and swiping to a page checks the matching button. The app bar offset
 * listener enables pull-to-refresh only when the header is fully expanded. It also compares the
 * scrolled distance with pixel thresholds that loadData derives from dp values. scrollToTop,
 * reached from the to-top image, resets the app bar offset, the title state and the first page's
 * list.
 */
package com.telvivo.djlx.drive.ui.copartner;

import android.content.Intent;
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
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.google.android.material.appbar.AppBarLayout;

/**
 * 合作商店铺
 */
public class PartnerShopFragment extends DriveBaseFragment {

    /**
     * Built with this fragment as its argument and released in onDestroy after the base class has
     * run its own teardown.
     */
    private PartnerShopAppointer appointer = new PartnerShopAppointer(this);

    public static PartnerShopFragment newInstance() {
        return new PartnerShopFragment();
    }
	
	/*===========================================================================*
     * controls
     *===========================================================================*/

    private LinearLayout ll_title_custom;
    private TextView tv_name;
    private ImageView img_to_top;

    private LinearLayout ll_head_content;
    private RelativeLayout rl_radio_group;
    private RadioButton rb_one;
    private RadioButton rb_two;
    private RadioButton rb_three;
    private LinearLayout ll_breaf_info;
    private RadioGroup mGroup;
    private ViewPager mViewPager;
    private SwipeRefreshLayout mSwiperefreshlayout;

    /**
     * Set only when the pager asks getItem for page 0, and stays null until then; scrollToTop
     * checks for null before scrolling this list.
     */
    private DynamicSubListFragment mDynamicSubListFragment;

    private AppBarLayout appBarLayout;
	/*===========================================================================*
     * viewpager
     *===========================================================================*/

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only position 0 gets a real list page; positions 1 and 2 get empty placeholder
            // fragments. The pager calls getItem only when its FragmentManager has no fragment for
            // that position yet, so this is also the only place the list reference is captured.
            switch (position) {
                case 0:
                    DynamicSubListFragment fragment = DynamicSubListFragment.newInstance(0, 1);
                    mDynamicSubListFragment = fragment;
                    return fragment;
                default:
                    return AsDemoEmptyFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of radio buttons, because the page listener maps every
            // position other than 0 and 1 to the third button.
            return 3;
        }

    }

    /**
     * Falls back to 0 when the host activity's intent carries no "key_id" extra.
     */
    private int mId;
    /**
     * Placeholder of 30 px until initView stores the real status bar height; loadData adds
     * whichever value is current into mPaddingTop.
     */
    private int mStatusbarHeight = 30;
	/*===========================================================================*
     * fragment logic
     *===========================================================================*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads from the hosting activity's intent rather than fragment arguments, so the id comes
        // from however that activity was launched.
        Intent intent = getBaseActivity().getIntent();
        mId = intent.getIntExtra("key_id", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    /*===========================================================================*
     * view logic
     *===========================================================================*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partner_shop, container, false);
        // Passes the inflated layout to the base class overload and returns whatever view it gives
        // back.
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    /**
     * Pixel thresholds for the app bar listener. These defaults are replaced by density-scaled
     * values in loadData.
     */
    private int mContentHeight = 400;
    private int mOffTop = 300;
    private int mPaddingTop = 200;

    @Override
    protected void initView(View rootView) {
        ll_title_custom = Views.find(rootView, R.id.ll_title_custom);
        mStatusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity());
        // Top padding equal to the status bar height keeps the custom title bar's content below
        // the status bar.
        ll_title_custom.setPadding(0, mStatusbarHeight, 0, 0);
        Views.find(rootView, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        tv_name = Views.find(rootView, R.id.tv_name);
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginPartnerCertifyActivity(getBaseActivity(), 0);
            }
        });

        img_to_top = Views.find(rootView, R.id.img_to_top);
        ll_head_content = Views.find(rootView, R.id.ll_head_content);
        rl_radio_group = Views.find(rootView, R.id.rl_radio_group);
        ll_breaf_info = Views.find(rootView, R.id.ll_breaf_info);

        mViewPager = Views.find(rootView, R.id.viewpager_content);
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // A limit of 2 with three pages keeps every page alive, so switching tabs never destroys
        // and recreates a page.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        rb_one = Views.find(rootView, R.id.rb_one);
        rb_two = Views.find(rootView, R.id.rb_two);
        rb_three = Views.find(rootView, R.id.rb_three);
        mGroup = Views.find(rootView, R.id.group);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //当前RadioButton的下标
                int curIndex = group.indexOfChild(group.findViewById(checkedId));
                //切换页面并放大选中项的字体
                if (checkedId == R.id.rb_one) {
                    mViewPager.setCurrentItem(0);
                    // The checked tab's label is drawn at 18dp and the other two at 16dp; each
                    // branch sets all three so no earlier size remains.
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else if (checkedId == R.id.rb_two) {
                    mViewPager.setCurrentItem(1);
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else if (checkedId == R.id.rb_three) {
                    mViewPager.setCurrentItem(2);
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                }

            }
        });
        // Called after the listener is registered, so the listener runs at once and applies page 0
        // and the initial label sizes.
        mGroup.check(R.id.rb_one);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the buttons in step with swipes. The round trip ends because
                // RadioGroup.check does nothing when the id is already checked, and the pager is
                // already on that page.
                mGroup.check(position == 0 ? R.id.rb_one : position == 1 ? R.id.rb_two : R.id.rb_three);
            }
        });

        mSwiperefreshlayout = rootView.findViewById(R.id.swiperefreshlayout);
        // ARGB colors cycled by the refresh spinner.
        mSwiperefreshlayout.setColorSchemeColors(0xff5b8cfd, 0xff04b7fa, 0xff5b8cfd);
        mSwiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();

                //没有数据刷新的，只放到后面处理
                mGroup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwiperefreshlayout.setRefreshing(false);
                    }
                }, 800);
            }
        });

        appBarLayout = rootView.findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtil.I("AppBarLayout", "onOffsetChanged:" + verticalOffset);
                // An offset of 0 means the header is fully expanded and negative values mean it
                // has scrolled up. Allowing refresh only at 0 keeps a downward pull from being
                // taken as a refresh while the header can still expand.
                if (verticalOffset >= 0) {
                	mSwiperefreshlayout.setEnabled(true);
                } else {
                	mSwiperefreshlayout.setEnabled(false);
                }
                
                // Example: offset -400 gives 400; at density 3, mOffTop is 390 px, so the title
                // background shows, while mContentHeight is 687 px, so the radio background stays
                // off.
                int offsetY = Math.abs(verticalOffset);
                
                showTitleBg(offsetY >= mOffTop);

                showRadioBg(offsetY >= mContentHeight);
            }
        });

        img_to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    public void scrollToTop() {
        // Only an AppBarLayout.Behavior can be offset directly; with any other behavior, just the
        // title state and the list are reset.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            // Sets the app bar offset to minus the head content's y inside its parent. When that y
            // is 0, the offset becomes 0, which is the fully expanded state.
            appBarLayoutBehavior.setTopAndBottomOffset((int) -ll_head_content.getY());
        }
        // Called directly instead of waiting for the offset listener to report the new position.
        showTitleBg(false);
        if (mDynamicSubListFragment != null) {
            mDynamicSubListFragment.scrollToTop();
        }
    }

    private void refreshData() {
    }

    public void showRadioBg(boolean show) {
    }

    public void showTitleBg(boolean show) {
        // The title's selected state and the to-top button change together, so the button is
        // visible only while the title is in its scrolled state.
        ll_title_custom.setSelected(show);
        img_to_top.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadData() {
        showTitleBg(false);
        // Converts dp to device pixels; at density 2, 130dp becomes 260 px, the scroll distance at
        // which the title switches state.
        mOffTop = PxUtil.dip2px(getBaseActivity(), 130);
        // 48dp plus the status bar height measured in initView, or the 30 px default if initView
        // has not run yet.
        mPaddingTop = PxUtil.dip2px(getBaseActivity(), 48) + mStatusbarHeight;
        mContentHeight = PxUtil.dip2px(getBaseActivity(), 229);
    }
}
