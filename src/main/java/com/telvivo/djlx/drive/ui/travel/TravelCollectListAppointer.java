/*
 * Loads the user's paged collection list and checks whether a city has service, for
 * TravelCollectListFragment. Both methods register their Retrofit call with the base class and
 * return early in each callback when the call was cancelled. Otherwise they remove the call and
 * hide progress before reporting to the fragment.
 */
package com.telvivo.djlx.drive.ui.travel;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.ActivityCollectVo;
import com.telvivo.djlx.drive.model.bean.JudgeCityVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelCollectListAppointer extends BaseAppointer<TravelCollectListFragment> {
    public TravelCollectListAppointer(TravelCollectListFragment view) {
        super(view);
    }

    /**
     * 我的收藏列表
     */
    public void user_collectActivity(int page, int pageSize) {
        // The request carries only page and pageSize, each converted to text with "" + value, so
        // page 1 is sent as "1".
        Map<String, String> map = Datas.paramsOf(
                "page", "" + page,
                "pageSize", "" + pageSize
        );
        Call<ApiResponseBody<ActivityCollectVo>> call = ServiceUtil.createService(APIService.class).user_collectActivity(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<ActivityCollectVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ActivityCollectVo>> call, Response<ApiResponseBody<ActivityCollectVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // Loading and all state views are hidden on each non-cancelled outcome before
                // respListData is called.
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    // Unsuccessful replies and failures both pass null to respListData, so the
                    // fragment gets one list reply per request. Only the toast differs: here it
                    // shows the HTTP message, and on failure the mapped exception message.
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<ActivityCollectVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                view.respListData(null);
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 城市是否开通服务
     */
    public void judgeCityIsOpen(String city) {
        // Shows progress that both callbacks dismiss unless the call was cancelled.
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("city", city);

        Call<ApiResponseBody<JudgeCityVo>> call = ServiceUtil.createService(APIService.class).judgeCityIsOpen(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<JudgeCityVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<JudgeCityVo>> call, Response<ApiResponseBody<JudgeCityVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The requested city is handed back with the result, so the fragment can pair the
                // answer with its city.
                view.respJudgeCityIsOpen(city, response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<JudgeCityVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // A failed check shows the no-data state with no toast, while an unsuccessful HTTP
                // reply shows a toast and does not switch to the no-data state.
                view.visibleNoData();
            }
        });

    }
}
