/*
 * Drives the local-activity list screen by turning fragment requests into Retrofit calls and
 * pushing each result back into the fragment through the view held by BaseAppointer. Each request
 * is built as a flat string map with Datas.paramsOf and sent with enqueue, so every public method
 * returns at once and the fragment hears back only inside the callbacks. The callbacks first clear
 * the progress and loading indicators and then either hand the parsed result to a resp method or
 * show a toast. The destination list is the only state kept here, cached after the first
 * successful fetch. A search also fires a hot-search statistic call before its own request.
 */
package com.telvivo.djlx.drive.fragment.appointer;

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
import com.telvivo.djlx.drive.fragment.TravelLocalListFragment;
import com.telvivo.djlx.drive.model.ActivitySearchBean;
import com.telvivo.djlx.drive.model.ActivitySearchVo;
import com.telvivo.djlx.drive.model.ActivityTypeVo;
import com.telvivo.djlx.drive.model.JudgeCityVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelLocalListAppointer extends BaseAppointer<TravelLocalListFragment> {

    /**
     * Destinations from the first successful fetch, with the fixed 全部 entry already at index 0. It
     * stays null until then, so a failed or non-2xx fetch leaves the next call to try the network
     * again.
     */
    private List<String> mDestinationList;

    public TravelLocalListAppointer(TravelLocalListFragment fragment) {
        super(fragment);
    }

    /**
     * Fetches the local activity types using the logged-in account's token. A non-2xx status shows
     * its message and stops. A transport failure instead switches the view to its no-data state.
     * Neither path calls respLocalType.
     */
    public void activityLocalType() {
        Map<String, String> paramsMap = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken()
        );

        ServiceUtil.createService(APIService.class)
                .activityLocalType(paramsMap)
                .enqueue(new Callback<ApiResponseBody<List<ActivityTypeVo>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<ActivityTypeVo>>> call,
                                           Response<ApiResponseBody<List<ActivityTypeVo>>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();

                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        view.respLocalType(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<ActivityTypeVo>>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.visibleNoData();
                    }
                });
    }

    /**
     * Runs a paged search from the filters in bean, recording the keywords as a hot search first.
     * mPageCur and PAGE_SIZE go out unchanged as strings, so any page-numbering rule is set by the
     * caller and the server.
     */
    public void user_activitySearch(ActivitySearchBean bean, int mPageCur, int PAGE_SIZE) {
        user_addStatisticHotSearch(bean.keywords);

        // localTypeId -3 searches activity type 3, everything else type 1
        int activityType = 1;
        if (bean.localTypeId == -3) {
            activityType = 3;
        } else {
            activityType = 1;
        }
        // localTypeId is sent only when it is positive. For -3 the request carries activityType 3
        // and an empty localTypeId. For 5 it carries activityType 1 and localTypeId 5. For 0 it
        // carries activityType 1 with an empty value.
        Map<String, String> paramsMap = Datas.paramsOf(
                "isOpen", bean.isOpen + "",
                "activityType", activityType + "",
                "localTypeId", bean.localTypeId <= 0 ? "" : (bean.localTypeId + ""),
                "city", bean.city,
                "destination", bean.destination,
                "endDays", bean.endDays,
                "endPrice", bean.endPrice,
                "keywords", bean.keywords,
                "month", bean.month,
                "startDays", bean.startDays,
                "startPrice", bean.startPrice,
                "page", mPageCur + "",
                "pageSize", PAGE_SIZE + ""
        );

        ServiceUtil.createService(APIService.class)
                .user_activitySearch(paramsMap)
                .enqueue(new Callback<ApiResponseBody<ActivitySearchVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<ActivitySearchVo>> call,
                                           Response<ApiResponseBody<ActivitySearchVo>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        // Indicators are cleared before the status check, so the toast branch and
                        // the result branch both start from the same cleared view.
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<ActivitySearchVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();

                        // A non-2xx response returns without touching the list, but a transport
                        // failure hands respListData a null result, so the fragment's handler must
                        // accept null here.
                        view.respListData(null);

                        // ExceptionHandle converts the raw Throwable into an ApiException, and
                        // that exception's message is what the toast shows.
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    //判断城市是否有落地团
    public void judgeCityIsOpen(String city) {
        // Shows a progress dialog and asks the server about the given city. On success the same
        // city is passed back alongside the JudgeCityVo, so the asynchronous answer reaches the
        // fragment paired with the city it was asked for.
        view.showProgress();
        Map<String, String> paramsMap = Datas.paramsOf(
                "city", city
        );

        ServiceUtil.createService(APIService.class)
                .judgeCityIsOpen(paramsMap)
                .enqueue(new Callback<ApiResponseBody<JudgeCityVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<JudgeCityVo>> call,
                                           Response<ApiResponseBody<JudgeCityVo>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();

                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        view.respJudgeCityIsOpen(city, response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<JudgeCityVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.visibleNoData();
                    }
                });
    }

    //获取所有目的地，结果缓存
    public void getAllActivityDestination(final View attachView, final TextView txView) {
        // A cached list short-circuits the request. The popup opens immediately with the cached
        // list and the given anchor and text views, and no progress indicator is shown.
        if (null != mDestinationList) {
            ((TravelLocalListFragment) view).popupDestineFilterView(mDestinationList, attachView, txView);
            return;
        }

        view.showProgress();
        Map<String, String> paramsMap = Datas.paramsOf(
                "type", "1"
        );

        ServiceUtil.createService(APIService.class)
                .getAllActivityDestination(paramsMap)
                .enqueue(new Callback<ApiResponseBody<List<String>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<String>>> call,
                                           Response<ApiResponseBody<List<String>>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();

                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        mDestinationList = response.body().getResult();
                        // Inserting 全部 at position 0 makes it the first popup choice. The cached
                        // list already holds it, so the cache-hit path above must not add it
                        // again.
                        mDestinationList.add(0, "全部");

                        ((TravelLocalListFragment) view).popupDestineFilterView(mDestinationList, attachView, txView);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<String>>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();

                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    /**
     * 添加统计 热门搜索
     */
    public void user_addStatisticHotSearch(String content) {
        // TextUtils.isEmpty is true for null and for an empty string, so a search without keywords
        // records nothing.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        Map<String, String> paramsMap = Datas.paramsOf(
                "content", content,
                "type", "1"
        );

        // The statistic call is fire-and-forget. Both callbacks are empty, so its outcome never
        // reaches the view, and since it is enqueued it does not hold up the search that triggered
        // it.
        ServiceUtil.createService(APIService.class)
                .user_addStatisticHotSearch(paramsMap)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {

                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {

                    }
                });
    }
}
