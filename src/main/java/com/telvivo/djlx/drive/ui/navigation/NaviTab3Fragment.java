/*
 * Shows a screen with an ad banner, a row of category radio-button tabs and a ViewPager with one
 * product grid page per category. loadData starts the appointer's requests, and their results come
 * back through respAdvertisement and respGoodsCategory, which fill the banner, the tabs and the
 * pager. The tabs and the pages are built from the same list, so their indices match: index 0 is
 * an entry added locally, and checking a tab moves the pager to the same index. initView must run
 * before any response arrives, because the response handlers use the views it looks up.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.AdvertiseVo;
import com.telvivo.djlx.drive.model.bean.AdvertisementVo;
import com.telvivo.djlx.drive.model.bean.GoodsCategoryVo;
import com.telvivo.djlx.drive.model.bean.ShareInfoBean;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.telvivo.djlx.drive.widget.banner.recycler.BannerLayout;

import java.util.ArrayList;
import java.util.List;

public class NaviTab3Fragment extends DriveBaseFragment {

    /**
     * The appointer is created when the field is initialized, so it exists before any lifecycle
     * callback runs.
     */
    private NaviTab3Appointer appointer = new NaviTab3Appointer(this);

    private TextView et_search;
    private LinearLayout ll_all;
    private int mStatusbarHeight;
    private BannerLayout bl_banner;
    private RadioGroup gp_home;
    private ViewPager mViewPager;

    public static NaviTab3Fragment newInstance() {
        NaviTab3Fragment fragment = new NaviTab3Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The appointer is told about destruction after the fragment's own teardown has run.
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_navi_tab3, container, false);
        // The inflated layout is handed to the base class, and its result becomes the fragment's
        // view.
        return super.onCreateView(inflater, contentView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        ll_all = Views.find(view, R.id.ll_all);
        mStatusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity());
        // Top padding equal to the status bar height keeps the content below the status bar.
        ll_all.setPadding(0,mStatusbarHeight,0,0);

        bl_banner = Views.find(view, R.id.bl_banner);
        bl_banner.setOnIndicatorIndexChangedListener(new BannerLayout.OnIndicatorIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {

            }
        });

        gp_home = Views.find(view, R.id.gp_home);
        // Any buttons declared in the layout are removed; the real tabs are added later by
        // setRadioGroup.
        gp_home.removeAllViews();

        mViewPager = Views.find(view, R.id.viewpager_content);

        et_search = Views.find(view, R.id.et_search);
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search text opens a separate search screen instead of editing in
                // place.
                AppPageDispatch.beginSearchGoodActivity(getBaseActivity());
            }
        });
    }

    private void beginSearch(String keyword){
        // The keyword is broadcast through EventBusDispatch rather than passed to a page directly.
        EventBusDispatch.sendGoodGridListFragmentSearch(keyword);
    }

    @Override
    public void loadData() {
        // The three requests run in parallel, and their responses may arrive in any order.
        appointer.getAdvertisement(2);
        appointer.getGoodsCategory();
        appointer.user_addStatisticPage();
    }

    public void setBannerAdapter(List<AdvertiseVo> list) {
        BaseAdapter adapter = new BaseAdapter<Object>(getContext()) {

            @Override
            public int getItemViewType(int position) {
                // Returning the position as the view type gives each banner slot its own type.
                return position;
            }

            @Override
            public int getItemCount() {
                return getData().size();
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int position) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(NaviTab3Fragment.this.getContext()).inflate(R.layout.item_banner_recycle_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        // Items are cast to AdvertiseVo, so the list passed to setBannerAdapter
                        // must hold only that type.
                        AdvertiseVo dataInfo = (AdvertiseVo) data;

                        ImageView iv_left_content = holder.getView(R.id.iv_item);
                        ImageDisplayUtil.displayImageFitxy(dataInfo.image, iv_left_content);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        // The item is looked up by the clicked position in the adapter's current
                        // data.
                        AdvertiseVo vo = (AdvertiseVo) getData(position);
                        if (vo.action == 1){ //跳转图片查看页面
                            AppPageDispatch.beginPhotoViewActivity(getBaseActivity(), vo.image);
                        } else if (vo.action == 2){ //跳转笔记详情页面
                            AppPageDispatch.beginFriendNoteDetailActivity(getBaseActivity(), vo.forwardId);
                        } else if (vo.action == 3){  //跳转产品详情页面
                            AppPageDispatch.beginGoodDetailActivity(getBaseActivity(), vo.forwardId);
                        } else if (vo.action == 4){ //跳转旅游详情页
                            AppPageDispatch.beginTravelHotDetailActivity(getBaseActivity(), vo.forwardId);
                        } else if (vo.action == 5){ //跳转H5页面
                            // When nobody is logged in, these defaults stay in place for the share
                            // link.
                            int userType = 0;
                            String userCode = "";
                            if (AccountUtil.getInstance().hasLogin()){
                                userType = AccountUtil.getInstance().getUserType();
                                userCode = AccountUtil.getInstance().getUserRecomCode();
                            }
                            ShareInfoBean shareInfoBean = new ShareInfoBean();
                            shareInfoBean.title = vo.fwbTitle;
                            shareInfoBean.content = vo.fwbContent;
                            shareInfoBean.pic = vo.fwbImage;
                            // The share link is built from the ad's id and the current user's type
                            // and recommendation code.
                            shareInfoBean.url = shareInfoBean.getShareUrl(4, vo.id, userType, userCode);
                            AppPageDispatch.beginWebviewXmlActivity(getBaseActivity(), vo.name, vo.fulltext, shareInfoBean);
                        }
                    }
                });

                // The title child view is registered for clicks as well.
                viewHolder.setItemChildViewClickListener(R.id.tv_title);

                return viewHolder;
            }
        };

        bl_banner.setAdapter(adapter);

        // The data is set after the adapter is attached to the banner.
        adapter.setData(list);
    }

    public void setRadioGroup(List<GoodsCategoryVo> list) {
        // Old tabs are cleared first, so a repeated response does not duplicate them.
        gp_home.removeAllViews();
        GoodsCategoryVo jingpin = new GoodsCategoryVo();
        jingpin.name = "精品推荐";
        // The extra entry is inserted into the caller's list, so the same list later given to the
        // pager gets a matching first page. For example, 3 server categories give 4 tabs and 4
        // pages. The inserted entry keeps the default categoryId.
        list.add(0, jingpin);
        for (GoodsCategoryVo item : list) {
            View radioButton = View.inflate(getBaseActivity(), R.layout.widget_radio_button_tabs, null);
            ((RadioButton) radioButton).setText(item.name);

            // The underline drawable is chosen by name length. Two characters or fewer uses the
            // 31dp selector, exactly three uses the 47dp one, and a name of four characters uses
            // the 63dp one.
            if (item.name.length() <= 2)
                ((RadioButton) radioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.selector_bottom_blue_transparent_31dp);
            else if (item.name.length() <= 3)
                ((RadioButton) radioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.selector_bottom_blue_transparent_47dp);
            else
                ((RadioButton) radioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.selector_bottom_blue_transparent_63dp);

            gp_home.addView(radioButton);
        }

        // The checked button's child index is used as the page index, which holds because buttons
        // are added in list order. The page changes without animation.
        gp_home.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = Views.find(group, checkedId);
                int index = group.indexOfChild(rb);
                mViewPager.setCurrentItem(index, false);
            }
        });

        ((RadioButton) gp_home.getChildAt(0)).setChecked(true);
    }

    /**
     * Each call returns a new list of six fixed labels.
     */
    public List<String> getTestType() {
        List<String> list = new ArrayList<>();
        list.add("精品");
        list.add("推荐");
        list.add("美食");
        list.add("特产");
        list.add("动物");
        list.add("海洋");
        return list;
    }

    public void respAdvertisement(AdvertisementVo vo){
        // A null result leaves the current banner unchanged.
        if (vo == null)
            return;

        setBannerAdapter(vo.list);
    }

    public void respGoodsCategory(List<GoodsCategoryVo> list){
        // setRadioGroup must run first, because it inserts the leading entry that the pager
        // adapter then counts.
        setRadioGroup(list);
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getChildFragmentManager(), list);
        // One page on each side of the current page is kept alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        mViewPager.setCurrentItem(0);
    }

    /**
     * Builds one GoodGridListFragment per category. The adapter keeps a reference to the list
     * rather than a copy, so its page count follows the list's current size.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        private List<GoodsCategoryVo> list;

        public SectionsPagerAdapter(FragmentManager fm, List<GoodsCategoryVo> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is created from the categoryId at its position; the locally added first
            // entry passes its default value.
            return GoodGridListFragment.newInstance(list.get(position).categoryId);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

}
