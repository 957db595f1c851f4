/*
 * Shows a leader's profile: a header of personal details and a three-tab pager kept in step with a
 * radio group. onCreate reads the leader id from the host activity's intent, and initView wires
 * the views and listeners. loadData and pull-to-refresh both send that id to the appointer through
 * refreshData. respLeaderDetail fills the header, star row, tab counts and click handlers from a
 * LeaderDetailVo. Pull-to-refresh is enabled only while the app bar is fully expanded.
 */
package com.telvivo.djlx.drive.ui.copartner;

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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.telvivo.base.lib.fragment.AsDemoEmptyFragment;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.LeaderDetailVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.EvaluateLeaderSubListFragment;
import com.telvivo.djlx.drive.ui.fragment.RouteSubListFragment;
import com.telvivo.djlx.drive.ui.fragment.ScheduleSubListFragment;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.google.android.material.appbar.AppBarLayout;

public class LeaderMainFragment extends DriveBaseFragment {

    /**
     * Built at field initialisation with this fragment as its view, and released in onDestroy.
     */
    private LeaderMainAppointer appointer = new LeaderMainAppointer(this);

    public static LeaderMainFragment newInstance() {
        return new LeaderMainFragment();
    }

    private RadioButton rb_one;
    private RadioButton rb_two;
    private RadioButton rb_three;
    /**
     * Leader id from the "key_id" intent extra, 0 when the extra is absent; the pager pages and
     * every detail request use it.
     */
    private int mId;
    private SwipeRefreshLayout mSwiperefreshlayout;
    private AppBarLayout appBarLayout;
    private TextView tv_name;
    private TextView tv_certificate;
    private TextView tv_introduction;
    private TextView tv_height;
    private TextView tv_weight;
    private TextView tv_hobby;
    private TextView tv_belong;
    private TextView tv_rating;
    private RatingBar ratingBar;
    private TextView tv_leader_cnt;
    private TextView tv_service_duration;
    private TextView tv_service_cnt;
    private TextView tv_drive_mileage;
    private ImageView cimg_head;
    private LinearLayout ll_addview_star;
    private RadioGroup mGroup;
    private ViewPager mViewPager;
    private DynamicSubList2Fragment mDynamicSubListFragment;
    private RouteSubListFragment mRouteSubListFragment;
    private ScheduleSubListFragment mScheduleSubListFragment;
    private RelativeLayout rl_radio_group;
    private View ll_certificate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initView and loadData, so the adapter and refreshData always see the id
        // already set.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching and passed to the base class as its container;
        // the fragment returns the base class's view, not the bare layout.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_leader_main, container, false);
        View superView = super.onCreateView(inflater, rootView, savedInstanceState);
        return superView;
    }

    @Override
    protected void initView(View rootView) {
        rl_radio_group = Views.find(rootView, R.id.rl_radio_group);
        ll_addview_star = Views.find(rootView, R.id.ll_addview_star);

        mViewPager = Views.find(rootView, R.id.viewpager_content);
        SectionsPagerAdapter pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // With three pages, a limit of 2 on either side of the current page keeps all three
        // fragments alive while switching tabs.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(pagerAdapter);

        rb_one = Views.find(rootView, R.id.rb_one);
        rb_two = Views.find(rootView, R.id.rb_two);
        rb_three = Views.find(rootView, R.id.rb_three);

        mGroup = Views.find(rootView, R.id.group);
        // Maps the checked button to a pager index and enlarges that button to 18sp while the
        // other two drop to 16sp; rb_two, for example, selects page 1.
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                group.indexOfChild(group.findViewById(checkedId));
                if (checkedId == R.id.rb_one) {
                    mViewPager.setCurrentItem(0);
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else if (checkedId == R.id.rb_two) {
                    mViewPager.setCurrentItem(1);
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else if (checkedId == R.id.rb_three) {
                    mViewPager.setCurrentItem(2);
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                }
            }
        });
        // Checked after the listener is attached, so a change here runs the listener and sets page
        // 0 and the initial text sizes.
        mGroup.check(R.id.rb_one);
        // A swipe checks the matching button, whose listener then calls setCurrentItem on the page
        // already shown; ViewPager returns early for the current item, so the two listeners do not
        // loop.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 or 1 maps to rb_three; with three pages that is only
                // position 2.
                mGroup.check(position == 0 ? R.id.rb_one : position == 1 ? R.id.rb_two : R.id.rb_three);
            }
        });

        mSwiperefreshlayout = rootView.findViewById(R.id.swiperefreshlayout);
        // Colours cycled by the refresh spinner.
        mSwiperefreshlayout.setColorSchemeColors(0xff5b8cfd, 0xff04b7fa, 0xff5b8cfd);
        mSwiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                // The spinner is hidden after a fixed 800 ms whether or not the detail response
                // has arrived; posting through mGroup just borrows its UI-thread handler.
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
                // The offset is 0 when the app bar is fully expanded and negative as it collapses,
                // so a pull starts a refresh only at the top.
                if (verticalOffset >= 0) { // 包括等于0
                    mSwiperefreshlayout.setEnabled(true);
                } else {
                    mSwiperefreshlayout.setEnabled(false);
                }
                int absOffset = Math.abs(verticalOffset);
            }
        });

        ll_certificate = Views.find(rootView, R.id.ll_certificate);
        tv_name = Views.find(rootView, R.id.tv_name);
        tv_certificate = Views.find(rootView, R.id.tv_certificate);
        tv_introduction = Views.find(rootView, R.id.tv_introduction);
        tv_height = Views.find(rootView, R.id.tv_height);
        tv_weight = Views.find(rootView, R.id.tv_weight);
        tv_hobby = Views.find(rootView, R.id.tv_hobby);
        tv_belong = Views.find(rootView, R.id.tv_belong);
        tv_rating = Views.find(rootView, R.id.tv_rating);
        ratingBar = Views.find(rootView, R.id.ratingBar);
        tv_leader_cnt = Views.find(rootView, R.id.tv_leader_cnt);
        tv_service_duration = Views.find(rootView, R.id.tv_service_duration);
        tv_service_cnt = Views.find(rootView, R.id.tv_service_cnt);
        tv_drive_mileage = Views.find(rootView, R.id.tv_drive_mileage);
        cimg_head = Views.find(rootView, R.id.cimg_head);
    }

    /**
     * Shared by loadData and the swipe listener; unlike loadData it shows no loading state.
     */
    private void refreshData() {
        appointer.user_leaderDetail(mId);
    }

    @Override
    public void loadData() {
        // The loading state is shown before the request is sent.
        visibleLoading();
        refreshData();
    }

    /**
     * FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment for a
     * position, so the cached fields hold the instance created by the most recent getItem call.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: {
                    return mDynamicSubListFragment = DynamicSubList2Fragment.newInstance(mId, 2);
                }
                case 1: {
                    return EvaluateLeaderSubListFragment.newInstance(mId);
                }
                case 2: {
                    return mScheduleSubListFragment = ScheduleSubListFragment.newInstance(mId);
                }
                default:
                    break;
            }
            // Reached only for positions above 2, which getCount excludes.
            return AsDemoEmptyFragment.newInstance();
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }
    }

    /**
     * A null result returns at once and leaves the previous contents in place. The certificate
     * text view is only shown or hidden here, never given text.
     */
    public void respLeaderDetail(final LeaderDetailVo result) {
        if (result == null) {
            return;
        }
        ImageDisplayUtil.displayAvatarFormUrl(result.avatar, cimg_head);
        tv_name.setText(result.name);
        tv_certificate.setVisibility(TextUtils.isEmpty(result.certificate) ? View.GONE : View.VISIBLE);
        tv_introduction.setText(result.introduction);
        tv_height.setText("身高:" + result.height + "cm");
        tv_weight.setText("体重:" + result.weight + "kg");
        tv_hobby.setText("兴趣爱好：" + result.hobby);
        tv_belong.setText("归属地：" + result.belongProvince + result.belongCity);
        // Concatenating with an empty string passes text; an int passed directly would pick the
        // setText overload that takes a string resource id.
        tv_rating.setText("" + result.star);

        // Cleared first so that each refresh replaces the stars instead of appending to them.
        ll_addview_star.removeAllViews();

        // Adds one star view for each i from 0 while i is below star; a star of 4 gives four
        // views, and 0 or less gives none.
        for (int i = 0; i < result.star; i++) {
            View view = View.inflate(getBaseActivity(), R.layout.widget_view_star, null);
            ll_addview_star.addView(view);
        }

        tv_leader_cnt.setText("" + result.leadCnt);
        tv_service_duration.setText("" + result.serviceDuration);
        tv_service_cnt.setText("" + result.serviceCnt);
        tv_drive_mileage.setText(result.driveMileage);
        // The two tab labels get the comment and schedule counts appended, so each response
        // updates them.
        rb_two.setText("车友评价 " + result.leaderCommentCnt);
        rb_three.setText("日程 " + result.scheduleCnt);

        // The listeners are set again on every response and capture the latest result. Empty
        // values do nothing on click; otherwise the certificate is turned into a file entry whose
        // url opens in the photo viewer, and the avatar, an address, opens as it is.
        ll_certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(result.certificate)) {
                    UploadFileVo fileVo = UpdateFileMgr.getSingleUrl(result.certificate);
                    AppPageDispatch.beginPhotoViewActivity(getBaseActivity(), fileVo.url);
                }
            }
        });
        cimg_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(result.avatar)) {
                    AppPageDispatch.beginPhotoViewActivity(getBaseActivity(), result.avatar);
                }
            }
        });
    }
}
