/*
 * Lists leaders page by page, filtered by a search keyword and a city, with a keyword box, a city
 * picker and pull-to-refresh with load-more. Every reload goes through the refresh view. The
 * refresh and load-more actions store the page number and ask LeaderClubListAppointer for that
 * page with the current mKey and mCity. When the result arrives, respListData reads the same mPage
 * to decide whether to replace or append rows. The keyword box, the city picker result and
 * location events from the event bus each update mKey or mCity, then show the swipe refresh again.
 */
package com.telvivo.djlx.drive.ui.copartner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.CityVo;
import com.telvivo.djlx.drive.model.bean.LeaderListVo;
import com.telvivo.djlx.drive.model.bean.LeaderVo;
import com.telvivo.djlx.drive.model.event.EventMapLocation;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;

import java.io.Serializable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeaderClubListFragment extends DriveBaseFragment {


    /**
     * Creates the fragment with the starting search keyword under "key_info", which onCreate reads
     * back into mKey.
     */
    public static LeaderClubListFragment newInstance(String key) {
        LeaderClubListFragment fragment = new LeaderClubListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_info", key);
        fragment.setArguments(bundle);
        return fragment;
    }


    private LinearLayoutManager linearLayoutManager;
    private String mKey;//搜索关键字

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without newInstance has no arguments, so getArguments() would return
        // null here.
        mKey = getArguments().getString("key_info");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the destroy on to the appointer, which holds this fragment as its view.
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leader_club_list, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Page number of the last request sent, set by the refresh or load-more action; respListData
     * treats 1 as a first page.
     */
    private int mPage;//分页加载

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Padding on the sides and bottom with clipToPadding off lets rows scroll through the
        // padding instead of being cut at its edge.
        mRecyclerView.setClipToPadding(false);
        int margin = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(margin, 0, margin, margin);

        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // mPage must be set before the request, because respListData reads it when the
                // answer arrives to choose between setData and addItems.
                mPage = page;
                appointer.user_getLeaderList(mKey, mCity, mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getLeaderList(mKey, mCity, mPage, mPageSize);
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());

        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        ll_empty = (LinearLayout) Views.find(view, R.id.ll_empty);
        tv_city = (TextView) Views.find(view, R.id.tv_city);
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 120 must match the check in onActivityResult, which reads the
                // picked CityVo.
                AppPageDispatch.beginChoiceCityActivity(LeaderClubListFragment.this, false, 120);
            }
        });

        et_search = (EditText) Views.find(view, R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.D("onEditorAction", actionId + "");
                // Accepts send, search and unspecified actions, as well as an action id equal to
                // KEYCODE_ENTER.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    // With a key event the listener sees both the key down and the key up;
                    // consuming the down and searching on the up keeps one press from searching
                    // twice.
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String name = et_search.getText().toString();
                    // Empty text is not consumed here; the text watcher below handles the empty
                    // case.
                    if (!TextUtils.isEmpty(name)) {
                        hideSoftKeyboard();
                        beginSearch(name);
                        return true;
                    }
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = et_search.getText().toString();
                // Only clearing the box reloads from here: once the text becomes empty the list is
                // searched with an empty keyword, while non-empty text waits for the keyboard
                // action.
                if (TextUtils.isEmpty(name)) {
                    beginSearch(name);
                }
            }
        });

    }

    private LinearLayout ll_empty;
    private EditText et_search;

    @Override
    public void visibleNoData() {
        // Unlike inVisibleNoData, this does not call the base implementation; it only shows this
        // layout's empty view.
        ll_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void inVisibleNoData() {
        super.inVisibleNoData();
        ll_empty.setVisibility(View.GONE);
    }


    /**
     * Stores the keyword and shows the swipe refresh; the refresh action set in initView reads
     * mKey and mCity at the moment it runs.
     */
    private void beginSearch(String key) {
        mKey = key;
        mRefreshRecyclerView.showSwipeRefresh();
    }

    private BaseAdapter mBaseAdapter;

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter(getContext()) {
            @Override
            public int getItemViewType(int position) {
                // Returning the position makes every row its own view type, so a holder is reused
                // only for the same position.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = new BaseViewHolder(android.view.LayoutInflater.from(LeaderClubListFragment.this.getContext()).inflate(R.layout.item_leader_club_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        LeaderVo leaderVo = (LeaderVo) item;
                        int position = holder.getAdapterPosition();
                        //头像 姓名
                        ImageDisplayUtil.displayAvatarFormUrl(leaderVo.avatar, (ImageView) holder.getView(R.id.cimg_head));
                        holder.setText(R.id.tv_name, leaderVo.name);
                        holder.getView(R.id.tv_certife).setVisibility(TextUtils.isEmpty(leaderVo.certificate) ? View.GONE : View.VISIBLE);

                        LinearLayout ll_addview = (LinearLayout) holder.getView(R.id.ll_addview);
                        // Star views are added fresh on every bind, so the old ones must be
                        // cleared first or a reused row would keep the previous leader's stars;
                        // for example, star 3 inflates three star views.
                        ll_addview.removeAllViews();
                        for (int j = 0; j < leaderVo.star; j++) {
                            View starview = View.inflate(getBaseActivity(), R.layout.widget_view_star, null);
                            ll_addview.addView(starview);
                        }

                        holder.setText(R.id.tv_content, leaderVo.introduction);
                        // Province and city are joined directly, with no separator.
                        holder.setText(R.id.tv_addr, leaderVo.belongProvince + leaderVo.belongCity);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder baseViewHolder, View view, int position) {
                        LeaderVo leaderVo = (LeaderVo) getData(position);
                        // Tapping the name area opens the certificate photo when the leader has
                        // one; any other tap, or a name tap without a certificate, opens the
                        // leader's main page by leaderId.
                        if (view.getId() == R.id.ll_name) {
                            if (!TextUtils.isEmpty(leaderVo.certificate)) {
                                AppPageDispatch.beginPhotoViewActivity(getBaseActivity(), leaderVo.certificate);
                                return;
                            }
                        }
                        AppPageDispatch.beginLeaderMainActivity(LeaderClubListFragment.this.getContext(), leaderVo.leaderId);
                    }
                });
                baseViewHolder.setItemChildViewClickListener(R.id.ll_name);
                return baseViewHolder;
            }


            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int type = parent.getChildAdapterPosition(view);
                int size = getData().size();
                int margin8 = getResources().getDimensionPixelSize(R.dimen.height_8dp);
                int margin20 = getResources().getDimensionPixelSize(R.dimen.margin_20dp);
                // The first row gets no top gap and each later row gets margin_20dp above it, so
                // three rows get gaps of 0, 20dp and 20dp.
                if (type == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, margin20, 0, 0);
                }
            }
        };
    }

    private LeaderClubListAppointer appointer = new LeaderClubListAppointer(this);

    @Override
    public void loadData() {
        // Sets the city from the stored location before the first refresh, so the first page is
        // already filtered by it.
        setCityMap(AccountUtil.getInstance().getOptLocation());
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * Expected rows per page; a page with a different count is taken as the last one.
     */
    private int mPageSize = 30;//分页加载

    public void respListData(LeaderListVo leaderListVo) {
        // Called by the appointer with each page result.
        hideSoftKeyboard();
        mRefreshRecyclerView.endPage();
        // A null result changes the screen only on the first page; a failed later page leaves the
        // rows already loaded in place.
        if (leaderListVo == null || leaderListVo.list == null) {
            if (mPage == 1) {
                visibleNoData();
            }
            return;
        }
        if (mPage == 1) {
            if (leaderListVo.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleAll();
            }
        }
        // Page 1 replaces the rows, so a new keyword or city drops the old results; later pages
        // append.
        if (mPage == 1) {
            mBaseAdapter.setData(leaderListVo.list);
        } else {
            mBaseAdapter.addItems(leaderListVo.list);
        }
        // Exactly 30 rows means more may follow, and the next page is offered; for example, 12
        // rows, or 0 rows on a later page, show no more.
        if (leaderListVo.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }


    private TextView tv_city;
    /**
     * City name sent with requests; it is an empty string for the nationwide choice and null when
     * the location has no city id.
     */
    private String mCity;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                Serializable result = bundle.getSerializable("CityVo");
                if (result != null) {
                    CityVo item = (CityVo) result;
                    // Id 0 is the nationwide choice: the label shows 全国 and an empty city string
                    // is sent.
                    if (item.id == 0) {
                        tv_city.setText("全国");
                        mCity = "";
                    } else {
                        tv_city.setText(item.name);
                        mCity = item.name;
                    }
                    mRefreshRecyclerView.showSwipeRefresh();
                }
            }
        }
    }


    /**
     * Always shows the location's city name, but uses it as the filter only when poiCityId is
     * positive; otherwise mCity becomes null.
     */
    public void setCityMap(AMapLocationVO location) {
        if (location == null) {
            return;
        }
        // tv_city is assigned in initView, so this must not run before initView.
        tv_city.setText(location.poiCity);
        mCity = (location.poiCityId > 0 ? location.poiCity : null);
    }

    /**
     * Time of the last handled "globlePOI" event, used to drop repeats.
     */
    private long timemilles = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventMapLocation event) {
        if (event.getType().equals("globlePOI")) {
            // Events within 800 ms of the last handled one are ignored, so a burst of location
            // updates causes one reload; for example, events at 0, 500 and 900 ms reload at 0 and
            // 900.
            if (System.currentTimeMillis() - timemilles < 800) {
                return;
            }
            timemilles = System.currentTimeMillis();
            AMapLocationVO location = (AMapLocationVO) event.getObject();
            if (location != null) {
                setCityMap(location);
                mRefreshRecyclerView.showSwipeRefresh();
            }
        } else if (event.getType().equals("publishPOI")) {
            AMapLocationVO location = (AMapLocationVO) event.getObject();
        }
    }


}
