/*
 * Message fragment that shows one or two notice tabs in a ViewPager, depending on the signed-in
 * user's types. loadData asks MessageAppointer for the user centre, and the reply reaches
 * respUserCentre. That method installs a one-page adapter, or a two-page adapter plus the visible
 * radio bar when any user type is 3 or higher. The radio group and the pager update each other
 * both ways. The appointer is created with the fragment and receives its onDestroy.
 */
package com.telvivo.djlx.drive.ui.message;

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
import com.telvivo.base.lib.model.UserTypeListBean;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.UserCentreVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends DriveBaseFragment {
    private MessageAppointer appointer = new MessageAppointer(this);

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    private int mId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the hosting activity's intent; it is 0 when no key_id extra was passed.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    private ViewPager mViewPager;

    private RadioButton rb_one, rb_two;
    private RadioGroup mGroup;
    private View rl_radio_group;

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message, container, false);
        return super.onCreateView(inflater, root, savedInstanceState);
    }

    private TextView tv_name;

    @Override
    protected void initView(View root) {
        mViewPager = Views.find(root, R.id.viewpager_content);
        rl_radio_group = Views.find(root, R.id.rl_radio_group);
        // Hidden until respUserCentre learns whether a second tab is needed. It stays hidden if
        // that reply never arrives, as when logged out or when the request fails.
        rl_radio_group.setVisibility(View.GONE);

        rb_one = Views.find(root, R.id.rb_one);
        rb_two = Views.find(root, R.id.rb_two);
        mGroup = Views.find(root, R.id.group);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index = group.indexOfChild(group.findViewById(checkedId));
                // The checked tab is drawn at 18dip and the other at 16dip. For example, checking
                // rb_two shows page 1 with rb_two at 18.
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

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 maps to rb_two; with a one-page adapter only position
                // 0 occurs.
                mGroup.check(position == 0 ? R.id.rb_one : R.id.rb_two);
            }
        });

    }

    @Override
    public void loadData() {
        appointer.user_getUserCentre();
    }

    public void respUserCentre(UserCentreVo centreVo) {
        if (centreVo == null) {
            return;
        }
        List<UserTypeListBean> typeListBeans = centreVo.userTypeList;
        if (typeListBeans == null) {
            return;
        }
        List<Integer> userTypes = new ArrayList<>();
        UserTypeListBean partners = null;
        // Only the first type at or above 3 counts. For example, types [1, 4, 3] pick the 4 entry
        // and give two pages, while [1, 2] or an empty list give one page.
        for (UserTypeListBean item : typeListBeans) {
            if (item.userType >= 3) {
                partners = item;
                break;
            }
        }
        if (partners == null) {
            rl_radio_group.setVisibility(View.GONE);
            SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), 1);
            mViewPager.setAdapter(mSectionsPagerAdapter);
        } else {
            rl_radio_group.setVisibility(View.VISIBLE);
            SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), 2);
            // Keeps the other page alive, so switching between the two tabs does not rebuild it.
            mViewPager.setOffscreenPageLimit(1);
            mViewPager.setAdapter(mSectionsPagerAdapter);
        }
        // Resets the selection to the first tab after every adapter swap. When the checked button
        // changes, this also applies the 18/16 text sizes through the listener.
        mGroup.check(R.id.rb_one);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        int count;

        /**
         * type is the page count, which respUserCentre passes as 1 or 2.
         */
        public SectionsPagerAdapter(FragmentManager fm, int type) {
            super(fm);
            count = type;
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                // Position 0 is the general notice list and 1 is the partner list. Positions 2 and
                // above fall back to an empty fragment, though the counts passed here never reach
                // them.
                case 0:
                    return NoticeListFragment.newInstance();
                case 1:
                    return NoticePartnerListFragment.newInstance();
                case 2:
                default:
                    return AsDemoEmptyFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return count;
        }
    }
}
