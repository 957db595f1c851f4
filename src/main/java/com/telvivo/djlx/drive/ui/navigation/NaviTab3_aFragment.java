/*
 * Shows a shopping tab: a layout padded below the status bar, an auto-playing ad banner, a search
 * entry, a cart badge and a one-page ViewPager. loadData asks the appointer for ads at location 2
 * and records a page visit. The ad response first rebuilds the pager and then fills the banner.
 * The badge is refreshed in onResume and whenever an EventNaviTab3_AFrag of type "updateShopNum"
 * arrives. Banner taps open different screens depending on each ad's action code.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.AdvertiseVo;
import com.telvivo.djlx.drive.model.bean.AdvertisementVo;
import com.telvivo.djlx.drive.model.bean.GoodsCategoryVo;
import com.telvivo.djlx.drive.model.bean.ShareInfoBean;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.event.EventNaviTab3_AFrag;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.telvivo.djlx.drive.widget.banner.recycler.BannerLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NaviTab3_aFragment extends DriveBaseFragment {

    private LinearLayout ll_all;
    private int mStatusbarHeight;
    private BannerLayout bl_banner;
    private ViewPager mViewPager;
    private TextView et_search;
    private View fl_shop;
    private TextView tv_shop_count;

    /**
     * Created with the field initializer, so the appointer exists before any lifecycle call. Its
     * callbacks call this fragment's public methods directly.
     */
    private NaviTab3_aAppointer appointer = new NaviTab3_aAppointer(this);

    public static NaviTab3_aFragment newInstance() {
                return new NaviTab3_aFragment();
    }

    public NaviTab3_aFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateShopNum();
    }

    /**
     * Reads fl_shop and tv_shop_count, so it relies on initView having assigned them. A count of 0
     * hides the badge; a count of 3 shows it with the text "3".
     */
    public void updateShopNum(){
        appointer.cart_list(new OnResponseCallback() {
            @Override
            public void onResponse(Object... params) {
                // cart_list always passes exactly one value, but the guard keeps an empty call
                // from indexing past the array.
                if(null==params || params.length==0){
                    return;
                }
                int cnt  = (int) params[0];
                fl_shop.setVisibility(cnt==0?View.GONE:View.VISIBLE);
                tv_shop_count.setText(""+cnt);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The appointer is notified after the fragment's own teardown.
        this.appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment's layout is inflated without attaching it and passed to the base
        // onCreateView in the container argument.
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_navi_tab3_a, container,false), savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        ll_all = Views.find(view, R.id.ll_all);
        mStatusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity());
        // Top padding equal to the status-bar height keeps the content below the status bar.
        ll_all.setPadding(0, mStatusbarHeight, 0, 0);
        bl_banner =  Views.find(view, R.id.bl_banner);
        bl_banner.setOnIndicatorIndexChangedListener(new BannerLayout.OnIndicatorIndexChangedListener() {
            @Override
            public void onIndexChanged(int position) {
            }
        });
        mViewPager = Views.find(view, R.id.viewpager_content);
        et_search = Views.find(view, R.id.et_search);
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginSearchGoodActivity(getBaseActivity());
            }
        });
        fl_shop =  Views.find(view, R.id.fl_shop);
        // The badge starts hidden and appears only once cart_list reports a non-zero count.
        fl_shop.setVisibility(View.GONE);
        tv_shop_count =  Views.find(view, R.id.tv_shop_count);
        fl_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginShoppingCartActivity(getBaseActivity(),null);
            }
        });
    }

    private void beginSearch(String searchInput) {
        // Hands the search text to the goods grid through the event bus rather than searching
        // here.
        EventBusDispatch.sendGoodGridListFragmentSearch(searchInput);
    }

    @Override
    public void loadData() {
        // Location 2 selects this tab's ads; the response arrives through respAdvertisement.
        appointer.getAdvertisement(2);
        appointer.user_addStatisticPage();
    }

    /**
     * Builds a new adapter on each call, so each ad response replaces the banner's items and turns
     * autoplay on.
     */
    public void setBannerAdapter(List<AdvertiseVo> list){
        BaseAdapter bannerAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int type) {
                View inflate = LayoutInflater.from(NaviTab3_aFragment.this.getContext())
                        .inflate(R.layout.item_banner_recycle_list2, parent, false);
                BaseViewHolder baseViewHolder = new BaseViewHolder(inflate, new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        AdvertiseVo banner = (AdvertiseVo) data;
                        ImageView image = (ImageView) holder.getView(R.id.iv_item);
                        ImageDisplayUtil.displayImageFitxy(banner.image, image);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // The item is looked up by position from the adapter's data instead of
                        // using the bound object.
                        AdvertiseVo bean = (AdvertiseVo) getData(position);
                        // Action 1 enlarges the ad image, actions 2 to 4 open a detail screen by
                        // forwardId, and action 5 opens a rich-text page. Any other value does
                        // nothing.
                        if(bean.action==1){
                            AppPageDispatch.beginPhotoViewActivity(getBaseActivity(), bean.image);
                        }else if(bean.action==2){
                            // 随笔详情
                            AppPageDispatch.beginFriendNoteDetailActivity(getBaseActivity(), bean.forwardId);
                        }else if(bean.action==3){
                            // 商品详情
                            AppPageDispatch.beginGoodDetailActivity(getBaseActivity(), bean.forwardId);
                        }else if(bean.action==4){
                            // 旅行热点详情
                            AppPageDispatch.beginTravelHotDetailActivity(getBaseActivity(), bean.forwardId);
                        }else if (bean.action == 5) {
                            // A guest shares with userType 0 and an empty recommendation code.
                            int userType = 0;
                            String recomCode = "";
                            if (AccountUtil.getInstance().hasLogin()) {
                                userType = AccountUtil.getInstance().getUserType();
                                recomCode = AccountUtil.getInstance().getUserRecomCode();
                            }
                            ShareInfoBean shareInfoBean = new ShareInfoBean();
                            shareInfoBean.title = bean.fwbTitle;
                            shareInfoBean.content = bean.fwbContent;
                            shareInfoBean.pic = bean.fwbImage;
                            shareInfoBean.url = shareInfoBean.getShareUrl(4, bean.id, userType, recomCode);
                            // The page opens only after the read count returns. A failed request
                            // shows a toast and opens nothing.
                            appointer.countFWBReadCnt(bean.id+"", new OnResponseCallback() {
                                @Override
                                public void onResponse(Object... param) {
                                    String count = param[0].toString();
                                    // The string is parsed into a Double and truncated, so a count
                                    // of 12.0 becomes 12.
                                    int cnt = (int) DateUtil.isDouble(count).doubleValue();
                                    // The view count is prepended as an HTML line above the ad's
                                    // full text.
                                    String tab = String.format("<div style='color:#333'>%s人浏览</div>",cnt+"");
                                    // 服务包
                                    AppPageDispatch.beginWebviewXmlActivity(getBaseActivity(), bean.name, tab + bean.fulltext, shareInfoBean);
                                }
                            });
                        }
                    }
                });
                // Clicks on the item's title view are also routed through the holder.
                baseViewHolder.setItemChildViewClickListener(R.id.tv_title);
                return baseViewHolder;
            }

            @Override
            public int getItemCount() {
                return getData().size();
            }


            @Override
            public int getItemViewType(int position) {
                // Using the position as the view type gives each slot its own type; getViewHolder
                // ignores the type and inflates the same layout for every slot.
                return position;
            }
        };
        bannerAdapter.setData(list);
        bl_banner.setAdapter(bannerAdapter);
        bl_banner.setAutoPlaying(true);
    }


    /**
     * Returns a new list with six fixed category labels on each call.
     */
    public List<String> getTestType(){
        List<String> typeList = new ArrayList<>();
        typeList.add("精品");
        typeList.add("推荐");
        typeList.add("美食");
        typeList.add("特产");
        typeList.add("动物");
        typeList.add("海洋");
        return typeList;
    }

    public void respAdvertisement(AdvertisementVo vo) {
        // The pager is rebuilt even when vo is null; a null vo leaves the banner as it was.
        respGoodsCategory(null);
        if (vo == null ) {
            return;
        }
        setBannerAdapter(vo.list);
    }

    /**
     * Each call replaces the pager's adapter with a new single-page adapter and returns to page 0.
     */
    public void respGoodsCategory(List<GoodsCategoryVo> list){
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setCurrentItem(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventNaviTab3_AFrag e) {
        // Only the type "updateShopNum" triggers a refresh; other event types are ignored.
        if (e.getType().equals("updateShopNum")) {
            updateShopNum();
        }
    }

    /**
     * Always has one page, and every position yields a new GoodLineHomeFragment built with
     * argument 0.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return GoodLineHomeFragment.newInstance(0);
        }

        @Override
        public int getCount() {
            return 1;
        }

    }
}
