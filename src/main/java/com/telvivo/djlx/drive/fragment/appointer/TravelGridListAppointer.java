/*
 * Serves a grid list of activities and a check of whether a city is open. A search records its
 * keywords as a hot-search entry, then sends the open flag, activity type, city, keywords and
 * paging values from the caller, and returns the result through respListData. The city check sends
 * one city name and reports the answer together with that name, so the fragment can match it to
 * the city it asked about. Replies arrive asynchronously and clear the fragment's progress and
 * loading indicators before any data is delivered.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.TravelGridListFragment;
import com.telvivo.djlx.drive.model.ActivitySearchBean;
import com.telvivo.djlx.drive.model.ActivitySearchVo;
import com.telvivo.djlx.drive.model.JudgeCityVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelGridListAppointer extends BaseAppointer<TravelGridListFragment> {

    public TravelGridListAppointer(TravelGridListFragment view) {
        super(view);
    }

    /** 获得活动列表 */
    public void user_activitySearch(ActivitySearchBean bean, int page, int pageSize) {
        // Keywords are recorded on every call, later pages included; empty or null keywords are
        // dropped inside the called method.
        user_addStatisticHotSearch(bean.keywords);

        // Unlike the fixed values in the destination search, isOpen and activityType come from the
        // bean and are turned into text by concatenation; e.g. activityType 2 becomes "2".
        Map<String, String> map = Datas.paramsOf("isOpen", bean.isOpen+"",
                "activityType", bean.activityType + "",
                "city", bean.city,
                "keywords", bean.keywords,
                "page", page + "",
                "pageSize", pageSize + "");
        ServiceUtil.createService(APIService.class)
                .user_activitySearch(map)
                .enqueue(new Callback<ApiResponseBody<ActivitySearchVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<ActivitySearchVo>> call, Response<ApiResponseBody<ActivitySearchVo>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<ActivitySearchVo>> call, Throwable t_) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // Null list data on failure lets the fragment react to the failed load; an
                        // HTTP error status above delivers nothing.
                        view.respListData(null);
                        ApiException e = ExceptionHandle.handleException(t_);
                        view.showToastCustomWrong(e.getMessage());
                    }
                });
    }

    /** 判断城市是否开通 */
    public void judgeCityIsOpen(final String city) {
        // The dialog shown here is dismissed in both callbacks.
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("city", city);
        ServiceUtil.createService(APIService.class)
                .judgeCityIsOpen(map)
                .enqueue(new Callback<ApiResponseBody<JudgeCityVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<JudgeCityVo>> call, Response<ApiResponseBody<JudgeCityVo>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The city is captured from the call, not read from the reply, so the
                        // fragment gets back exactly the name it sent.
                        view.respJudgeCityIsOpen(city, response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<JudgeCityVo>> call, Throwable t_) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        // A transport failure shows the no-data view and no toast, unlike the
                        // other requests here.
                        view.visibleNoData();
                    }
                });
    }

    /** 新增热门搜索记录 */
    public void user_addStatisticHotSearch(String value) {
        // Empty or null text is not recorded, and no request is sent.
        if(TextUtils.isEmpty(value)) return;
        Map<String, String> map = Datas.paramsOf("content", value,
                "type", "1");
        ServiceUtil.createService(APIService.class)
                .user_addStatisticHotSearch(map)
                .enqueue(new Callback<ApiResponseBody>() {
                    // Both callbacks are empty, so the result of recording a hot search is
                    // ignored.
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t_) {
                    }

                });
    }

}
