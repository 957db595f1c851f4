/*
 * A screen with two tabs: page 0 is a TravelCollectListFragment and page 1 is a
 * GoodCollectListFragment, both held in a ViewPager. A RadioGroup with two buttons picks the page,
 * and the checked button's text is enlarged. onCreate reads an id from the host activity's intent.
 * initView builds the pager and then checks the first button so that the pager and the text sizes
 * start in step. The radio buttons only drive the pager; swiping the pager does not update the
 * buttons.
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
import com.telvivo.djlx.drive.fragment.appointer.MineCollectAppointer;

public class MineCollectFragment extends BaseFragment {
    public static MineCollectFragment newInstance() {
        return new MineCollectFragment();
    }

    private MineCollectAppointer appointer = new MineCollectAppointer(this);

    private ViewPager mViewPager;

    private RadioButton rb_one;
    private RadioButton rb_two;

    private RadioGroup mGroup;
    private int mId;
    private TextView tv_name;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from the host activity's intent rather than from fragment arguments, and it is 0
        // when the extra is absent.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_mine_collect, container, false);

        // The inflated layout is handed to the base class in the container position, and whatever
        // the base returns becomes this fragment's view.
        return super.onCreateView(inflater, mView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mViewPager = Views.find(view, R.id.viewpager_content);
        // The child fragment manager nests the page fragments under this fragment, so they live
        // and die with it.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        // A limit of 1 keeps one neighbour alive on each side, so with only two pages both stay
        // created.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mSectionsPagerAdapter);


        rb_one = Views.find(view, R.id.rb_one);
        rb_two = Views.find(view, R.id.rb_two);


        mGroup = Views.find(view, R.id.group);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                int pos = group.indexOfChild(group.findViewById(checkedId));
                // The checked button sets the pager position and gets 18dip text while the other
                // drops to 16dip.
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

        // Checking rb_one in code runs the listener above when the checked id changes, which
        // selects page 0 and sets the initial text sizes.
        mGroup.check(R.id.rb_one);

    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = TravelCollectListFragment.newInstance("");
                    break;
                case 1:
                    fragment = GoodCollectListFragment.newInstance(0);
                    break;
                default:
                    fragment = AsDemoEmptyFragment.newInstance();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void loadData() {

    }
}
