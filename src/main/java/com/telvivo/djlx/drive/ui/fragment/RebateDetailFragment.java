/*
 * Hosts two rebate lists in a ViewPager, with a two-button RadioGroup acting as tabs. Each page is
 * a RebateListFragment created with key "1" or "2". Two listeners keep the group and the pager in
 * step. Checking a button moves the pager and enlarges that button's text, and swiping checks the
 * matching button.
 */
package com.telvivo.djlx.drive.ui.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvivo.base.lib.fragment.AsDemoEmptyFragment;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.RebateDetailAppointer;

public class RebateDetailFragment extends DriveBaseFragment {

    private RadioGroup mGroup;
    private ViewPager mViewPager;
    private RebateDetailAppointer appointer = new RebateDetailAppointer(this);
    private int mId;
    private TextView tv_name;
    private RadioButton rb_one;
    private RadioButton rb_two;

    public static RebateDetailFragment newInstance() {
        RebateDetailFragment fragment = new RebateDetailFragment();

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the host activity's intent; 0 when the extra is absent.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_rebate_detail, container, false);
        return super.onCreateView(inflater, root, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mViewPager = Views.find(rootView, R.id.viewpager_content);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        SectionsPagerAdapter pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // With two pages and a limit of one, both list pages stay created once shown, so switching
        // tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(pagerAdapter);
        rb_one = Views.find(rootView, R.id.rb_one);
        rb_two = Views.find(rootView, R.id.rb_two);
        mGroup = Views.find(rootView, R.id.group);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                int checkedIndex = group.indexOfChild(group.findViewById(checkedId));
                // The selected tab gets 18 dip and the other 16; checking rb_two, for example,
                // shows page 1 with rb_two at 18.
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
        // This runs before the page listener exists, so the group listener alone sets page 0 and
        // the initial text sizes.
        mGroup.check(R.id.rb_one);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This cannot loop: checking an already-checked button does not fire the group
                // listener again, and the setCurrentItem it triggers targets the page already
                // shown.
                mGroup.check(position == 0 ? R.id.rb_one : R.id.rb_two);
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
        public androidx.fragment.app.Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Position 0 maps to key "1" and position 1 to key "2"; the list sends that
                    // key as the first request argument.
                    return RebateListFragment.newInstance("1");
                case 1:
                    return RebateListFragment.newInstance("2");
            }
            // Reached only for positions other than 0 and 1, which a count of 2 never exposes.
            return AsDemoEmptyFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
