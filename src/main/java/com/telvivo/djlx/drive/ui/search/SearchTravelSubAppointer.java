/*
 * Presenter for the travel search sub-screen: each public method builds a string parameter map,
 * makes a Retrofit call through APIService, and enqueues it asynchronously, with the callbacks
 * reporting back to the bound SearchTravelSubFragment. Every call is passed to retrofitCallAdd
 * before it is enqueued and to retrofitCallRemove in its callback. A callback whose call was
 * cancelled returns before touching the view. The only state kept between calls is the last
 * keyword sent to the hot-search statistic. user_activitySearch may fire that statistic request
 * before the search request.
 */
package com.telvivo.djlx.drive.ui.search;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.ActivitySearchBean;
import com.telvivo.djlx.drive.model.bean.ActivitySearchVo;
import com.telvivo.djlx.drive.model.bean.ActivityTypeVo;
import com.telvivo.djlx.drive.model.bean.JudgeCityVo;
import com.telvivo.djlx.drive.model.bean.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchTravelSubAppointer extends BaseAppointer<SearchTravelSubFragment> {

    /**
     * Starts null, so a first search with null keywords counts as unchanged and records nothing.
     */
    private String mLastHotSearch;

    public SearchTravelSubAppointer(SearchTravelSubFragment view) {
        super(view);
    }

    /**
     * Loads the activity type list for the current login token and hands the result list to
     * respLocalType.
     */
    public void activityLocalType() {
        Map<String, String> map = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken()
        );
        Call<ApiResponseBody<List<ActivityTypeVo>>> call = ServiceUtil.createService(APIService.class).activityLocalType(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<ActivityTypeVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<ActivityTypeVo>>> call, Response<ApiResponseBody<List<ActivityTypeVo>>> response) {
                // A cancelled call leaves progress, loading and the view untouched.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();

                // 是否请求成功
                if (!response.isSuccessful()) {
                    // An HTTP error status only shows the message and does not switch to the
                    // no-data state the way a transport failure does.
                    view.showToast(response.message());
                    return;
                }

                // 服务器成功返回
                view.respLocalType(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<ActivityTypeVo>>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // Only a network or parsing failure reaches here, so the empty state is shown
                // instead of a toast.
                view.visibleNoData();
            }
        });
    }

    /**
     * 根据条件搜索活动
     */
    public void user_activitySearch(ActivitySearchBean bean, int page, int pageSize) {
        // The hot-search statistic is sent as its own request before the search. It does nothing
        // when keywords is null or empty, and its result never affects the search.
        // Only a keyword that differs from the last recorded one is recorded, so later pages and
        // refreshes do not record it again.
        if (!TextUtils.equals(bean.keywords, mLastHotSearch)) {
            // Updated before the empty check in user_addStatisticHotSearch, so an empty keyword
            // also resets it. For example "beach", then "", then "beach" records "beach" twice.
            mLastHotSearch = bean.keywords;
            user_addStatisticHotSearch(bean.keywords);
        }
        // Copied into a local so that blanking it below leaves the caller's bean unchanged.
        String city = bean.city;
        int localTypeId = bean.localTypeId;
        // For example, oneActivityTypeId 2 sends city as "" whatever bean.city holds. Any other id
        // sends bean.city as given.
        if (bean.oneActivityTypeId == 2) {// 国外 不传递城市名字
            city = "";
        }

        // Integer fields are turned into strings with + "". The string fields are passed as they
        // are, so a null field goes to paramsOf as null.
        Map<String, String> map = Datas.paramsOf(
                "isOpen", bean.isOpen + "",
                "oneActivityTypeId", bean.oneActivityTypeId + "",
                "city", city,
                "destination", bean.destination,
                "endDays", bean.endDays,
                "endPrice", bean.endPrice,
                "keywords", bean.keywords,
                "month", bean.month,
                "startDays", bean.startDays,
                "startPrice", bean.startPrice,

                "page", page + "",
                "pageSize", pageSize + ""
        );
        // Search and statistic requests are enqueued independently, so their responses may arrive
        // in either order.
        Call<ApiResponseBody<ActivitySearchVo>> call = ServiceUtil.createService(APIService.class).user_activitySearch(map);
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
                // Unlike the other requests, this one hides every state view, not only the loading
                // indicator.
                view.inVisibleAll();

                // 是否请求成功
                if (!response.isSuccessful()) {
                    // Both error paths pass null to respListData, so the view gets a list callback
                    // however the request ends.
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }

                // 服务器成功返回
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
                // ExceptionHandle converts the throwable into an ApiException, whose message is
                // shown in the custom error toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * Checks whether a city is open. Of the methods here, only this one calls showProgress itself
     * before sending.
     */
    public void judgeCityIsOpen(String city) {
        view.showProgress();
        Map<String, String> map = Datas.paramsOf(
                "city", city
        );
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

                // 是否请求成功
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // 服务器成功返回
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
                view.visibleNoData();
            }
        });
    }

    // 统计热门搜索
    public void user_addStatisticHotSearch(String keyword) {
        // Null or empty keywords send nothing and register no call.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        Map<String, String> map = Datas.paramsOf(
                "content", keyword,
                "type", "1"
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addStatisticHotSearch(map);
        retrofitCallAdd(call);
        // The outcome is ignored. Both callbacks only remove the call, and no progress, toast or
        // view update happens.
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

    /**
     * Fetches the partner user centre for the logged-in account. With no login it returns before
     * building any request.
     */
    public void user_getPartnerUserCentre() {
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }
        Map<String, String> map = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "changeUserId", AccountUtil.getInstance().getUserId() + ""
        );
        Call<ApiResponseBody<PartnerUserCentreVo>> call = ServiceUtil.createService(APIService.class).user_getPartnerUserCentre(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<PartnerUserCentreVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerUserCentreVo>> call, Response<ApiResponseBody<PartnerUserCentreVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // Clears all state views rather than just loading, and never shows the no-data
                // state.
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respPartnerUserCentre(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerUserCentreVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // Failure shows the converted error message, while an HTTP error status above
                // shows the raw response message.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
