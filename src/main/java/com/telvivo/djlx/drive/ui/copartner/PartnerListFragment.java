/*
 * Shows a paged partner list that can be filtered by a search key and a city. Every request starts
 * from RefreshRecyclerView's refresh or load-more action, which stores the requested page in mPage
 * and calls the appointer with the current mKey and mCity. The search box, the city picker result,
 * location events and loadData only change those fields and call showSwipeRefresh, which runs the
 * request again. respListData reads mPage to decide whether to replace or append rows and whether
 * more pages are offered. mKey starts as the "key_info" argument and is sent as the name
 * parameter.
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
import com.telvivo.djlx.drive.model.bean.PartnerListVo;
import com.telvivo.djlx.drive.model.bean.PartnerVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.event.EventMapLocation;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

import java.io.Serializable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PartnerListFragment extends DriveBaseFragment {
    /**
     * Created along with the fragment and bound to it; onDestroy passes the destroy call on to it.
     */
    private PartnerListAppointer appointer = new PartnerListAppointer(this);

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private LinearLayoutManager linearLayoutManager;

    private LinearLayout ll_empty;
    private TextView tv_city;
    private EditText et_search;

    /**
     * mCity is null when the location has no positive city id, "" after the picker's entry with id
     * 0, and otherwise a city name; mKey is the search text sent as name.
     */
    private String mCity, mKey;

    /**
     * mPage is the page last requested; respListData treats the value 1 as a fresh first page.
     */
    private int mPage;
    /**
     * A page that comes back with exactly this many items is taken to mean another page may
     * follow.
     */
    private int mPageSize = 30;

    public static PartnerListFragment newInstance(String key) {
        final PartnerListFragment fragment = new PartnerListFragment();
        final Bundle args = new Bundle();
        args.putString("key_info", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on newInstance having set the arguments bundle before the fragment is created.
        mKey = getArguments().getString("key_info");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partner_list, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = ((RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview));
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // With clipping off, rows scroll through the padding set on the next line instead of being
        // cut off at its edge.
        mRecyclerView.setClipToPadding(false);
        int padding = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mRecyclerView.setPadding(padding, 0, padding, padding);//设置RecyclerView内部的padding
        // Refresh and load-more run the same request; the page chosen by RefreshRecyclerView is
        // stored first so that respListData later reads the page that was actually asked for.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getPartnerList(mKey, mCity, mPage, mPageSize);
            }
        });

        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getPartnerList(mKey, mCity, mPage, mPageSize);
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());

        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        ll_empty = (LinearLayout) Views.find(view,R.id.ll_empty);
        tv_city = (TextView) Views.find(view, R.id.tv_city);
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 120 is the request code that onActivityResult checks before it reads the chosen
                // city.
                AppPageDispatch.beginChoiceCityActivity(PartnerListFragment.this, false, 120);
            }
        });

        et_search = (EditText) Views.find(view, R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.D("onEditorAction", "" + actionId);
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == KeyEvent.KEYCODE_ENTER
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    // When a key event is present, its ACTION_DOWN is consumed and only the
                    // matching up event, or an IME action with no event, runs the search, so one
                    // press does not search twice.
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String key = et_search.getText().toString();
                    // Empty text returns false, so the editor keeps its default handling and no
                    // request is sent.
                    if (TextUtils.isEmpty(key))
                        return false;
                    hideSoftKeyboard();//隐藏键盘
                    beginSearch(key);
                    return true;
                }
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only clearing the box triggers a reload, which returns the list to no name
                // filter; typed text waits for the editor action.
                String key = et_search.getText().toString();
                if (TextUtils.isEmpty(key))
                    beginSearch(key);
            }
        });
    }

    private void beginSearch(String key) {
        mKey = key;
        // beginSearch only stores the key; the refresh action then sends it along with the current
        // mCity.
        mRefreshRecyclerView.showSwipeRefresh();//adapter会领取这个事件，再次请求一遍。
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = new BaseViewHolder(LayoutInflater.from(PartnerListFragment.this.getContext()).inflate(R.layout.item_partner_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        PartnerVo itemData = (PartnerVo) item;
                        int position = holder.getAdapterPosition();

                        // The avatar value is resolved to an uploaded-file entry; if none is
                        // found, null is given as the image URL.
                        UploadFileVo fileVo = UpdateFileMgr.getSingleUrl(itemData.appAvatar);
                        holder.setNetImage(R.id.rimg_pic, fileVo == null ? null : fileVo.url);
                        holder.setText(R.id.tv_title, itemData.companyName);
                        holder.setText(R.id.tv_type, itemData.getTypeName());
                        holder.setText(R.id.tv_address, itemData.province + itemData.city + itemData.district + itemData.street);
                        // Type 6 shows only a goods count and hides both extra counters; other
                        // types always show members and show stores and cloud shops only when
                        // nonzero. Each branch sets the visibility of both extra views, so a
                        // recycled holder never keeps an earlier row's state.
                        if (itemData.type == 6) {
                            holder.setText(R.id.tv_member, "商品数：" + itemData.goodsCnt);
                            holder.getView(R.id.tv_member1).setVisibility(View.GONE);
                            holder.getView(R.id.tv_member2).setVisibility(View.GONE);
                        } else {
                            holder.setText(R.id.tv_member, "会员数：" + itemData.memberCnt);
                            holder.setText(R.id.tv_member1, "门店数：" + itemData.streetCnt);
                            holder.getView(R.id.tv_member1).setVisibility(itemData.streetCnt == 0 ? View.GONE : View.VISIBLE);
                            holder.setText(R.id.tv_member2, "云店数：" + itemData.cloudCnt);
                            holder.getView(R.id.tv_member2).setVisibility(itemData.cloudCnt == 0 ? View.GONE : View.VISIBLE);
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // The row is looked up from the adapter's data by position, and its
                        // partnerId opens the partner city page.
                        PartnerVo item = (PartnerVo) getData(position);
                        AppPageDispatch.beginPartnerCityActivity(PartnerListFragment.this.getContext(), item.partnerId);
                    }
                });

                // Also registers the title view as a separate child click target in the holder.
                baseViewHolder.setItemChildViewClickListener(R.id.tv_title);//商店名字

                return baseViewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first row gets no offset and every later row gets margin_20dp above it, so
                // space appears only between rows and never above the list.
                int position = parent.getChildAdapterPosition(view);
                int totalSize = getData().size();
                final int height8dp = getResources().getDimensionPixelSize(R.dimen.height_8dp);
                final int paddingItem = getResources().getDimensionPixelSize(R.dimen.margin_20dp);
                if (position == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, paddingItem, 0, 0);
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Each position reports its own view type, so RecyclerView pools every row
                // separately; getViewHolder ignores viewType and always inflates the same layout.
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        // The stored location sets the city label and mCity before the first refresh, so the first
        // request already carries the city.
        AMapLocationVO locationVO = AccountUtil.getInstance().getOptLocation();
        setCityMap(locationVO);

        mRefreshRecyclerView.showSwipeRefresh();
    }

    @Override
    public void visibleNoData() {
        ll_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void inVisibleNoData() {
        super.inVisibleNoData();
        ll_empty.setVisibility(View.GONE);
    }

    /**
     * Receives null from the appointer on any failure. endPage runs first in every case. A null
     * result or list shows the empty view only on page 1, so a failed later page keeps the rows
     * already loaded. For example, page 1 with 30 items replaces the data and offers page 2; page
     * 2 with 12 items appends and shows no more.
     */
    public void respListData(PartnerListVo resultVo) {
        hideSoftKeyboard();
        mRefreshRecyclerView.endPage();
        if (resultVo == null || resultVo.list == null) {
            if (mPage == 1) {
                visibleNoData();
            }
            return;
        }
        if (mPage == 1) {
            if (resultVo.list.size() == 0) {
                visibleNoData();
            } else {
                inVisibleAll();
            }
        }

        if (mPage == 1)
            mBaseAdapter.setData(resultVo.list);
        else
            mBaseAdapter.addItems(resultVo.list);

        // Only an exact match with mPageSize offers a next page; 29, 0 or 31 items all end paging.
        if (resultVo.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the city unchanged.
        if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            // Assumes a result intent comes with RESULT_OK.
            Bundle mBundle = data.getExtras();
            if (mBundle != null) {
                Serializable serializable = mBundle.getSerializable("CityVo");
                if (serializable != null) {
                    CityVo cityVo = (CityVo) serializable;
                    // The entry with id 0 shows the nationwide label and sets mCity to an empty
                    // string rather than a name.
                    if (cityVo.id == 0) {
                        tv_city.setText("全国");
                        mCity = "";
                    } else {
                        tv_city.setText(cityVo.name);
                        mCity = cityVo.name;
                    }
                    mRefreshRecyclerView.showSwipeRefresh();
                    //不用发送EventBus广播了
                }
            }
        }
    }

    public void setCityMap(AMapLocationVO mLocationVO) {
        if (mLocationVO == null) return;
        tv_city.setText(mLocationVO.poiCity);
        // The label always shows poiCity, but mCity takes that name only when poiCityId is above 0
        // and is otherwise null.
        mCity = mLocationVO.poiCityId > 0 ? mLocationVO.poiCity : null;
    }

    /**
     * Time in milliseconds of the last globlePOI event that passed the repeat check.
     */
    private long timemilles = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventMapLocation obj) {
        if (obj.getType().equals("globlePOI")) {
            AMapLocationVO mLocationVO1 = null;
            {
                // 防重复
                if (System.currentTimeMillis() - timemilles < 800) {
                    return;
                }
                timemilles = System.currentTimeMillis();
            }
            mLocationVO1 = (AMapLocationVO) obj.getObject();

            if (mLocationVO1 != null) {
                setCityMap(mLocationVO1);
                mRefreshRecyclerView.showSwipeRefresh();
            }

        } else if (obj.getType().equals("publishPOI")) {
            AMapLocationVO mLocationVO1 = (AMapLocationVO) obj.getObject();
        }
    }
}
