/*
 * Hosts three merchant tab pages in a ViewPager kept in step with a RadioGroup in both directions.
 * Checking a button moves the pager to that button's child index, and swiping checks the button at
 * the page's index. The static mPosition remembers the last tab, and loadData re-checks it. This
 * mPosition is separate from the one in NaviClientFragment.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvivo.base.lib.fragment.AsDemoEmptyFragment;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

/**
 * 商户管理
 */
public class NaviMerchantFragment extends DriveBaseFragment {


    public static NaviMerchantFragment newInstance() {
        return new NaviMerchantFragment();
    }


    private ViewPager mViewPager;
    private TextView tv_protocol;
    private RadioGroup mGroup;
    private View rb_three;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_navi_merchant, container, false);
        return super.onCreateView(inflater, viewGroup, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mViewPager = (ViewPager) Views.find(view, R.id.viewPager);
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // A limit of 2 keeps all three pages alive while any one of them is shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        mGroup = (RadioGroup) Views.find(view, R.id.group);
        rb_three = Views.find(view, R.id.rb_three);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radio button that has changed in its check state
                View checkedRadioButton = group.findViewById(checkedId);
                // The radio buttons must be direct children of the group, in the same order as the
                // pages, for the index to match.
                int position = group.indexOfChild(checkedRadioButton);
                mPosition = position;
                mViewPager.setCurrentItem(position, false);

            }
        });
        // The listener is attached first, so this check also shows page 0 and sets mPosition to 0.
        mGroup.check(R.id.rb_one);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This does not loop back through the check listener, because checking a button
                // that is already checked does nothing in RadioGroup.
                mGroup.check(mGroup.getChildAt(position).getId());
            }
        });

    }

    /********************************************************************************
     * adapter
     *****************************************************************************************/

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment mContent;
            // Positions 0–2 map to the three merchant tabs. The empty fragment covers any other
            // position.
            switch (position) {
                case 0:
                    mContent = NaviTabTwo1Fragment.newInstance();
                    break;
                case 1:
                    mContent = NaviTabTwo2Fragment.newInstance();
                    break;
                case 2:
                    mContent = NaviTabTwo3Fragment.newInstance();
                    break;
                default:
                    mContent = AsDemoEmptyFragment.newInstance();
                    break;
            }
            return mContent;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }


    @Override
    public void loadData() {
        // Only 0–2 select a tab. Any other value keeps the current selection.
        if (mPosition == 0) {
            mGroup.check(R.id.rb_one);
            return;
        }
        if (mPosition == 1) {
            mGroup.check(R.id.rb_two);
            return;
        }
        if (mPosition == 2) {
            mGroup.check(R.id.rb_three);
            return;
        }
    }

    /**
     * Static, so the last selected tab is kept when a new instance of this fragment is created.
     */
    private static int mPosition;//特殊处理选中的位置

}
