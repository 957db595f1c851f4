/*
 * Shows the favourites screen as two pages, travel favourites and goods favourites, in a ViewPager
 * with a two-button RadioGroup acting as tabs. The group and the pager keep each other in step.
 * Checking a button moves the pager and enlarges that button's text, and swiping the pager checks
 * the matching button. The presenter is created with this fragment and released in onDestroy.
 */
package com.telvivo.djlx.drive.ui.mine;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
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
import com.telvivo.djlx.drive.ui.mall.GoodCollectListFragment;
import com.telvivo.djlx.drive.ui.travel.TravelCollectListFragment;

/**
 * 我的收藏
 */
public class MineCollectFragment extends DriveBaseFragment {
    private RadioButton rb_one, rb_two;
    private RadioGroup mGroup;
    private ViewPager mViewPager;

    public static MineCollectFragment newInstance() {
        MineCollectFragment fragment = new MineCollectFragment();
        return fragment;
    }

    /**
     * The field initialiser runs at construction, so the presenter holds this fragment as its view
     * from the start.
     */
    private MineCollectAppointer appointer = new MineCollectAppointer(this);
    private int mId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This defaults to 0 when the launching intent has no key_id extra.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_mine_collect, container, false);
        return super.onCreateView(inflater, layoutView, savedInstanceState);
    }

    //公用控件
    private TextView tv_name;

    protected void initView(View rootView) {
        mViewPager = (ViewPager) Views.find(rootView, R.id.viewpager_content);
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getChildFragmentManager());
        // A limit of one page on each side, with only two pages, keeps both list fragments alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(adapter);

        rb_one = Views.find(rootView, R.id.rb_one);
        rb_two = Views.find(rootView, R.id.rb_two);
        mGroup = Views.find(rootView, R.id.group);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int position = group.indexOfChild(group.findViewById(checkedId));
                if (checkedId == R.id.rb_one) {
                    mViewPager.setCurrentItem(0);
                    // The selected tab's text is 18dp and the other is 16dp; the rb_two branch
                    // swaps the pair.
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else if (checkedId == R.id.rb_two) {
                    mViewPager.setCurrentItem(1);
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                }
            }
        });

        // The button is checked after the listener is attached, so on start the first tab is
        // styled at 18dp and page 0 is selected.
        mGroup.check(R.id.rb_one);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 0 maps to rb_one and any other position to rb_two. Checking a button
                // that is already checked does not fire the change listener, so the
                // group-to-pager-to-group round trip stops here.
                mGroup.check(position == 0 ? R.id.rb_one : R.id.rb_two);
            }
        });
    }

    public void loadData() {
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0:
                    return TravelCollectListFragment.newInstance("");
                case 1:
                    return GoodCollectListFragment.newInstance(0);
            }

            // Positions outside 0 and 1 fall back to an empty placeholder fragment, although
            // getCount limits the pager to two pages.
            return AsDemoEmptyFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 2;
        }

    }
}
