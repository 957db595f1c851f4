/*
 * Shows two commission lists in a ViewPager that a two-button RadioGroup switches. Page 0 is a
 * RebateListFragment created with key "1" and page 1 one with key "2". Checking a button moves the
 * pager and enlarges that button's text. A record id is read from the launching intent in
 * onCreate.
 */
package com.telvivo.djlx.drive.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.fragment.AsDemoEmptyFragment;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.fragment.appointer.RebateDetailAppointer;

public class RebateDetailFragment extends BaseFragment {

    private RebateDetailAppointer appointer = new RebateDetailAppointer(this);

    public RebateDetailFragment() {
    }

    public static RebateDetailFragment newInstance() {
        RebateDetailFragment fragment = new RebateDetailFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the intent carries no key_id. The fragment must already be attached
        // to its activity at this point.
        this.mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_rebate_detail, container, false);
        return super.onCreateView(inflater, contentView, savedInstanceState);
    }

    private int mId;
    private ViewPager mViewPager;
    private RadioGroup mGroup;
    private TextView tv_name;
    private RadioButton rb_one;
    private RadioButton rb_two;

    @Override
    protected void initView(View view) {
        mViewPager = Views.find(view, R.id.viewpager_content);
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // With only two pages, a limit of 1 keeps both list fragments attached while switching
        // between them.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(sectionsPagerAdapter);


        rb_one = Views.find(view, R.id.rb_one);
        rb_two = Views.find(view, R.id.rb_two);

        mGroup = Views.find(view, R.id.group);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index = group.indexOfChild(group.findViewById(checkedId));
                // The selected tab gets 18dp text and the other 16dp; for example, checking rb_two
                // shows page 1 with sizes 16 and 18.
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
        // Called after the listener is registered, so it runs once and puts the pager on page 0
        // with matching text sizes.
        mGroup.check(R.id.rb_one);

    }

    @Override
    public void loadData() {

    }


    /**
     * getCount is 2, so positions 0 and 1 get the keyed lists, and the empty fragment is returned
     * only for any other position.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0:
                    return RebateListFragment.newInstance("1");
                case 1:
                    return RebateListFragment.newInstance("2");
                default:
                    break;
            }
            return AsDemoEmptyFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
