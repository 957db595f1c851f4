/*
 * Loads areas level by level for ChinaCityListRemoteFragment: provinces, then the cities of a
 * province, the districts of a city and the streets of a district, each through its own
 * asynchronous Retrofit call that returns a list of AreaVo. Every request sends the current login
 * token and a type supplied by the caller, and shows the loading layer before it is enqueued. On a
 * reply, progress and loading are cleared before the list goes to the matching resp method. A
 * failed call shows no message and switches the fragment to its no-data state instead.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.ChinaCityListRemoteFragment;
import com.telvivo.djlx.drive.model.AreaVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChinaCityListRemoteAppointer extends BaseAppointer<ChinaCityListRemoteFragment> {

    public ChinaCityListRemoteAppointer(ChinaCityListRemoteFragment view) {
        super(view);
    }

    /**
     * This is the top level, so only token and type are sent to getProvince, with no parent id;
     * the result goes to respProvinceData.
     */
    public void get_province(String type) {
        view.visibleLoading();
        Map<String, String> paramsMap = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "type", type
        );
        final Call<ApiResponseBody<List<AreaVo>>> call = ServiceUtil
                .createService(APIService.class)
                .getProvince(paramsMap);
        call.enqueue(new Callback<ApiResponseBody<List<AreaVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<AreaVo>>> call, Response<ApiResponseBody<List<AreaVo>>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                // Unlike onFailure, a non-2xx reply toasts the reason phrase and does not switch
                // to the no-data state.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                ((ChinaCityListRemoteFragment) view).respProvinceData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<AreaVo>>> call, Throwable t) {
                // The throwable is not reported; the loading layer is hidden and the no-data layer
                // shown instead.
                view.dismissProgress();
                view.inVisibleLoading();
                view.visibleNoData();
            }
        });
    }

    /**
     * The province id is sent under the key areaId to getAreaCityAndDistrict, the same endpoint
     * and key that get_district uses. The two calls differ only in the id passed and in which resp
     * method receives the list.
     */
    public void get_city(String type, String provinceId) {
        view.visibleLoading();
        Map<String, String> paramsMap = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "areaId", provinceId,
                "type", type
        );
        final Call<ApiResponseBody<List<AreaVo>>> call = ServiceUtil
                .createService(APIService.class)
                .getAreaCityAndDistrict(paramsMap);
        call.enqueue(new Callback<ApiResponseBody<List<AreaVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<AreaVo>>> call, Response<ApiResponseBody<List<AreaVo>>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                ((ChinaCityListRemoteFragment) view).respCityData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<AreaVo>>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.visibleNoData();
            }
        });
    }

    /**
     * Same endpoint and key as get_city, but areaId carries the city id and the list goes to
     * respDistrictData.
     */
    public void get_district(String type, String cityId) {
        view.visibleLoading();
        Map<String, String> paramsMap = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "areaId", cityId,
                "type", type
        );
        final Call<ApiResponseBody<List<AreaVo>>> call = ServiceUtil
                .createService(APIService.class)
                .getAreaCityAndDistrict(paramsMap);
        call.enqueue(new Callback<ApiResponseBody<List<AreaVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<AreaVo>>> call, Response<ApiResponseBody<List<AreaVo>>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                ((ChinaCityListRemoteFragment) view).respDistrictData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<AreaVo>>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.visibleNoData();
            }
        });
    }

    /**
     * Streets need two parent ids, so cityId and districtId are sent as separate keys to getStreet
     * rather than as a single areaId.
     */
    public void get_street(String type, String cityId, String districtId) {
        view.visibleLoading();
        Map<String, String> paramsMap = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "cityId", cityId,
                "districtId", districtId,
                "type", type
        );
        final Call<ApiResponseBody<List<AreaVo>>> call = ServiceUtil
                .createService(APIService.class)
                .getStreet(paramsMap);
        call.enqueue(new Callback<ApiResponseBody<List<AreaVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<AreaVo>>> call, Response<ApiResponseBody<List<AreaVo>>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                ((ChinaCityListRemoteFragment) view).respStreetData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<AreaVo>>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.visibleNoData();
            }
        });
    }

}
