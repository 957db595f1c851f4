/*
 * Sends the two Retrofit requests behind the city picker and hands the results to
 * ChoiceCity2Fragment: one for the open and applied city lists, one for whether a single city is
 * open. Each call is registered with retrofitCallAdd before enqueue and removed in its callback. A
 * canceled call returns before touching the fragment. Failures become a null list or a no-data
 * view rather than an exception.
 */
package com.telvivo.djlx.drive.ui.navigation;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.JudgeCityVo;
import com.telvivo.djlx.drive.model.bean.OpenCityVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择城市
 */
public class ChoiceCity2Appointer  extends BaseAppointer<ChoiceCity2Fragment> {

    public ChoiceCity2Appointer(final ChoiceCity2Fragment view) {
        super(view);
    }


    public void app_getLocationId(final String poiCityId){

    }

    public void app_findCityList(String city){
        Map<String, String> params = Datas.paramsOf(
                "city", city
        );

        Call<ApiResponseBody<OpenCityVo>> responseBodyCall = ServiceUtil.createService(APIService.class).getOpenCity(params);
        retrofitCallAdd(responseBodyCall);
        // The list request answers through respListData, passing null on an HTTP error or a
        // network failure so the fragment can stop loading without new data.
        responseBodyCall.enqueue(new Callback<ApiResponseBody<OpenCityVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<OpenCityVo>> call, Response<ApiResponseBody<OpenCityVo>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                // Loading and no-data views are hidden before the result is delivered, on success
                // and HTTP error alike.
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.respListData(null);
                    return;
                }

                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<OpenCityVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.respListData(null);
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }

    public void judgeCityIsOpen(final String city){
        Map<String, String> params = Datas.paramsOf(
                "city", city
        );

        // city is captured so the answer can be tied back to the city that was asked about.
        Call<ApiResponseBody<JudgeCityVo>> responseCall = ServiceUtil.createService(APIService.class).judgeCityIsOpen(params);
        retrofitCallAdd(responseCall);
        responseCall.enqueue(new Callback<ApiResponseBody<JudgeCityVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<JudgeCityVo>> call, Response<ApiResponseBody<JudgeCityVo>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);

                view.dismissProgress();
                view.inVisibleLoading();

                // An HTTP error only shows the message. respJudgeCityIsOpen is not called, so the
                // franchise banner keeps its current state.
                if (!response.isSuccessful()){
                    view.showToast(response.message());
                    return;
                }

                view.respJudgeCityIsOpen(city, response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<JudgeCityVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();

                // A network failure shows the no-data view instead of a toast.
                view.visibleNoData();
            }
        });
    }

}
