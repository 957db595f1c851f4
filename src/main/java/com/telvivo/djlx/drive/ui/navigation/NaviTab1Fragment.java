/*
 * Builds and fills the home tab of the self-guided travel section. The page has a banner, a
 * horizontal list of hot articles, a vertical list of friends' notes, a horizontal list of goods,
 * two swappable title bars and a city picker. initView finds the views, wires the click handlers
 * and creates the three list adapters, so it must run before loadData or any resp* method touches
 * those adapters. loadData, pull-to-refresh, a picked city and a location event all end in
 * refreshData, which sends four appointer requests keyed by the shared mCity field. The public
 * resp* methods accept the responses and load them into the adapters. EventBus subscribers keep
 * like counts and the current city in step with other screens.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.AdvertiseVo;
import com.telvivo.djlx.drive.model.bean.AdvertisementVo;
import com.telvivo.djlx.drive.model.bean.CityVo;
import com.telvivo.djlx.drive.model.bean.GoodVo;
import com.telvivo.djlx.drive.model.bean.JudgeCityVo;
import com.telvivo.djlx.drive.model.bean.ShareInfoBean;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.bean.TravelVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.bean.UserLikeBean;
import com.telvivo.djlx.drive.model.bean.UserLikeListBean;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.event.EventCityTravel;
import com.telvivo.djlx.drive.model.event.EventMapLocation;
import com.telvivo.djlx.drive.model.event.EventUserLikeMsg;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.LoginFirstPopup;
import com.telvivo.djlx.drive.ui.dialog.ShareResultPopup;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.telvivo.djlx.drive.widget.ItemPublishView;
import com.telvivo.djlx.drive.widget.banner.recycler.BannerLayout;
import com.lxj.xpopup.XPopup;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自主游，首页
 */
public class NaviTab1Fragment extends DriveBaseFragment {

    /**
     * Built with this fragment, used by refreshData and the like button, and released in
     * onDestroy.
     */
    private NaviTab1Appointer appointer = new NaviTab1Appointer(this);

    private BannerLayout bl_banner;
    /**
     * Replaced with a new adapter each time setBannerAdapter runs.
     */
    private BaseAdapter mBaseAdapterBanner;

    private RecyclerView rv_hot;
    private BaseAdapter mBaseAdapterHot;

    private RecyclerView rv_friend;
    private BaseAdapter mBaseAdapterFriend;

    private RecyclerView rv_special;
    private BaseAdapter mBaseAdapterSpec;

    /**
     * Exactly one of the two title bars is visible at a time, chosen by setTitleTabShowOne.
     */
    private View rl_title_bar1;
    private View rl_title_bar2;

    private ImageView img_franchiser;

    private ItemPublishView item_publish;
    /**
     * A backdrop behind the publish menu; it starts hidden and tapping it collapses the menu.
     */
    private View item_publish_bg;

    /**
     * Used as the title tab's top padding so its content sits below the status bar.
     */
    private int mStatusbarHeight;
    private LinearLayout ll_title_tab;

    private NestedScrollView scrollview;
    /**
     * Scroll threshold in pixels that switches the title bars; it is 300 until loadData sets it to
     * 320dp converted by PxUtil.dip2px.
     */
    private int mOffTop = 300;

    private TextView tv_city;

    private SwipeRefreshLayout mSwiperefreshlayout;

    /**
     * City sent with every data request and with the search and franchiser pages. setCityMap
     * overwrites it and may set it to null.
     */
    private String mCity = "常州市";

    public static NaviTab1Fragment newInstance() {
        return new NaviTab1Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the appointer after the base fragment's own teardown.
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout without attaching it to container, then passes it to
        // DriveBaseFragment.onCreateView in the ViewGroup slot.
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_navi_tab1, container, false), savedInstanceState);
    }


    @Override
    protected void initView(View view) {
        ll_title_tab = Views.find(view, R.id.ll_title_tab);
        // Clears any background from the layout and pads the tab by the status bar height, for
        // example 24 px of padding when the bar is 24 px tall.
        ll_title_tab.setBackgroundResource(0);
        mStatusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity());
        ll_title_tab.setPadding(0, mStatusbarHeight, 0, 0);

        mSwiperefreshlayout = view.findViewById(R.id.swiperefreshlayout);
        // 设置下拉进度的主题颜色
        mSwiperefreshlayout.setColorSchemeColors(0xff5b8cfd, 0xff04b7fa, 0xff5b8cfd);
        // A pull reissues all four requests, but the spinner is hidden after a fixed 800 ms
        // whether or not any response has arrived.
        mSwiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                // ll_title_tab only serves as a handle for posting the delayed task to the UI
                // thread.
                ll_title_tab.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwiperefreshlayout.setRefreshing(false);
                    }
                }, 800);
            }
        });

        bl_banner = Views.find(view, R.id.bl_banner);
        bl_banner.setOnIndicatorIndexChangedListener(new BannerLayout.OnIndicatorIndexChangedListener() {
            @Override
            public void onIndexChanged(int newIndex) {
            }
        });

        // The publish view and its backdrop are toggled together by showPublshType and the scroll
        // listener below.
        item_publish = Views.find(view, R.id.item_publish);
        item_publish_bg = Views.find(view, R.id.item_publish_bg);
        item_publish_bg.setVisibility(View.GONE);
        item_publish_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item_publish.showPublshType(false);
            }
        });

        img_franchiser = Views.find(view, R.id.img_franchiser);
        tv_city = Views.find(view, R.id.tv_city);
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 120 is the one onActivityResult checks to take the picked city.
                AppPageDispatch.beginChoiceAmapCityActivity(NaviTab1Fragment.this, 120);
            }
        });

        rv_hot = Views.find(view, R.id.rv_hot);
        // With clip-to-padding off, items can scroll into the list's padding area instead of being
        // cut at its edge.
        rv_hot.setClipToPadding(false);
        initRecycleHot();

        Views.find(view, R.id.rl_friend_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginFriendNoteListActivity(getBaseActivity());
            }
        });
        rv_friend = Views.find(view, R.id.rv_friend);
        rv_friend.setClipToPadding(false);
        initRecycleFriend();

        rv_special = Views.find(view, R.id.rv_special);
        rv_special.setClipToPadding(false);
        initRecycleSpec();

        rl_title_bar1 = Views.find(view, R.id.rl_title_bar1);
        rl_title_bar2 = Views.find(view, R.id.rl_title_bar2);
        scrollview = Views.find(view, R.id.scrollview);
        // View.setOnScrollChangeListener exists only from API 23 (M). On older devices the title
        // bar stays as loadData left it and scrolling does not close the publish menu.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Example: with mOffTop at 960, a scrollY of 500 keeps bar 1 and a scrollY of
                    // 1000 shows bar 2. Any scroll also collapses the publish menu.
                    setTitleTabShowOne(scrollY <= mOffTop ? true : false);
                    if (null != item_publish) {
                        item_publish.showPublshType(false);
                    }
                }
            });
        }

        // The layout row and its label open the same local-travel list, so either view can be
        // tapped.
        Views.find(view, R.id.ll_travel_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginTravelLocalListActivity(getBaseActivity());
            }
        });
        Views.find(view, R.id.tv_travel_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginTravelLocalListActivity(getBaseActivity());
            }
        });
        Views.find(view, R.id.ll_travel_destinate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginTravelDestinateListActivity(getBaseActivity());
            }
        });
        Views.find(view, R.id.tv_travel_destinate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginTravelDestinateListActivity(getBaseActivity());
            }
        });
        // Shared by the custom-travel row and its label; a logged-out user is sent to login
        // instead of the custom page.
        View.OnClickListener travelCustomListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginTravelCustomActivity(getBaseActivity());
                } else {
                    AppPageDispatch.beginLogin(getBaseActivity());
                }
            }
        };
        Views.find(view, R.id.ll_travel_custom).setOnClickListener(travelCustomListener);
        Views.find(view, R.id.tv_travel_custom).setOnClickListener(travelCustomListener);
        Views.find(view, R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes mCity as it is now, which is null after setCityMap has seen a
                // non-positive poiCityId.
                AppPageDispatch.beginSearchTravelActivity(getBaseActivity(), mCity);
            }
        });

        // The second search view belongs to the other title bar and behaves the same as the first.
        Views.find(view, R.id.tv_search2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginSearchTravelActivity(getBaseActivity(), mCity);
            }
        });
        Views.find(view, R.id.img_franchiser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the franchiser page for the current city.
                AppPageDispatch.beginFranchiserDescActivity(getBaseActivity(), mCity);
            }
        });

        Views.find(view, R.id.rl_good_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Broadcasts position 2 through EventBusDispatch instead of opening a page
                // directly.
                EventBusDispatch.sendNaviClientFragmentPosi(2);
            }
        });

    }

    /**
     * Issues the banner, hot article, friend note and goods requests in that order, each using the
     * current mCity. The results arrive separately through the resp* methods.
     */
    private void refreshData() {
        appointer.getAdvertisement(1);//广告
        appointer.user_getArticle(mCity);
        appointer.user_indexTravelNotes(mCity);//朋友圈
        appointer.user_indexGoods(mCity);
    }

    /**
     * Shows LoginFirstPopup over a shaded background; tapping its tv_strategy view opens the share
     * result popup on top.
     */
    public void showLoginFirstDialog() {
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .asCustom(new LoginFirstPopup(getBaseActivity(), "title", new LoginFirstPopup.OnLoginFirstListener() {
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

    /**
     * Shows ShareResultPopup over a shaded background.
     */
    public void showShareResultPopup() {
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .asCustom(new ShareResultPopup(getBaseActivity(), "title", new ShareResultPopup.OnShareResultListener() {
                    @Override
                    public boolean onClick(View view) {
                        if (view.getId() == R.id.tv_strategy) {

                        }
                        return false;
                    }
                }))
                .show();
    }

    @Override
    public void loadData() {
        setTitleTabShowOne(true);

        AMapLocationVO optionLocation = AccountUtil.getInstance().getOptLocation();
        setCityMap(optionLocation);

        refreshData();

        // Converted to pixels so the threshold matches the pixel scrollY values the scroll
        // listener receives.
        mOffTop = PxUtil.dip2px(getBaseActivity(), 320);
    }

    /**
     * Builds a fresh banner adapter for each response and attaches it to the banner, so earlier
     * banner data is discarded rather than merged.
     */
    public void setBannerAdapter(List<AdvertiseVo> items) {
        BaseAdapter<Object> baseAdapter = new BaseAdapter<Object>(getContext()) {

            /**多typeView 的实现方法，直接在里面加方法**/
            @Override
            public int getItemViewType(int position) {
                // Returning the position as the view type gives every position its own type, so
                // RecyclerView never reuses a holder made for one position at another.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_banner_recycle_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        AdvertiseVo vo = (AdvertiseVo) data;
                        ImageView imgV = holder.getView(R.id.iv_item);
                        ImageDisplayUtil.displayImageFitxy(vo.image, imgV);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // Chooses the target by action. 1 shows the image, 2 a friend note, 3 a
                        // good, 4 a hot article (the last three by forwardId), 5 a web page; any
                        // other value does nothing.
                        AdvertiseVo vo = (AdvertiseVo) getData(position);
                        if (vo.action == 1) {//1,查看图片
                            AppPageDispatch.beginPhotoViewActivity(getBaseActivity(), vo.image);
                        } else if (vo.action == 2) {//查看帖子 travelId
                            AppPageDispatch.beginFriendNoteDetailActivity(getBaseActivity(), vo.forwardId);
                        } else if (vo.action == 3) {//查看商品 goodsId
                            AppPageDispatch.beginGoodDetailActivity(getBaseActivity(), vo.forwardId);
                        } else if (vo.action == 4) {//查看景点 articleId
                            AppPageDispatch.beginTravelHotDetailActivity(getBaseActivity(), vo.forwardId);
                        } else if (vo.action == 5) {//查看网页
                            // When logged out, the share link is built with user type 0 and an
                            // empty recommendation code; when logged in, with the account's own
                            // values.
                            int userType = 0;
                            String code = "";
                            if (AccountUtil.getInstance().hasLogin()) {
                                userType = AccountUtil.getInstance().getUserType();
                                code = AccountUtil.getInstance().getUserRecomCode();
                            }
                            ShareInfoBean shareInfo = new ShareInfoBean();
                            shareInfo.title = vo.fwbTitle;
                            shareInfo.content = vo.fwbContent;
                            shareInfo.pic = vo.fwbImage;
                            // The share URL comes from the fixed argument 4, the advert id and the
                            // user values chosen above.
                            shareInfo.url = shareInfo.getShareUrl(4, vo.id, userType, code);
                            AppPageDispatch.beginWebviewXmlActivity(getBaseActivity(), vo.name, vo.fulltext, shareInfo);
                        }
                    }
                });
                // Registers tv_title as a clickable child of each banner item.
                viewHolder.setItemChildViewClickListener(R.id.tv_title);
                return viewHolder;
            }

            @Override
            public int getItemCount() {
                return getData().size();
            }
        };
        baseAdapter.setData(items);
        mBaseAdapterBanner = baseAdapter;
        bl_banner.setAdapter(baseAdapter);
    }

    /**
     * true shows bar 1 and hides bar 2; false does the reverse, so the two are never both visible.
     */
    public void setTitleTabShowOne(boolean showOne) {
        if (showOne) {
            rl_title_bar1.setVisibility(View.VISIBLE);
            rl_title_bar2.setVisibility(View.GONE);
        } else {
            rl_title_bar1.setVisibility(View.GONE);
            rl_title_bar2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the horizontal hot-article list with an empty adapter; respArticle fills it later.
     */
    public void initRecycleHot() {

        BaseAdapter<Object> baseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public int getItemViewType(int position) {
                // Gives each position its own view type, as in the banner adapter.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_image_grid_hot_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        TravelVo vvv = (TravelVo) data;
                        // If no URL can be resolved from indexImage, the image is set from an
                        // empty string.
                        UploadFileVo fileurl = UpdateFileMgr.getSingleUrl(vvv.indexImage);
                        holder.setText(R.id.tv_recommend, vvv.recommenderName);
                        holder.setNetImage(R.id.img_view, fileurl == null ? "" : fileurl.url);
                        holder.setText(R.id.tv_title, vvv.title);
                        holder.setText(R.id.tv_tip, vvv.description);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        TravelVo vvv = (TravelVo) getData(position);
                        // A tap on img_view opens the article by its articleId.
                        AppPageDispatch.beginTravelHotDetailActivity(getContext(), vvv.articleId);
                    }
                });
                viewHolder.setItemChildViewClickListener(R.id.img_view);
                return viewHolder;
            }

            // Gives every item, whatever its position, only a right-hand gap of height_8dp.
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int space = 0, spaceH = getResources().getDimensionPixelSize(R.dimen.height_8dp);
                outRect.set(space, 0, spaceH, 0);
            }
        };
        mBaseAdapterHot = baseAdapter;

        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rv_hot.setAdapter(baseAdapter);
        // The decoration comes from the adapter's getItemDecoration.
        rv_hot.addItemDecoration(mBaseAdapterHot.getItemDecoration());
        rv_hot.setLayoutManager(gridLayoutManager);
    }

    /**
     * Sets up the vertical friend-note list; respTravelNotes fills it and the like events update
     * it in place.
     */
    public void initRecycleFriend() {

        BaseAdapter<Object> baseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_image_friend_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        TravelNoteVo vvv = (TravelNoteVo) data;

                        holder.setText(R.id.tv_title, vvv.content);
                        ImageView img = holder.getView(R.id.cimg_head);
                        ImageDisplayUtil.displayAvatarFormUrl(vvv.avatar, img);

                        TextView tv_nickname = holder.getView(R.id.tv_nickname);

                        // publisherType 2 puts a badge at the end of the nickname; any other value
                        // clears that slot, which matters because holders are rebound.
                        tv_nickname.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, vvv.publisherType == 2 ? R.drawable.sd_guanfang_2x : 0, 0);
                        tv_nickname.setText(vvv.nickname);
                        holder.setText(R.id.tv_col_zan, vvv.likeCnt + "");
                        // The like view is shown as selected only when isLike is 1.
                        holder.getView(R.id.tv_col_zan).setSelected(vvv.isLike == 1 ? true : false);
                        holder.setText(R.id.tv_pinlun, vvv.commentCnt + "");
                        // Uses indexImage as the cover, falling back to images when indexImage is
                        // empty or null.
                        UploadFileVo fileurl = UpdateFileMgr.getSingleUrl(TextUtils.isEmpty(vvv.indexImage) ? vvv.images : vvv.indexImage);
                        holder.setNetImage(R.id.img, fileurl == null ? "" : fileurl.url);
                        holder.getView(R.id.img_play).setVisibility(vvv.mediaType == 2 ? View.VISIBLE : View.GONE);

                        String time = vvv.createTime;
                        // A 19-character timestamp keeps its first 16 characters. Null values and
                        // strings of any other length are shown unchanged.
                        if (time != null && time.length() == 19) {
                            time = time.substring(0, time.length() - 3);
                        }
                        holder.setText(R.id.tv_time, time);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        TravelNoteVo vvv = (TravelNoteVo) getData(position);
                        // A tap on the like view sends a like request with the row position, so
                        // respAddUserLike can refresh just that row. Any other registered child
                        // opens the note's detail page by travelId.
                        if (view.getId() == R.id.tv_col_zan) {
                            appointer.user_addUserLike(position, vvv);
                        } else {
                            AppPageDispatch.beginFriendNoteDetailActivity(getContext(), vvv.travelId);
                        }
                    }
                });
                // Both the image and the like count are registered as clickable children, which is
                // how onItemClick can tell them apart by id.
                viewHolder.setItemChildViewClickListener(R.id.img_view, R.id.tv_col_zan);
                return viewHolder;
            }

            // Adds a top gap of height_status_bar above every note except the first, so the list
            // starts flush with its header.
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int spaceH = getResources().getDimensionPixelSize(R.dimen.height_status_bar);
                if (position != 0) {
                    outRect.set(0, spaceH, 0, 0);
                }
            }
        };
        mBaseAdapterFriend = baseAdapter;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_friend.setAdapter(baseAdapter);
        rv_friend.addItemDecoration(mBaseAdapterFriend.getItemDecoration());
        rv_friend.setLayoutManager(layoutManager);
    }

    /**
     * Sets up the horizontal goods list; respGood fills it.
     */
    public void initRecycleSpec() {

        BaseAdapter<Object> baseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_image_special_good_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        GoodVo vvv = (GoodVo) data;
                        int position = holder.getAdapterPosition();
                        UploadFileVo fileurl = UpdateFileMgr.getSingleUrl(vvv.indexImage);
                        holder.setNetImage(R.id.img_view, fileurl == null ? "" : fileurl.url);
                        holder.setText(R.id.tv_title, vvv.name);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // A tap opens the good's detail page by goodsId.
                        GoodVo vvv = (GoodVo) getData(position);
                        AppPageDispatch.beginGoodDetailActivity(getContext(), vvv.goodsId);
                    }
                });
                viewHolder.setItemChildViewClickListener(R.id.img_view);
                return viewHolder;
            }

            // Uses the same right-hand gap of height_8dp as the hot list.
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int space = 0, spaceH = getResources().getDimensionPixelSize(R.dimen.height_8dp);
                outRect.set(space, 0, spaceH, 0);
            }
        };
        mBaseAdapterSpec = baseAdapter;

        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rv_special.setAdapter(baseAdapter);
        rv_special.addItemDecoration(mBaseAdapterSpec.getItemDecoration());
        rv_special.setLayoutManager(gridLayoutManager);
    }

    /**
     * A null response leaves the current banner in place; otherwise the banner is rebuilt from
     * respDto.list.
     */
    public void respAdvertisement(AdvertisementVo respDto) {
        if (null == respDto) {
            return;
        }
        List<AdvertiseVo> items = respDto.list;
        setBannerAdapter(items);
    }

    /**
     * Only a non-empty poster image replaces the franchiser picture; otherwise whatever
     * img_franchiser showed before stays.
     */
    public void respAdvertisementPost(AdvertisementVo respDto) {
        if (null == respDto) {
            return;
        }
        if (respDto.posterVo != null && !TextUtils.isEmpty(respDto.posterVo.image)) {
            ImageDisplayUtil.displayImageFitxy(respDto.posterVo.image, img_franchiser);
        }
    }

    /**
     * Replaces the hot list contents; this needs initRecycleHot to have run.
     */
    public void respArticle(List<TravelVo> items) {
        mBaseAdapterHot.setData(items);
    }

    public void respTravelNotes(List<TravelNoteVo> items) {
        mBaseAdapterFriend.setData(items);
    }

    public void respGood(List<GoodVo> items) {
        mBaseAdapterSpec.setData(items);
    }

    /**
     * Changes the note in place and redraws only its row. An isLike of 1 adds one to likeCnt and
     * any other value subtracts one, so a count of 5 becomes 6 or 4.
     */
    public void respAddUserLike(int position, int isLike, TravelNoteVo vv) {
        vv.isLike = isLike;
        vv.likeCnt = isLike == 1 ? vv.likeCnt + 1 : vv.likeCnt - 1;
        mBaseAdapterFriend.notifyItemChanged(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the city picker result (code 120) with RESULT_OK; a missing extras bundle
        // or CityVo extra ends it quietly.
        if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            Serializable mobileDto = bundle.getSerializable("CityVo");
            if (mobileDto == null) {
                return;
            }
            CityVo cityVo = (CityVo) mobileDto;
            AMapLocationVO mapLocationVO = new AMapLocationVO();
            // A poiCityId above zero makes setCityMap adopt the picked name as mCity instead of
            // null.
            mapLocationVO.poiCityId = 1;//先设成true
            mapLocationVO.poiCity = cityVo.name;
            // Updates the label and mCity and reloads, but does not save the choice through
            // AccountUtil.
            setCityMap(mapLocationVO);
            refreshData();
            int id = cityVo.id;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUserLikeMsg msgEvent) {
        if (msgEvent.getType().equals("1")) {
            UserLikeListBean likeListBean = (UserLikeListBean) msgEvent.getObject();
            if (null == likeListBean) {
                return;
            }
            if (null == mBaseAdapterFriend) {
                return;
            }
            List<TravelNoteVo> notes = mBaseAdapterFriend.getData();
            if (null == notes) {
                return;
            }
            for (TravelNoteVo vv : notes) {
                UserLikeBean userLikeBean = likeListBean.getData(vv.travelId);
                if (null == userLikeBean) {
                    continue;
                }
                vv.isLike = userLikeBean.isLike;
                vv.likeCnt = userLikeBean.likeCnt;
            }
            mBaseAdapterFriend.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventCityTravel msgEvent) {
        if (msgEvent.getType().equals("localTravel")) {
            String citys = msgEvent.getObject().toString();
            tv_city.setText(citys);
            mCity = citys;
            AMapLocationVO mapLocationVO = AccountUtil.getInstance().getOptLocation();
            mapLocationVO.city = citys;
            AccountUtil.getInstance().setOptLocation(mapLocationVO);
        }
    }

    /**
     * The label always shows poiCity, but mCity takes that name only when poiCityId is positive.
     * With poiCityId 0 the label still shows the city while mCity becomes null, and refreshData
     * then sends null.
     */
    public void setCityMap(AMapLocationVO mapLocationVO) {
        if (null == mapLocationVO) {
            return;
        }
        tv_city.setText(mapLocationVO.poiCity);
        mCity = (mapLocationVO.poiCityId > 0 ? mapLocationVO.poiCity : null);
    }

    /**
     * Time of the last accepted globlePOI event, in milliseconds; it starts at 0 so the first
     * event always passes.
     */
    private long timemilles = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventMapLocation mapLocation) {
        if (mapLocation.getType().equals("globlePOI")) {
            // Drops globlePOI events that come within 800 ms of the last accepted one. If one is
            // accepted at t, another at t+500 is ignored and one at t+900 is taken.
            if ((System.currentTimeMillis() - timemilles) < 800) {
                return;
            } else {
                // The time is stamped before the payload is checked, so an event with a null
                // location still starts a new 800 ms window.
                timemilles = System.currentTimeMillis();
            }
            AMapLocationVO mapLocationVO = (AMapLocationVO) mapLocation.getObject();
            if (null == mapLocationVO) {
                return;
            }
            // A valid location updates the label and mCity and reloads all four sections.
            setCityMap(mapLocationVO);
            refreshData();
        } else if (mapLocation.getType().equals("publishPOI")) {
            AMapLocationVO mapLocationVO = (AMapLocationVO) mapLocation.getObject();
            if (null == mapLocationVO) {
                return;
            }
        }
    }

    /**
     * A null result is ignored. isOpen 1 opens the local-travel list, and any other value shows a
     * toast saying the city is not open yet.
     */
    public void respJudgeCityIsOpen(String cityId, JudgeCityVo vo) {
        if (vo == null) {
            return;
        }
        if (vo.isOpen == 1) {
            AppPageDispatch.beginTravelLocalListActivity(getBaseActivity());
        } else {
            showToast("该城市暂未开放!");
        }

    }
}
