/*
 * Runs the city search for ChoiceCityFragment over Retrofit and reports back to it.
 * app_findCityList sends the query as the "city" parameter and registers the call with the base
 * class while it is in flight. On an answer it removes the call, updates the loading views and
 * passes the result list, or null on any failure, to respListData.
 */
package com.telvivo.djlx.drive.ui.navigation;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.CityVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChoiceCityAppointer extends BaseAppointer<ChoiceCityFragment> {

    public ChoiceCityAppointer(ChoiceCityFragment view) {
        super(view);
    }

    /**
     * 搜索城市
     * @param city
     */
    public void app_findCityList(String city) {
        Map<String, String> params = Datas.paramsOf("city", city);
        Call<ApiResponseBody<List<CityVo>>> call = ServiceUtil.createService(APIService.class).getAllCity(params);
        // The call is registered before enqueue and removed in each callback unless it was
        // cancelled, in which case the view is not touched.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<CityVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<CityVo>>> call, Response<ApiResponseBody<List<CityVo>>> response) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // A non-2xx reply shows the HTTP message and sends null, which makes the fragment
                // show its no-data state.
                if (!response.isSuccessful()){
                    view.showToast(response.message());
                    view.respListData(null);
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<CityVo>>> call, Throwable t) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                // On a network failure the list is cleared to null first, then only the loading
                // view is hidden, unlike the success path, which hides all state views.
                view.respListData(null);
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });

    }

    public void app_getLocationId(String cityChoiced) {
    }
}
