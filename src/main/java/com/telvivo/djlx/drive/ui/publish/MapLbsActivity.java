/*
 * Lets the user pick a location to attach to a post and returns it in the "AMapLocationVO" result
 * extra. The list starts with fixed rows: a null row for hiding the location, then the two
 * AccountUtil locations that pass addPlace's check. initActivityView builds those rows before
 * calling search, because search depends on mCenter, which addPlace sets. AMap POI results arrive
 * asynchronously in onPoiSearched, and showPois replaces every row after the fixed ones, keeping
 * mPlaces and mNames aligned index for index with the list rows.
 */
package com.telvivo.djlx.drive.ui.publish;

import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;
import com.telvivo.djlx.drive.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择发布位置：列出"不显示定位"、当前定位和所选城市，再用高德 POI 搜索列出定位附近的地点
 * （输入关键字则在所在城市里搜），选中后以 "AMapLocationVO" 返回（不显示定位时为 null）。
 */
public class MapLbsActivity extends DriveBaseActivity {

    /**
     * Parallel to mNames: tapping row i returns mPlaces.get(i), which is null for the first row.
     */
    private final List<AMapLocationVO> mPlaces = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    /**
     * Number of leading rows that showPois keeps when it replaces search results: the null row
     * plus the accepted locations, so 1 to 3.
     */
    private int mFixedCount;
    private ArrayAdapter<String> mAdapter;
    /**
     * First accepted location that has both lat and lng. It centres the nearby search and supplies
     * the city, and stays null if no location qualifies.
     */
    private AMapLocationVO mCenter;

    @Override
    protected int getFragmentLayout() {
        return R.layout.activity_map_lbs;
    }

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
        // Index 0 is the null "hide location" choice, so picking it returns a null extra.
        mPlaces.add(null);
        addPlace(AccountUtil.getInstance().getMapLocation());
        addPlace(AccountUtil.getInstance().getOptLocation());
        // Read after both addPlace calls, e.g. 3 when both locations pass and 1 when neither does.
        mFixedCount = mPlaces.size();
        for (AMapLocationVO vo : mPlaces) {
            mNames.add(vo == null ? "不显示定位" : vo.poiName);
        }
        ListView lv_places = Views.find(this, R.id.lv_places);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNames);
        lv_places.setAdapter(mAdapter);
        lv_places.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("AMapLocationVO", mPlaces.get(position));
            setResult(RESULT_OK, data);
            finish();
        });
        EditText et_search = Views.find(this, R.id.et_search);
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.getText().toString().trim());
                return true;
            }
            return false;
        });
        // An empty keyword loads nearby places on start. It does nothing when no centre was found.
        search("");
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "所在位置";
    }

    /**
     * 只列出定位成功的位置，没有地点名时用城市名；有经纬度的作为附近搜索的中心
     */
    private void addPlace(AMapLocationVO vo) {
        if (vo == null || vo.poiCityId <= 0) {
            return;
        }
        if (TextUtils.isEmpty(vo.poiName)) {
            vo.poiName = vo.poiCity;
        }
        if (mCenter == null && !TextUtils.isEmpty(vo.lat) && !TextUtils.isEmpty(vo.lng)) {
            mCenter = vo;
        }
        mPlaces.add(vo);
    }

    /**
     * 空关键字搜定位附近（没有定位则不搜），否则在所在城市里按关键字搜；结果接在固定的几项后面
     */
    private void search(String keyword) {
        if (mCenter == null && TextUtils.isEmpty(keyword)) {
            return;
        }
        // With a centre, the keyword search is limited to the centre's city. Otherwise it falls
        // back to the city of the second AccountUtil location.
        String city = mCenter == null ? AccountUtil.getInstance().getOptLocation().poiCity : mCenter.city;
        // An empty keyword searches by the fixed category list. A keyword search uses no category
        // filter and stays within the city.
        PoiSearch.Query query = new PoiSearch.Query(keyword, TextUtils.isEmpty(keyword) ? "风景名胜|地名地址信息|住宿服务|餐饮服务" : "", city);
        query.setPageSize(30);
        try {
            PoiSearch search = new PoiSearch(this, query);
            if (mCenter != null && TextUtils.isEmpty(keyword)) {
                // Double.parseDouble throws on non-numeric lat or lng. The catch below then logs
                // the error and the rows stay as they are.
                LatLonPoint center = new LatLonPoint(Double.parseDouble(mCenter.lat), Double.parseDouble(mCenter.lng));
                // Nearby mode limits results to 3000 metres around the centre.
                search.setBound(new PoiSearch.SearchBound(center, 3000));
            }
            search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult result, int code) {
                    // The activity may finish before the async result arrives. Any code other than
                    // 1000, or a missing list, is only logged and leaves the current rows.
                    if (isFinishing() || code != 1000 || result == null || result.getPois() == null) {
                        LogUtil.E("MapLbsActivity", "poi search: " + code);
                        return;
                    }
                    showPois(result.getPois());
                }

                @Override
                public void onPoiItemSearched(PoiItem item, int code) {
                }
            });
            search.searchPOIAsyn();
        } catch (Exception e) {
            LogUtil.E("MapLbsActivity", "poi search: " + e);
        }
    }

    private void showPois(List<PoiItem> pois) {
        // Trims from the end back to the fixed rows so both lists keep the same length, then
        // appends the new page of up to 30 results.
        while (mPlaces.size() > mFixedCount) {
            mPlaces.remove(mPlaces.size() - 1);
            mNames.remove(mNames.size() - 1);
        }
        for (PoiItem item : pois) {
            AMapLocationVO vo = MapUtils.getPoiItem(item);
            mPlaces.add(vo);
            mNames.add(vo.poiName);
        }
        mAdapter.notifyDataSetChanged();
    }
}
