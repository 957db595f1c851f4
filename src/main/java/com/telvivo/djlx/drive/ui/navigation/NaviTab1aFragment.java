/*
 * Builds a home tab that shows hot search keys, activity types, goods with a banner, and a travel
 * note list, all tied to the current city. The mCity field is the shared state. setCityMap and the
 * city EventBus handler set it and push it to the hot key and goods adapters. refreshData then
 * asks the appointer for four data sets and hands the city to the travel adapter. The resp*
 * methods take results and pass each to its matching adapter. loadData seeds the city from the
 * stored location before the first refresh. A city picked on another screen comes back through
 * onActivityResult with request code 120.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.ActivityTypeVo;
import com.telvivo.djlx.drive.model.bean.AdvertisementVo;
import com.telvivo.djlx.drive.model.bean.CityVo;
import com.telvivo.djlx.drive.model.bean.GoodVo;
import com.telvivo.djlx.drive.model.bean.HotSearchVo;
import com.telvivo.djlx.drive.model.bean.IndexGoodsListVo;
import com.telvivo.djlx.drive.model.bean.JudgeCityVo;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.bean.TravelVo;
import com.telvivo.djlx.drive.model.bean.UserLikeListBean;
import com.telvivo.djlx.drive.model.event.EventCityTravel;
import com.telvivo.djlx.drive.model.event.EventMapLocation;
import com.telvivo.djlx.drive.model.event.EventUserLikeMsg;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.LoginFirstPopup;
import com.telvivo.djlx.drive.ui.dialog.ShareResultPopup;
import com.telvivo.djlx.drive.ui.navigation.adapter.NaviTab1aHeadAdapter;
import com.telvivo.djlx.drive.ui.navigation.adapter.NaviTab1aHeadGoodAdapter;
import com.telvivo.djlx.drive.ui.navigation.adapter.NaviTab1aHeadTravel2Adapter;
import com.telvivo.djlx.drive.ui.navigation.adapter.RecycleHotkeyAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.lxj.xpopup.XPopup;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NaviTab1aFragment extends DriveBaseFragment {

    private LinearLayout ll_title_tab;
    /**
     * Status bar height in px, used as top padding so the title row sits below the status bar.
     */
    private int mStatusbarHeight;
    /**
     * Built with this fragment as its view; it is released in onDestroy.
     */
    private NaviTab1aAppointer appointer = new NaviTab1aAppointer(this);

    private RecyclerView rv_hot_key;
    private RecycleHotkeyAdapter mRecycleHotkeyAdapter;
    private NaviTab1aHeadAdapter mNaviTab1aHeadAdapter;
    private NaviTab1aHeadGoodAdapter mNaviTab1aHeadGoodAdapter;
    private NaviTab1aHeadTravel2Adapter mNaviTab1aHeadTravelAdapter;
    private SwipeRefreshLayout mSwiperefreshlayout;
    private ImageView img_publish;

    private AppBarLayout appBarLayout;
    private LinearLayout ll_head_content;
    private View fl_top_scroll;
    private RecyclerView rv_travel_list;
    private TextView tv_city;
    private TextView tv_jiameng;
    /**
     * Scroll distance in px past which the back-to-top button appears. It starts at 300, and
     * loadData replaces it with 600 dp converted to px.
     */
    private int mOffTop = 300;

    /**
     * The hot key and goods adapters are handed mCity whenever it changes; the travel adapter
     * gets it through refreshData.
     */
    private String mCity = "常州市";


    public static NaviTab1aFragment newInstance() {
        return new NaviTab1aFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is passed as the container to the base onCreateView, and the view
        // that call returns is the one the fragment uses.
        View contentView = inflater.inflate(R.layout.fragment_navi_tab1_a, container, false);

        contentView = super.onCreateView(inflater, (ViewGroup) contentView, savedInstanceState);
        return contentView;
    }

    @Override
    protected void initView(View contentView) {
        ll_title_tab = Views.find(contentView, R.id.ll_title_tab);
        // Clears the title row background. The padding below drops its content under the status
        // bar.
        ll_title_tab.setBackgroundResource(0);
        mStatusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity());
        ll_title_tab.setPadding(0, mStatusbarHeight, 0, 0);

        //刷新数据
        mSwiperefreshlayout = contentView.findViewById(R.id.swiperefreshlayout);
        mSwiperefreshlayout.setColorSchemeColors(0xFF5B8CFD, 0xFF04B7FA, 0xFF5B8CFD);
        mSwiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden after a fixed 800 ms, whether or not the requests fired by
                // refreshData have answered. ll_title_tab serves only as the handler for the
                // delayed post.
                refreshData();
                ll_title_tab.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwiperefreshlayout.setRefreshing(false);
                    }
                }, 800);
            }
        });

        //回到顶部
        fl_top_scroll = Views.find(contentView, R.id.fl_top_scroll);

        ll_head_content = Views.find(contentView, R.id.ll_head_content);


        //滑动监听
        appBarLayout = Views.find(contentView, R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtil.I("AppBarLayout", "onOffsetChanged:" + verticalOffset);

                // Pull-to-refresh works only when the app bar is fully expanded (offset 0). Any
                // negative offset turns it off, so a downward swipe scrolls the content instead of
                // refreshing.
                if (verticalOffset >= 0) {
                    mSwiperefreshlayout.setEnabled(true);
                } else {
                    mSwiperefreshlayout.setEnabled(false);
                }
                boolean top = false;
                // With mOffTop at 300, an offset of -350 shows the button and -200 hides it.
                if (Math.abs(verticalOffset) >= mOffTop) {
                    top = true;
                }
                showTopScroll(top);
            }

        });

        img_publish = Views.find(contentView, R.id.img_publish);
        img_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login instead of the publish screen.
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }

                //防止点击过快出现第二次弹框
                if (System.currentTimeMillis() - timemilles2 < 800) {

                    return;
                }
                timemilles2 = System.currentTimeMillis();

                AppPageDispatch.beginPublishBlurActivity(getBaseActivity(), null);
            }
        });


        rv_hot_key = Views.find(contentView, R.id.rv_hot_key);
        mRecycleHotkeyAdapter = new RecycleHotkeyAdapter(getBaseActivity(), rv_hot_key, mCity);


        mNaviTab1aHeadAdapter = new NaviTab1aHeadAdapter(getBaseActivity(), contentView);

        // The goods adapter gets the fragment and the shared appointer, plus the same starting
        // city as the hot key adapter.
        mNaviTab1aHeadGoodAdapter = new NaviTab1aHeadGoodAdapter(this, contentView, mCity, appointer);

        View rl_friend_more = Views.find(contentView, R.id.rl_friend_more);
        rl_friend_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        rv_travel_list = Views.find(contentView, R.id.rv_travel_list);
        // The travel list can also show or hide the back-to-top button through this callback,
        // alongside the app bar offset listener.
        mNaviTab1aHeadTravelAdapter = new NaviTab1aHeadTravel2Adapter(getBaseActivity(), appointer, rv_travel_list,
                new NaviTab1aHeadTravel2Adapter.OnHeadTravelNoteListener() {
                    @Override
                    public void onTopShow(boolean show) {
                        showTopScroll(show);
                    }
                });




        // 回到顶部
        fl_top_scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopScroll(false);
                scrollToTop();
            }
        });

        //切换城市
        tv_city = Views.find(contentView, R.id.tv_city);
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request code 120 must match the check in onActivityResult, or the picked city is
                // dropped.
                AppPageDispatch.beginChoiceAmapCityActivity(NaviTab1aFragment.this, 120);

            }
        });

        //加盟
        tv_jiameng = Views.find(contentView, R.id.tv_jiameng);
        tv_jiameng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }

                AppPageDispatch.beginFranchiserDescActivity(getBaseActivity(), 15, mCity);

            }
        });

        //搜索
        View tv_search = Views.find(contentView, R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen opens scoped to the current mCity.
                AppPageDispatch.beginSearchTravelActivity(getBaseActivity(), mCity);

            }
        });


        Views.find(contentView, R.id.rl_zhu_che).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("正在上新中，敬请期待~");

            }
        });

        Views.find(contentView, R.id.rl_ditu_zhudui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("暂未开发...");

            }
        });


    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no layout space.
     */
    private void showTopScroll(Boolean show) {
        fl_top_scroll.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * Fires four appointer requests whose answers come back through the resp* methods, then
     * refreshes the travel list directly with mCity. The adapters are created in initView, so this
     * must run after it.
     */
    private void refreshData() {
        appointer.getHotSearch();
        appointer.activityLocalType();
        appointer.getIndexGoodsList();
        appointer.getAdvertisement(1);


        mNaviTab1aHeadTravelAdapter.refreshData(mCity);


    }

    /**
     * Tapping tv_strategy inside the login popup opens the share result popup. The listener
     * returns false for every view.
     */
    public void showLoginFirstDialog() {
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .asCustom(new LoginFirstPopup(getBaseActivity(), "title",
                        new LoginFirstPopup.OnLoginFirstListener() {
                            @Override
                            public boolean onClick(View view) {
                                if (view.getId() == R.id.tv_strategy) {
                                    showShareResultPopup();
                                }
                                return false;
                            }
                        }))
                .show();

    }


    public void showShareResultPopup() {
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .asCustom(new ShareResultPopup(getBaseActivity(), "title",
                        new ShareResultPopup.OnShareResultListener() {
                            @Override
                            public boolean onClick(View view) {
                                view.getId();
                                return false;
                            }
                        }))
                .show();

    }


    @Override
    public void loadData() {

        // The city is set from the stored location before refreshData, so the first requests
        // already carry it.
        setCityMap(AccountUtil.getInstance().getOptLocation());
        refreshData();

        // Converts 600 dp to px for the back-to-top threshold, replacing the starting 300 px.
        mOffTop = PxUtil.dip2px(getBaseActivity(), 600);

        showTopScroll(false);
    }

    public void respAdvertisementPost(AdvertisementVo data) {
        if (data == null || data.posterVo == null) {
            return;
        }
    }

    /**
     * Updates the note in place: isLike 1 adds one like, any other value removes one. For example,
     * likeCnt 5 becomes 6 or 4.
     */
    public void respAddUserLike(int type, int isLike, TravelNoteVo dataObj) {
        dataObj.isLike = isLike;
        dataObj.likeCnt = isLike == 1 ? dataObj.likeCnt + 1 : dataObj.likeCnt - 1;
    }

    /**
     * A null result does nothing. Otherwise isOpen 1 opens the local travel list, and any other
     * value shows a not-open toast.
     */
    public void respJudgeCityIsOpen(String dataObj,JudgeCityVo vo) {
        if (vo==null){
            return;
        }
        if (vo.isOpen == 1) {
            AppPageDispatch.beginTravelLocalListActivity(getBaseActivity());
        } else {
            showToast("该城市暂未开放!");
        }
    }


    public void respHotSearch(List<HotSearchVo> data) {
        mRecycleHotkeyAdapter.setData(data);

    }

    public void respLocalType(List<ActivityTypeVo> data) {
        mNaviTab1aHeadAdapter.setDate(data);
    }

    public void respIndexGoodsList(IndexGoodsListVo data) {
        mNaviTab1aHeadGoodAdapter.setIndexGoodsList(data);
    }

    /**
     * A null response is ignored. Otherwise the banner list goes to the goods adapter.
     */
    public void respAdvertisement(AdvertisementVo data) {
        if (data == null) {
            return;
        }

        mNaviTab1aHeadGoodAdapter.setBannerData(data.list);


    }

    public void respGood(List<GoodVo> data) {
    }

    public void respArticle(List<TravelVo> data) {
    }

    public void respTravelNotes(int type,List<TravelNoteVo> dataList) {

        mNaviTab1aHeadTravelAdapter.setTravelNotes(type,dataList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the city picker's code 120 with RESULT_OK is handled. A missing bundle or CityVo
        // leaves the city unchanged.
        if (requestCode == 120) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                CityVo cityVo = (CityVo) bundle.getSerializable(
                        "CityVo");
                if (cityVo == null) {
                    return;
                }
                AMapLocationVO amapVo = new AMapLocationVO();
                // A positive poiCityId makes setCityMap keep the picked name as mCity instead of
                // nulling it.
                amapVo.poiCityId = 1;
                amapVo.poiCity = cityVo.name;
                setCityMap(amapVo);
                refreshData();

            }
        }
    }




    /**
     * Sets the app bar behavior's offset to minus the header content's y, which moves
     * ll_head_content to the top. It then scrolls the travel list to its first item. The offset is
     * skipped when the app bar's behavior is not an AppBarLayout.Behavior.
     */
    public void scrollToTop() {
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            appBarLayoutBehavior.setTopAndBottomOffset((int) -ll_head_content.getY());
        }
        rv_travel_list.smoothScrollToPosition(0);
    }

    /**
     * Last accepted time of a globlePOI event. timemilles2 does the same job for the publish
     * button.
     */
    private long timemilles = 0;
    private long timemilles2 = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUserLikeMsg msg) {
        // Type "1" carries a travel note like, with a UserLikeListBean object. A null object is
        // ignored.
        if (msg.getType().equals("1")) {//游记点赞
            UserLikeListBean dataObj = (UserLikeListBean) msg.getObject();
            if (dataObj == null) {
                return;
            }
            mNaviTab1aHeadTravelAdapter.updateUserLikeMsg(dataObj);

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventCityTravel msg) {
        // Updates the label, mCity, both adapters and the stored location's city. Unlike
        // setCityMap callers, it does not call refreshData, so the travel list picks up the city
        // on the next refresh.
        if (msg.getType().equals("localTravel")) {
            //切换城市
            String dataObj = msg.getObject().toString();
            tv_city.setText(dataObj);
            mCity = dataObj;
            mRecycleHotkeyAdapter.setCity(mCity);
            mNaviTab1aHeadGoodAdapter.setCity(mCity);
            AMapLocationVO vo=AccountUtil.getInstance().getOptLocation();
            vo.city=dataObj;
            AccountUtil.getInstance().setOptLocation(vo);
        }

    }

    /**
     * The label always shows poiCity, but mCity becomes null when poiCityId is 0 or less. For
     * example, id 1 with a city name gives that name, while id 0 shows the name and passes null to
     * both adapters.
     */
    public void setCityMap(AMapLocationVO dataObj) {
        if (dataObj == null) {
            return;
        }
        tv_city.setText(dataObj.poiCity);
        mCity = dataObj.poiCityId > 0 ? dataObj.poiCity : null;
        mRecycleHotkeyAdapter.setCity(mCity);
        mNaviTab1aHeadGoodAdapter.setCity(mCity);
    }

    /**
     * 全局poi定位和发布定位
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventMapLocation msg) {
        // A globlePOI event within 800 ms of the last accepted one is dropped. Otherwise it sets
        // the city and refreshes all data. A publishPOI event only reads its object.
        if (msg.getType().equals("globlePOI")) {
            //防止点击过快出现第二次弹框
            if (System.currentTimeMillis() - timemilles < 800) {

                return;
            }
            timemilles = System.currentTimeMillis();


            AMapLocationVO dataObj = (AMapLocationVO) msg.getObject();

            if (dataObj == null) {
                return;
            }

            setCityMap(dataObj);

            refreshData();

        } else if (msg.getType().equals("publishPOI")) {
            AMapLocationVO dataObj = (AMapLocationVO) msg.getObject();

        }

    }


}
