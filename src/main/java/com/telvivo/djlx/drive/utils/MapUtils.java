/*
 * Converts map-provider results (device fixes, search hits, reverse-geocode answers) into the
 * app's AMapLocationVO and decides when a location is broadcast as the current one. updateLocation
 * always stores the device fix in AccountUtil, but chageLocation only broadcasts it while the
 * saved opt location has no positive poiCityId. isChangeLoc compares a new fix against that opt
 * location, and failLocation broadcasts the failure label only when no good fix is stored. The
 * shared cityMap starts empty and is filled later by the asynchronous request in
 * initCountyLevelCity.
 */
package com.telvivo.djlx.drive.utils;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.telvivo.base.lib.F;
import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.AreaVo;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapUtils {

    public static AMapLocationVO getAMapLocation(AMapLocation mapLocation) {
        AMapLocationVO aMapLocationVO = new AMapLocationVO();
        aMapLocationVO.lng = F.DecimalFormat6(mapLocation.getLongitude());
        aMapLocationVO.lat = F.DecimalFormat6(mapLocation.getLatitude());
        // When the fix has no POI name, the AOI name is used instead, so poiName can still be
        // empty if both are empty.
        aMapLocationVO.poiName = TextUtils.isEmpty(mapLocation.getPoiName()) ? mapLocation.getAoiName() : mapLocation.getPoiName();
        aMapLocationVO.province = mapLocation.getProvince();
        aMapLocationVO.city = mapLocation.getCity();
        aMapLocationVO.district = mapLocation.getDistrict();
        aMapLocationVO.address = mapLocation.getAddress();
        aMapLocationVO.poiCityId = 1;
        // A district name containing 市 is shown as the city; otherwise the city field is used.
        if (aMapLocationVO.district.contains("市")) {
            aMapLocationVO.poiCity = aMapLocationVO.district;
        } else {
            aMapLocationVO.poiCity = aMapLocationVO.city;
        }
        // An empty poiCity gets the failure label and poiCityId -1, so chageLocation will still
        // broadcast it but isChangeLoc and updateLocation callers can tell it apart from a real
        // city (id 1).
        if (TextUtils.isEmpty(aMapLocationVO.poiCity)) {
            aMapLocationVO.poiCity = "定位失败";
            aMapLocationVO.poiCityId = -1;
        }
        return aMapLocationVO;
    }

    /**
     * poiCity and poiCityId are left at the AMapLocationVO defaults here, unlike getAMapLocation.
     */
    public static AMapLocationVO getPoiItem(PoiItem mapLocation) {
        AMapLocationVO aMapLocationVO = new AMapLocationVO();
        aMapLocationVO.lng = F.DecimalFormat6(mapLocation.getLatLonPoint().getLongitude());
        aMapLocationVO.lat = F.DecimalFormat6(mapLocation.getLatLonPoint().getLatitude());
        aMapLocationVO.poiName = TextUtils.isEmpty(mapLocation.getTitle()) ? mapLocation.getSnippet() : mapLocation.getTitle();
        aMapLocationVO.province = mapLocation.getProvinceName();
        aMapLocationVO.city = mapLocation.getCityName();
        aMapLocationVO.district = mapLocation.getAdName();
        // The address is built by plain concatenation, so a null part appears as the text "null".
        aMapLocationVO.address = aMapLocationVO.province + aMapLocationVO.city + aMapLocationVO.district + mapLocation.getSnippet() + mapLocation.getTitle();
        return aMapLocationVO;
    }

    /**
     * Coordinates come from the queried point, not from the geocode result; poiName falls back
     * from township to city.
     */
    public static AMapLocationVO getRegeocodeAddress(LatLonPoint latLonPoint, RegeocodeAddress item) {
        AMapLocationVO aMapLocationVO = new AMapLocationVO();
        aMapLocationVO.lng = F.DecimalFormat6(latLonPoint.getLongitude());
        aMapLocationVO.lat = F.DecimalFormat6(latLonPoint.getLatitude());
        aMapLocationVO.poiName = TextUtils.isEmpty(item.getTownship()) ? item.getCity() : item.getTownship();
        aMapLocationVO.province = item.getProvince();
        aMapLocationVO.city = item.getCity();
        aMapLocationVO.district = item.getDistrict();
        aMapLocationVO.address = item.getProvince() + item.getCity() + item.getDistrict() + item.getTownship();
        return aMapLocationVO;
    }

    public static void updateLocation(AMapLocationVO aMapLocationVO) {
        AccountUtil.getInstance().setMapLocation(aMapLocationVO);
        AMapLocationVO optVo = AccountUtil.getInstance().getOptLocation();
        // A positive poiCityId on the opt location means another location is already in effect, so
        // the new fix is only stored and not broadcast.
        if(optVo.poiCityId <= 0){
            chageLocation(aMapLocationVO);
        }
    }

    public static void testLocation() {
        AMapLocationVO location = new AMapLocationVO();
        location.poiCityId = 1;
        location.poiCity = "北京市";
        chageLocation(location);
    }

    public static void failLocation() {
        AMapLocationVO mapLocation = AccountUtil.getInstance().getMapLocation();
        // A stored fix with a positive id is kept; the failure label is broadcast only when there
        // is none or it already failed.
        if(mapLocation != null && mapLocation.poiCityId > 0){
            return;
        }
        AMapLocationVO location = new AMapLocationVO();
        location.poiCityId = -1;
        location.poiCity = "定位失败";
        chageLocation(location);
    }

    /**
     * Matching is by substring: location "Xyz City" and city "Xyz" gives true; either side empty
     * gives false.
     */
    public static boolean isCitySame(String location, String city) {
        if (TextUtils.isEmpty(location)) {
            return false;
        }
        if (TextUtils.isEmpty(city)) {
            return false;
        }
        if (location.contains(city)) {
            return true;
        }
        return false;
    }

    public static boolean isChangeLoc(AMapLocationVO aMapLocationVO) {
        AMapLocationVO optVo = AccountUtil.getInstance().getOptLocation();
        if (optVo == null) {
            return false;
        }
        // True only when the opt location is a real city (id 1), the new fix names a non-empty
        // city, and the two names differ.
        if (optVo.poiCityId == 1
                && !optVo.poiCity.equals(aMapLocationVO.poiCity)
                && !TextUtils.isEmpty(aMapLocationVO.poiCity)) {
            return true;
        }
        return false;
    }

    /**
     * Null input or an empty poiCity is dropped without an event; everything else goes out through
     * EventBusDispatch.
     */
    public static void chageLocation(AMapLocationVO aMapLocationVO) {
        if (aMapLocationVO == null) {
            return;
        }
        if (TextUtils.isEmpty(aMapLocationVO.poiCity)) {
            return;
        }
        EventBusDispatch.sendMapLocation(true, aMapLocationVO);
    }

    public static String getDistanceFormat(float v) {
        // Values under 1000 are truncated to whole metres, e.g. 850.7 gives "850m"; 1530 gives
        // 1530 / 1000 = 1.53, formatted as "1.5km".
        if (v < 1000) {
            return (int) v + "m";
        } else {
            v = v / 1000;
            return String.format("%.1f", v) + "km";
        }
    }

    /**
     * Drops the final character, e.g. "Abc" becomes "Ab"; null or empty input is returned
     * unchanged.
     */
    public static String getStrDelLastOne(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return str.substring(0, str.length() - 1);
    }


    /**
     * Keys are area names without their last character, values are the full names; the map stays
     * empty until initCountyLevelCity gets a successful response.
     */
    public static Map<String, String> cityMap = new HashMap<>();

    public static void initCountyLevelCity() {
        Map<String, String> params = Datas.paramsOf("token", "areaId");
        ServiceUtil.createService(APIService.class)
                .getCountyLevelCity(params)
                .enqueue(new Callback<ApiResponseBody<List<AreaVo>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<AreaVo>>> call,
                                           Response<ApiResponseBody<List<AreaVo>>> response) {
                        if (!response.isSuccessful()) {
                            return;
                        }
                        List<AreaVo> areaVos = response.body().getResult();
                        // A later area whose shortened name matches an earlier one replaces that
                        // entry.
                        for (AreaVo vo : areaVos) {
                            String areaName = vo.areaName;
                            cityMap.put(MapUtils.getStrDelLastOne(areaName), areaName);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<AreaVo>>> call, Throwable t) {

                    }
                });
    }


}
