/*
 * Sends the Retrofit requests behind the local activity list screen and passes each result back to
 * the TravelLocalListFragment view. Every request builds a string parameter map with
 * Datas.paramsOf, registers the call with retrofitCallAdd, and enqueues it. Each callback returns
 * early for a canceled call; otherwise it unregisters the call with retrofitCallRemove, clears the
 * view's progress and loading indicators, and then passes the result or an error message to the
 * view. Two fields carry state between calls: the last keyword sent to hot search statistics, and
 * the destination list cached after the first fetch. The search records its keyword through
 * user_addStatisticHotSearch before it sends its own request.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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

public class TravelLocalListAppointer extends BaseAppointer<TravelLocalListFragment> {

    /**
     * Keyword most recently handed to user_addStatisticHotSearch; it starts null. For example,
     * searching "lake" on page 1 records it, page 2 with "lake" skips it, switching to "sea"
     * records that, and going back to "lake" records it again, because only the last keyword is
     * kept.
     */
    private String mLastHotSearch;

    public TravelLocalListAppointer(TravelLocalListFragment view) {
        super(view);
    }

    /**
     * @Description 本地活动类型
     */
    public void activityLocalType() {
        // The token is read from AccountUtil at call time, so it is the token of whichever account
        // is logged in when the request is built.
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken()
        );

        Call<ApiResponseBody<List<ActivityTypeVo>>> call = ServiceUtil.createService(APIService.class).activityLocalType(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<ActivityTypeVo>>>() {

            @Override
            public void onResponse(Call<ApiResponseBody<List<ActivityTypeVo>>> call, Response<ApiResponseBody<List<ActivityTypeVo>>> response) {
                // A canceled call returns here without unregistering itself or touching the view.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);

                // Progress and loading are cleared before the success check, so they are hidden on
                // HTTP errors as well as on success.
                view.dismissProgress();
                view.inVisibleLoading();
                // A non-2xx HTTP response only shows the status message, and respLocalType is not
                // called on that path.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respLocalType(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<ActivityTypeVo>>> call, Throwable e) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();

                // A network or parse failure shows the no-data state instead of a toast.
                view.visibleNoData();

            }
        });
    }

    /**
     * Destination names from the first successful getAllActivityDestination response, with "全部"
     * inserted at index 0. It stays null until that response arrives, and later calls reuse it
     * without a request.
     */
    private List<String> mDestinationList;

    /**
     * @Description 活动列表搜索
     */
    public void user_activitySearch(final ActivitySearchBean bean, int page, int pageSize) {
        // Hot search statistics are sent as a separate request before the search. Blank keywords
        // send nothing, and the search does not wait for that result.
        // Only a keyword that differs from the last recorded one is recorded, so later pages and
        // refreshes do not record it again.
        if (!TextUtils.equals(bean.keywords, mLastHotSearch)) {
            mLastHotSearch = bean.keywords;
            user_addStatisticHotSearch(bean.keywords);
        }

        // Type -10 with keywords and type -12 search without a city filter
        String city = bean.city;
        // Worked cases: type -10 with keywords "lake" sends city ""; type -10 with empty keywords
        // keeps bean.city; type -12 always sends ""; any other type sends bean.city unchanged.
        if (bean.localTypeId == -10) {
            if (!TextUtils.isEmpty(bean.keywords)) {
                city = "";
            }
        } else if (bean.localTypeId == -12) {
            city = "";
        }

        // Numeric fields are turned into strings with + "". twoActivityTypeId 0 is sent as an
        // empty string, so 0 means no second-level type filter, while oneActivityTypeId 0 is sent
        // as "0". For example, twoActivityTypeId 5 is sent as "5".
        Map<String, String> params = Datas.paramsOf(
                "isOpen", bean.isOpen + "",
                "city", city,
                "destination", bean.destination,
                "endDays", bean.endDays,
                "endPrice", bean.endPrice,
                "keywords", bean.keywords,
                "month", bean.month,
                "startDays", bean.startDays,
                "startPrice", bean.startPrice,
                "oneActivityTypeId", bean.oneActivityTypeId + "",
                "twoActivityTypeId", bean.twoActivityTypeId == 0 ? "" : bean.twoActivityTypeId + "",
                "page", page + "",
                "pageSize", pageSize + ""
        );
        Call<ApiResponseBody<ActivitySearchVo>> call = ServiceUtil.createService(APIService.class).user_activitySearch(params);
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
                // All state views are hidden before the list callback, so the fragment decides
                // what to show from the data it receives.
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    // A null list is passed on HTTP errors and on failures, so the fragment gets a
                    // respListData call for every outcome that is not canceled.
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }

                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<ActivitySearchVo>> call, Throwable e) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                view.respListData(null);
                // ExceptionHandle turns the throwable into an ApiException, and its message is
                // shown in the custom error toast.
                ApiException exception = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(exception.getMessage());

            }
        });
    }

    /**
     * @Description 判断城市是否开放
     * @param city 城市
     */
    public void judgeCityIsOpen(final String city) {
        // Progress is shown here and dismissed in both callbacks.
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "city", city
        );

        Call<ApiResponseBody<JudgeCityVo>> call = ServiceUtil.createService(APIService.class).judgeCityIsOpen(params);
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

                // The requested city is passed back with the result, so the view knows which city
                // the answer belongs to.
                view.respJudgeCityIsOpen(city,response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<JudgeCityVo>> call, Throwable e) {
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

    /**
     * @param attachView 目的地选择器anchor
     * @param txView     目的地选中项文本
     * @param activityType 活动类型
     * @Description 获取目的地
     */
    public void getAllActivityDestination(final View attachView, final TextView txView, int activityType) {

        // On a cache hit the popup opens at once, with no progress indicator and no request.
        if (mDestinationList != null) {

            view.popupDestineFilterView(mDestinationList, attachView, txView);

            return;
        }

        view.showProgress();
        // type is fixed at "1", and activityType only affects the first fetch because later calls
        // use the cached list.
        Map<String, String> params = Datas.paramsOf(
                "type", "1",
                "activityType", activityType + ""
        );

        Call<ApiResponseBody<List<String>>> call = ServiceUtil.createService(APIService.class).getAllActivityDestination(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<String>>>() {

            @Override
            public void onResponse(Call<ApiResponseBody<List<String>>> call, Response<ApiResponseBody<List<String>>> response) {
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

                // The response list itself is stored and then changed, so the cache already holds
                // "全部" and later cache hits do not add it a second time.
                mDestinationList = response.body().getResult();
                mDestinationList.add(0, "全部");

                view.popupDestineFilterView(mDestinationList, attachView, txView);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<String>>> call, Throwable e) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                ApiException exception = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(exception.getMessage());

            }
        });
    }

    /**
     * @param content 关键词
     * @Description 添加热门搜索统计
     */
    public void user_addStatisticHotSearch(String content) {
        // A null or empty keyword sends nothing, which makes the call from the search a no-op for
        // blank searches.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Map<String, String> params = Datas.paramsOf(
                "content", content,
                "type", "1"
        );

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addStatisticHotSearch(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {

            // The result is ignored and the view is not touched, so the statistics request never
            // changes the search screen.
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable e) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);


            }
        });
    }

    /**
     * @Description 获取当前用户的合伙人中心信息
     */
    public void user_getPartnerUserCentre() {
        // When not logged in, nothing is requested and no login page is opened.
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }
        // changeUserId is the logged-in user's own id, taken from AccountUtil along with the
        // token.
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "changeUserId", AccountUtil.getInstance().getUserId() + ""
        );

        Call<ApiResponseBody<PartnerUserCentreVo>> call = ServiceUtil.createService(APIService.class).user_getPartnerUserCentre(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<PartnerUserCentreVo>>() {

            @Override
            public void onResponse(Call<ApiResponseBody<PartnerUserCentreVo>> call, Response<ApiResponseBody<PartnerUserCentreVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // This callback hides all state views with inVisibleAll rather than calling
                // inVisibleLoading.
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respPartnerUserCentre(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerUserCentreVo>> call, Throwable e) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                ApiException exception = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }
}
