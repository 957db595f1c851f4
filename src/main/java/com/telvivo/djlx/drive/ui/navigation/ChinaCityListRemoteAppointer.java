/*
 * Fetches four address levels from the server for ChinaCityListRemoteFragment: provinces, cities,
 * districts and streets. Each request sends the account token, a caller-supplied type and any
 * parent ids. Every method shows loading and registers the call. On a non-cancelled reply it
 * removes the call, dismisses progress and hides loading before passing the list to the matching
 * resp method. A transport failure shows the no-data state. A cancelled call returns before any of
 * this, so its loading state is left showing.
 */
package com.telvivo.djlx.drive.ui.navigation;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.AreaVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChinaCityListRemoteAppointer extends BaseAppointer<ChinaCityListRemoteFragment> {

    public ChinaCityListRemoteAppointer(ChinaCityListRemoteFragment view) {
        super(view);
    }

    public void get_province(String type) {
        this.view.visibleLoading();
        // The token is read from the account singleton each time a request is built.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "type", type);

        Call<ApiResponseBody<List<AreaVo>>> call = ServiceUtil.createService(APIService.class).getProvince(params);
        this.retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<AreaVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<AreaVo>>> call, Response<ApiResponseBody<List<AreaVo>>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                if (response.isSuccessful()) {
                    // Only the HTTP status is checked; the result list goes to the fragment as is,
                    // even when null.
                    List<AreaVo> result = response.body().getResult();
                    view.respProvinceData(result);
                } else {
                    // An HTTP error shows a toast and, as on failure, the no-data state.
                    view.visibleNoData();
                    view.showToast(response.message());

                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<AreaVo>>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // A transport failure shows no toast, only the no-data state.
                view.inVisibleLoading();
                view.visibleNoData();
            }
        });
    }

    public void get_city(String type, String provinceid) {
        this.view.visibleLoading();
        // Cities are requested by passing the province id under "areaId".
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "areaId", provinceid, "type", type);

        // Cities and districts share this endpoint; only the id sent as "areaId" differs.
        Call<ApiResponseBody<List<AreaVo>>> call = ServiceUtil.createService(APIService.class).getAreaCityAndDistrict(params);
        this.retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<AreaVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<AreaVo>>> call, Response<ApiResponseBody<List<AreaVo>>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                if (response.isSuccessful()) {

                    List<AreaVo> result = response.body().getResult();

                    view.respCityData(result);
                } else {
                    // Unlike the province request, an HTTP error here shows only a toast and
                    // leaves the fragment's current content in place.
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<AreaVo>>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.visibleNoData();
            }
        });
    }

    public void get_district(String type, String cityId) {
        this.view.visibleLoading();
        // For districts, "areaId" carries the city id.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "areaId", cityId, "type", type);

        Call<ApiResponseBody<List<AreaVo>>> call = ServiceUtil.createService(APIService.class).getAreaCityAndDistrict(params);
        this.retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<AreaVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<AreaVo>>> call, Response<ApiResponseBody<List<AreaVo>>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                if (response.isSuccessful()) {

                    List<AreaVo> result = response.body().getResult();

                    // The district list goes to its own callback, so the fragment can tell this
                    // level apart from the city level.
                    view.respDistrictData(result);
                } else {
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<AreaVo>>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.visibleNoData();
            }
        });
    }

    public void get_street(String type, String cityId, String districtId) {
        this.view.visibleLoading();
        // Streets use a separate endpoint and take both parent ids, under the keys "cityId" and
        // "districtId".
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "cityId", cityId, "districtId", districtId, "type", type);

        Call<ApiResponseBody<List<AreaVo>>> call = ServiceUtil.createService(APIService.class).getStreet(params);
        this.retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<AreaVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<AreaVo>>> call, Response<ApiResponseBody<List<AreaVo>>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                if (response.isSuccessful()) {

                    List<AreaVo> result = response.body().getResult();

                    view.respStreetData(result);
                } else {
                    // As with cities and districts, an HTTP error only shows a toast.
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<AreaVo>>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // A transport failure shows the no-data state, the same as at the other three
                // levels.
                view.visibleNoData();
            }
        });
    }

}
