/*
 * Looks up cities by name for ChoiceCityFragment and passes the list to respListData, or null when
 * the request goes wrong.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.ChoiceCityFragment;
import com.telvivo.djlx.drive.model.CityVo;
import com.telvivo.djlx.drive.network.APIService;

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
     * Sends the name under the key city to getAllCity. The fragment's respListData must accept
     * null, because both the non-2xx path and the failure path pass null instead of a list.
     */
    public void app_findCityList(String cityName){
        final Map<String, String> paramsOf = Datas.paramsOf("city", cityName);
        Call<ApiResponseBody<List<CityVo>>> call = ServiceUtil.createService(APIService.class).getAllCity(paramsOf);
        call.enqueue(new Callback<ApiResponseBody<List<CityVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<CityVo>>> call, Response<ApiResponseBody<List<CityVo>>> response) {
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    ((ChoiceCityFragment)view).respListData(null);
                    return;
                }
                ((ChoiceCityFragment)view).respListData(response.body().getResult());

            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<CityVo>>> call, Throwable t) {
                ((ChoiceCityFragment)view).respListData(null);
                // The failure path hides only the loading layer, not all layers as onResponse
                // does, and toasts the throwable's own message without converting it to an
                // ApiException.
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }

    // Does nothing.
    public void app_getLocationId(String location){
    }
}
