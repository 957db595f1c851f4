/*
 * Binds a list of media items to a ViewPager as banner pages and keeps a "current/total" TextView
 * in step with the selected page. setData stores the list and its size and sizes a view array to
 * match. setAdapter then installs a PagerAdapter that builds one ItemGoodBannerView per position,
 * plus a page listener that stops all Jzvd players and updates the counter. The adapter reads
 * mediaList and mViews live, so both must match what the pager was last given.
 */
package com.telvivo.djlx.drive.ui.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.widget.ItemGoodBannerView;

import java.util.List;

public class GoodBannerAdapter {
    Context context;
    List<UploadFileVo> mediaList;
    ViewPager mViewPager;
    TextView tv_indicator;
    ItemGoodBannerView[] mViews;
    int allImageSize;

    public GoodBannerAdapter(Context c, ViewPager viewPager, TextView tv) {
        context = c;
        mViewPager = viewPager;
        tv_indicator = tv;
    }

    /**
     * A null or empty list returns early, so the pager keeps whatever adapter and counter it
     * already had.
     */
    public void setData(List<UploadFileVo> mediaList) {
        if (mediaList == null || mediaList.size() == 0) {
            return;
        }
        this.mediaList = mediaList;
        allImageSize = mediaList.size();
        if (mViews == null || mViews.length != 0) {
            mViews = new ItemGoodBannerView[mediaList.size()];
        }
        setAdapter();
    }

    private void setAdapter() {
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(final ViewGroup container, int position) {
                ItemGoodBannerView tv = new ItemGoodBannerView(context);
                tv.setData(position, mediaList.get(position), mediaList);
                container.addView(tv);
                // The view is stored by position so destroyItem can remove the same view later.
                mViews[position] = tv;
                return tv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mViews[position]);
            }

            @Override
            public int getCount() {
                return mediaList.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        });
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stopping every player on a page change keeps a video from playing on a page that
                // has scrolled away. For example, selecting index 1 of 5 media shows "2/5".
                Jzvd.releaseAllVideos();
                tv_indicator.setText((position + 1) + "/" + allImageSize);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
