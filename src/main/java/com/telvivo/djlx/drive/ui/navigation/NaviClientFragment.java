/*
 * Hosts four tab pages in a ViewPager and keeps them in step with a RadioGroup in both directions.
 * Checking a button moves the pager to the button's index, and swiping checks the button at the
 * page's index. The static mPosition remembers the selected tab across instances. loadData
 * re-checks that tab, and a chageRadio event sets it from the event. A logsCnt event updates the
 * message count badge.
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
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.event.EventNaviClientFrag;
import com.telvivo.djlx.drive.model.event.EventSystemMsg;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NaviClientFragment extends DriveBaseFragment {


    public static NaviClientFragment newInstance() {
        return new NaviClientFragment();
    }

    private ViewPager mViewPager;

    private TextView tv_protocol;
    private RadioGroup mGroup;
    private TextView tv_xxtx_count;
    private View rb_three;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_navi_client, container, false);
        return super.onCreateView(inflater, viewGroup, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mViewPager = (ViewPager) Views.find(view, R.id.viewPager);
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // A limit of 3 keeps all four pages alive while any one of them is shown.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        mGroup = (RadioGroup) Views.find(view, R.id.group);
        tv_xxtx_count = (TextView) Views.find(view, R.id.tv_xxtx_count);
        rb_three = Views.find(view, R.id.rb_three);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radio button that has changed in its check state
                View checkedRadioButton = group.findViewById(checkedId);
                // Mapping by child index needs the radio buttons to be direct children in the same
                // order as the pages.
                int position = group.indexOfChild(checkedRadioButton);
                mPosition = position;
                mViewPager.setCurrentItem(position, false);

            }
        });
        // The listener is already attached, so this check also moves the pager to page 0 and sets
        // mPosition to 0.
        mGroup.check(R.id.rb_one);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Going back from page to button does not loop, because checking a button that is
                // already checked does nothing in RadioGroup.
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
            // Positions 0–3 map to the four tab fragments. The empty fragment covers any other
            // position.
            switch (position){
                case 0:
                    mContent = NaviTab1aFragment.newInstance();
                    break;
                case 1:
                    mContent = NaviTab2Fragment.newInstance();
                    break;
                case 2:
                    mContent = NaviTab3_aFragment.newInstance();
                    break;
                case 3:
                    mContent = NaviTab4_aFragment.newInstance();
                    break;
                default:
                    mContent = AsDemoEmptyFragment.newInstance();
                    break;
            }
            return mContent;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }


    @Override
    public void loadData() {
        // Re-checks the button for the remembered tab, and the check listener moves the pager to
        // it. Any value outside 0–3 leaves the current selection as it is.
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
        if (mPosition == 3) {
            mGroup.check(R.id.rb_four);
            return;
        }
    }

    /**
     * Static, so the value survives new instances of this fragment, and events can set it before
     * loadData runs.
     */
    private static int mPosition;//特殊处理选中的位置

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventNaviClientFrag event) {
        if (event.getType().equals("chageRadio")) {
            // The event object's text goes through DateUtil.isInteger, and the int it returns
            // becomes the tab index.
            mPosition = DateUtil.isInteger(event.getObject().toString());
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgListener(EventSystemMsg event) {
        if (event.getType().equals("logsCnt")) {
            // The object must be an Integer. A count of 0 hides the badge, and any other value is
            // shown as text.
            int cnt = (Integer) event.getObject();
            tv_xxtx_count.setVisibility(cnt == 0 ? View.GONE : View.VISIBLE);
            tv_xxtx_count.setText(cnt + "");
        }
    }
}
