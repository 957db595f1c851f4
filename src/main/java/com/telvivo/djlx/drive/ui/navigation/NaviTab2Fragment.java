/*
 * Shows two pages, a leader club list and a partner list, in a ViewPager kept in step with a
 * RadioGroup of two buttons. Checking a button moves the pager by the button's index in the group
 * and enlarges its label. Swiping checks the button at the same index. The page index therefore
 * equals the button's child index in both directions, so the group's children must follow page
 * order. loadData does no work.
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
import com.telvivo.djlx.drive.ui.copartner.LeaderClubListFragment;
import com.telvivo.djlx.drive.ui.copartner.PartnerListFragment;

public class NaviTab2Fragment extends DriveBaseFragment {

    private LinearLayout ll_all;
    private int mStatusbarHeight;
    private RadioGroup mGroup;
    private RadioButton rb_one;
    private RadioButton rb_two;

    private NaviTab2Appointer appointer = new NaviTab2Appointer(this);

    private ViewPager mViewPager;


    public static NaviTab2Fragment newInstance() {
        return new NaviTab2Fragment();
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
        View contentView = inflater.inflate(R.layout.fragment_navi_tab2, container, false);
        contentView = super.onCreateView(inflater, (ViewGroup) contentView, savedInstanceState);
        return contentView;
    }

    @Override
    protected void initView(View contentView) {
        ll_all = Views.find(contentView, R.id.ll_all);
        mStatusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity());
        // Top padding equal to the status bar height keeps the content below it.
        ll_all.setPadding(0, mStatusbarHeight, 0, 0);


        mViewPager = Views.find(contentView, R.id.viewPager);

        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // The limit is count minus one, which is 1 here, so both pages stay created while swiping
        // between them.
        mViewPager.setOffscreenPageLimit(mSectionsPagerAdapter.getCount() - 1);
        mViewPager.setAdapter(mSectionsPagerAdapter);


        //title切换
        rb_one = (RadioButton) Views.find(contentView, R.id.rb_one);
        rb_two = (RadioButton) Views.find(contentView, R.id.rb_two);

        mGroup = (RadioGroup) Views.find(contentView, R.id.group);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's child index becomes the page number: rb_one gives 0 and
                // rb_two gives 1.
                int id = group.indexOfChild(group.findViewById(checkedId));

                // false switches the page without the slide animation.
                mViewPager.setCurrentItem(id, false);

                if (checkedId == R.id.rb_one) {
                    // The selected tab's label is 18 dp and the other is 16 dp.
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                } else if (checkedId == R.id.rb_two) {
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

                }
            }
        });

        // The initial check fires the listener, which shows page 0 and applies the sizes.
        mGroup.check(R.id.rb_one);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking the button whose index matches the page. When that button is already
                // checked, RadioGroup.check returns early, so the two listeners do not bounce
                // between each other.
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
            // getItem is called to instantiate the fragment for the given page
            switch (position) {
                case 0:
                    // Position 0 is the leader club list and position 1 the partner list. Any
                    // other position falls through to an empty fragment.
                    return LeaderClubListFragment.newInstance("");
                case 1:
                    return PartnerListFragment.newInstance("");

                default:
                    break;
            }
            return AsDemoEmptyFragment.newInstance();
        }

        @Override
        public int getCount() {
            // Two pages, matching the two buttons in the RadioGroup, since indexes map one to one.
            return 2;
        }
    }


}
