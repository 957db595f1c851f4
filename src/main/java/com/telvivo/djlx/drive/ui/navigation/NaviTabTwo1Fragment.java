/*
 * Shows two child fragments in a view pager kept in step with a two-button radio group. Checking a
 * button moves the pager to that button's index in the group and enlarges its text, and a page
 * change checks the button at the new index, so the two listeners drive each other. The root
 * layout is padded at the top by the status-bar height, and the fragment forwards its destruction
 * to its appointer.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.fragment.AsDemoEmptyFragment;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.mall.GoodTotalListFragment;
import com.telvivo.djlx.drive.ui.travel.TravelLocalListFragment;

public class NaviTabTwo1Fragment extends DriveBaseFragment {

    private NaviTabTwo1Appointer appointer = new NaviTabTwo1Appointer(this);
    private int mStatusbarHeight;

    public static NaviTabTwo1Fragment newInstance() {
        return new NaviTabTwo1Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_navi_tab_two1, container, false);
        // The inflated layout is passed to the base class in place of the container, and the base
        // class's result is what gets returned.
        return super.onCreateView(inflater, (ViewGroup) contentView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        ll_all = (LinearLayout) Views.find(rootView, R.id.ll_all);
        mStatusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity());
        // Top padding equal to the status-bar height keeps the content below the status bar.
        ll_all.setPadding(0, mStatusbarHeight, 0, 0);

        mViewPager = (ViewPager) Views.find(rootView, R.id.viewPager);
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getChildFragmentManager());
        // With only two pages, a limit of one keeps the neighbouring page alive, so both fragments
        // stay created while switching.
        mViewPager.setOffscreenPageLimit(1); //左右各缓存
        mViewPager.setAdapter(adapter);

        rb_one = (RadioButton) Views.find(rootView, R.id.rb_one);
        rb_two = (RadioButton) Views.find(rootView, R.id.rb_two);
        mGroup = (RadioGroup) Views.find(rootView, R.id.group);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The page index is the checked button's position among the group's children, so
                // buttons must sit in page order with nothing before them; e.g. rb_two at child
                // index 1 selects page 1.
                int position = group.indexOfChild(group.findViewById(checkedId));
                mViewPager.setCurrentItem(position, false);
                if (checkedId == R.id.rb_one) {
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else if (checkedId == R.id.rb_two) {
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                }
            }
        });

        // Checking rb_one after the adapter is set fires the listener above, which selects page 0
        // and sets sizes 18 and 16, so the first state comes from the same code as later taps.
        mGroup.check(R.id.rb_one);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This re-enters onCheckedChanged, which asks for the page already shown, so the
                // round trip stops there.
                mGroup.check(mGroup.getChildAt(position).getId());
            }
        });
    }


    @Override
    public void loadData() {

    }


    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return TravelLocalListFragment.newInstance("merchant");
                case 1:
                    return GoodTotalListFragment.newInstance("");
                // Covers any position other than 0 and 1, which getCount does not offer.
                default:
                    return AsDemoEmptyFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    private ViewPager mViewPager;


    private RadioButton rb_one, rb_two;
    private RadioGroup mGroup;
    private LinearLayout ll_all;
}
