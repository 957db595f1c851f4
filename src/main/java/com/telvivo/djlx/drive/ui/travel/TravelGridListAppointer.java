/*
 * Serves the travel grid list by running paged activity searches, checking whether a city is open,
 * and recording search keywords as hot-search statistics. A search first records its keyword when
 * it differs from mLastHotSearch, then sends its own request. The statistic and the search are
 * independent Retrofit calls, each tracked with retrofitCallAdd and retrofitCallRemove. Search and
 * city-check results go to TravelGridListFragment, while the statistic call updates no view.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.ActivitySearchBean;
import com.telvivo.djlx.drive.model.bean.ActivitySearchVo;
import com.telvivo.djlx.drive.model.bean.JudgeCityVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelGridListAppointer extends BaseAppointer<TravelGridListFragment> {

    /**
     * Holds the keyword most recently sent for statistics. It starts as null and is written only
     * by user_activitySearch, so it is per-instance state that lasts as long as this appointer.
     */
    private String mLastHotSearch;

    public TravelGridListAppointer(TravelGridListFragment view) {
        super(view);
    }

    public void user_activitySearch(ActivitySearchBean params,int pageNo,int pageSize) {
        // The keyword statistic is sent as a separate request before the search. Its outcome never
        // affects the search. Only a keyword that differs from the last recorded one is recorded,
        // so later pages and refreshes do not record it again.
        if (!TextUtils.equals(params.keywords, mLastHotSearch)) {
            // TextUtils.equals treats two nulls as equal, so a first search with null keywords
            // records nothing. Searching "a", then "b", then "a" again records "a" twice, because
            // only the last keyword is remembered. An empty keyword still updates this field, but
            // user_addStatisticHotSearch then sends nothing.
            mLastHotSearch = params.keywords;
            user_addStatisticHotSearch(params.keywords);
        }

        // isOpen and activityType are sent as decimal strings, city and keywords as they are, and
        // the page number and size are taken from the caller.
        Map<String, String> prams = Datas.paramsOf(
                "isOpen",""+params.isOpen,
                "activityType",""+params.activityType,
                "city",params.city,
                "keywords",params.keywords,
                "page",""+pageNo,
                "pageSize",""+pageSize);

        Call<ApiResponseBody<ActivitySearchVo>> call = ServiceUtil.createService(APIService.class).user_activitySearch(prams);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<ActivitySearchVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ActivitySearchVo>> call, Response<ApiResponseBody<ActivitySearchVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    // A non-2xx response and a transport failure both pass null to respListData,
                    // so the view's handler has to accept null as "no result".
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }

                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<ActivitySearchVo>> call, Throwable t) {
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
     * Asks whether a city is open. On success the queried city is passed back with the result, so
     * the view can tell which city the answer belongs to.
     */
    public void judgeCityIsOpen(final String city) {
        view.showProgress();
        Map<String, String> prams = Datas.paramsOf(
                "city",city);

        Call<ApiResponseBody<JudgeCityVo>> call = ServiceUtil.createService(APIService.class).judgeCityIsOpen(prams);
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

                view.respJudgeCityIsOpen(city,response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<JudgeCityVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // A transport failure shows the no-data state without a toast. A non-2xx response,
                // by contrast, only toasts and leaves the other states as they are.
                view.visibleNoData();
            }
        });
    }

    /**
     * A null or empty keyword returns before any request is built, because TextUtils.isEmpty
     * covers both. The request is sent with type "1". Neither callback calls the view, so this
     * statistic never dismisses the progress of a search that runs alongside it.
     */
    public void user_addStatisticHotSearch(String keyStr) {
        if (TextUtils.isEmpty(keyStr)) {
            return;
        }
        Map<String, String> prams = Datas.paramsOf(
                "content",keyStr,"type","1");

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addStatisticHotSearch(prams);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
            }
        });
    }

}
